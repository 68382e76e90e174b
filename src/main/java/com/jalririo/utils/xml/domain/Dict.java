/*
 * Maps keys to plist values. The handler fills it with putConfig, and callers read typed values
 * back by casting. Unqualified String and Integer here are this package's plist types, which
 * shadow java.lang.
 */
package com.jalririo.utils.xml.domain;

import java.util.HashMap;

/**
 * Element dict d'une plist : chaque valeur sous sa cle.
 */
public class Dict extends PListObject {

	private HashMap<java.lang.String, PListObject> configMap = new HashMap<java.lang.String, PListObject>();

	public void putConfig(java.lang.String key, PListObject value) {
		// A repeated key keeps the last value put.
		configMap.put(key, value);
	}

	public PListObject getConfigurationObject(java.lang.String key) {
		return configMap.get(key);
	}

	public String getConfiguration(java.lang.String key) {
		// A missing key gives null; a value of another plist type throws ClassCastException.
		return (String) getConfigurationObject(key);
	}

	public Integer getConfigurationInteger(java.lang.String key) {
		return (Integer) getConfigurationObject(key);
	}

	// La valeur par defaut est rendue quand la cle est absente
	public Integer getConfigurationIntegerWithDefault(java.lang.String key, Integer defaultValue) {
		Integer value = getConfigurationInteger(key);
		return (value == null) ? defaultValue : value;
	}
}

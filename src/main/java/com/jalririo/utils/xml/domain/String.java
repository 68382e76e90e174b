/*
 * Wraps a plist string's text, which is fixed at construction.
 */
package com.jalririo.utils.xml.domain;

/**
 * Element string d'une plist.
 */
public class String extends PListObject {

	private java.lang.String value;

	public String(java.lang.String value) {
		this.value = value;
	}

	public java.lang.String getValue() {
		return value;
	}
}

/*
 * Wraps a plist integer; every constructor sets the value, so getValue never returns null, and the
 * empty constructor gives 0.
 */
package com.jalririo.utils.xml.domain;

/**
 * Element integer d'une plist.
 */
public class Integer extends PListObject {

	private java.lang.Integer value;

	public Integer() {
		this(0);
	}

	public Integer(int value) {
		setValue(value);
	}

	public void setValue(int value) {
		this.value = value;
	}

	public java.lang.Integer getValue() {
		return value;
	}
}

/*
 * Holds a parsed plist's root element; only classes in this package can set it, through the
 * package-private setter.
 */
package com.jalririo.utils.xml;

import com.jalririo.utils.xml.domain.PListObject;

/**
 * Une plist lue : son element racine.
 */
public class PList {

	private PListObject root;

	public PListObject getRootElement() {
		return root;
	}

	void setRootElement(PListObject root) {
		this.root = root;
	}
}

/*
 * Ordered list of plist values; the handler appends children with add in document order, and get,
 * size and iteration read them back.
 */
package com.jalririo.utils.xml.domain;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Element array d'une plist : ses elements dans l'ordre du fichier.
 */
public class Array extends PListObject implements Iterable<PListObject> {

	private ArrayList<PListObject> elements = new ArrayList<PListObject>();

	public void add(PListObject element) {
		elements.add(element);
	}

	public PListObject get(int index) {
		// Throws IndexOutOfBoundsException for an index outside 0 to size() - 1.
		return elements.get(index);
	}

	public int size() {
		return elements.size();
	}

	public Iterator<PListObject> iterator() {
		return elements.iterator();
	}
}

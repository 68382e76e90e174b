/*
 * Builds a PList tree from SAX events. Opening dict or array pushes a new container, and closing a
 * value, dict or array passes the finished object to attach. attach places it in the innermost
 * open container, or makes it the root when none is open. A parallel key stack keeps one pending
 * key for each open dict. Read the result with getPlist once parsing ends.
 */
package com.jalririo.utils.xml;

import java.util.ArrayDeque;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import com.jalririo.utils.xml.domain.Array;
import com.jalririo.utils.xml.domain.Dict;
import com.jalririo.utils.xml.domain.PListObject;

/**
 * Handler SAX qui construit la plist : plist, dict et ses key, array, string, integer.
 */
public class PListXMLHandler extends DefaultHandler {

	private PList plist;
	// dict et array ouverts, le plus interieur en tete
	private ArrayDeque<PListObject> stack = new ArrayDeque<PListObject>();
	// cle en attente de sa valeur, par dict ouvert
	private ArrayDeque<String> keys = new ArrayDeque<String>();
	private StringBuilder text = new StringBuilder();

	public PList getPlist() {
		return plist;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Text is cleared only at start tags, so when an element closes, its text is everything
		// received since the last opening tag.
		text.setLength(0);
		if (qName.equals("plist")) {
			plist = new PList();
		} else if (qName.equals("dict")) {
			stack.push(new Dict());
			// Placeholder key, so that the first closing key has an entry to pop and replace.
			keys.push("");
		} else if (qName.equals("array")) {
			stack.push(new Array());
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (qName.equals("key")) {
			keys.pop();
			keys.push(text.toString());
		} else if (qName.equals("string")) {
			attach(new com.jalririo.utils.xml.domain.String(text.toString()));
		} else if (qName.equals("integer")) {
			// The text is trimmed first, so surrounding whitespace is accepted; non-numeric text
			// makes Integer.parseInt throw.
			attach(new com.jalririo.utils.xml.domain.Integer(Integer.parseInt(text.toString().trim())));
		} else if (qName.equals("dict")) {
			// This dict's pending key is dropped before the dict is attached, which puts the
			// parent dict's key back on top for attach.
			keys.pop();
			attach(stack.pop());
		} else if (qName.equals("array")) {
			attach(stack.pop());
		}
	}

	// Range la valeur dans le dict ou l'array ouvert, sinon c'est la racine
	private void attach(PListObject value) {
		PListObject parent = stack.peek();
		if (parent instanceof Dict) {
			((Dict) parent).putConfig(keys.peek(), value);
		} else if (parent instanceof Array) {
			((Array) parent).add(value);
		} else {
			// Relies on the plist element having been opened first, since that is where plist is
			// created.
			plist.setRootElement(value);
		}
	}
}

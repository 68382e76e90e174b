/*
 * Runs the JDK SAX parser over a stream with the handler set beforehand. setHandler must therefore
 * come before parse, and the built result is read back from that same handler.
 */
package com.jalririo.utils.xml;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Lit une plist XML avec SAX ; le handler construit l'arbre pendant la lecture.
 */
public class PListXMLParser {

	private DefaultHandler handler;

	public void setHandler(DefaultHandler handler) {
		this.handler = handler;
	}

	public DefaultHandler getHandler() {
		return handler;
	}

	/**
	 * Les erreurs de lecture XML sont rendues en IOException.
	 */
	public void parse(InputStream in) throws IOException {
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
		} catch (SAXException e) {
			throw new IOException(e);
		} catch (ParserConfigurationException e) {
			throw new IOException(e);
		} finally {
			// The stream is closed on every path, including when parsing fails.
			in.close();
		}
	}
}

package com.example.helper;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Fetches XML feeds and reads values out of them.
 */
public class XmlParser {

	/**
	 * Returns the body that the url answers, or null when the request fails.
	 */
	public String getXmlFromUrl(String url) {
		try {
			return Helping2.request(url, "", "");
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Parses xml into a DOM Document, or returns null when it is not well formed.
	 */
	public Document getDomElement(String xml) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns the text of item's first child element named str, or "" when there is none.
	 */
	public String getValue(Element item, String str) {
		for (Node n = item.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(str)) {
				return n.getTextContent();
			}
		}
		return "";
	}
}

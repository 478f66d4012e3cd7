/*
 * SAX handler that, for every element nested inside an InstanceID element, maps the element's
 * local name to its val attribute. A flag set on entering InstanceID and cleared on leaving it
 * marks that range, and text content is ignored.
 */
package com.lannero.player.helper.xmlparser;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SubscriptionHandler extends DefaultHandler {

	private Map<String, String> result;

	private static final String tagName = "InstanceID";
	private static final String valName = "val";

	private boolean findTag = false;
	private String currentTag = null;

	public SubscriptionHandler() {
		result = new HashMap<String, String>();
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// The flag is checked before it is set, so the InstanceID element itself is never
		// recorded. A repeated child name overwrites the earlier value, and a missing val
		// attribute stores null.
		if (findTag) {
			String value = attributes.getValue(valName);
			result.put(localName, value);
		}

		if (localName.equals(tagName)) {
			findTag = true;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (findTag) {
			currentTag = null;
		}

		if (localName.equals(tagName)) {
			findTag = false;
		}

	}

	public Map<String, String> getResult() {
		return result;
	}

}

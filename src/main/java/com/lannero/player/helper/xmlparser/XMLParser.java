package com.lannero.player.helper.xmlparser;

import java.io.StringReader;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Each call uses a new handler, so results from separate calls never mix.
 */
public class XMLParser {

	// method for string
	public static Map<String, String> parse(String xmlText) throws Exception {
		// obtain SAX parser
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// get the parser
		SAXParser parser = factory.newSAXParser();
		// get the XML reader
		XMLReader reader = parser.getXMLReader();
		// do not resolve external entities; ignored where the reader does not support it
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
		}
		// create Handler to handle XML Tags								
		SubscriptionHandler handler = new SubscriptionHandler();				
		// apply the XML handler object to XMLReader object
		reader.setContentHandler(handler);
		// parse XML from String input stream, use StringReader instead.
		StringReader strReader = new StringReader(xmlText);
		// Malformed XML throws out of parse to the caller.
		InputSource is = new InputSource(strReader);
		reader.parse(is);						
		// Holds only the elements found inside InstanceID, and is empty when there are none.
		return handler.getResult();
	}

}

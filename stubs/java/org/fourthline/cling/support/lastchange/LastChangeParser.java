// Stand-in for Cling (no registry serves it), written from the app's calls: reads LastChange XML into evented values.
package org.fourthline.cling.support.lastchange;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public abstract class LastChangeParser {

	/** The EventedValue classes this kind of event carries, named like their elements. */
	protected abstract Class[] getEventedVariables();

	/**
	 * &lt;Event&gt;&lt;InstanceID val="0"&gt;&lt;TransportState val="PLAYING"/&gt;...: the values of each
	 * InstanceID, keyed by its val. Elements of no known variable are skipped.
	 */
	public Map<String, List<EventedValue>> parse(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		DocumentBuilder builder = factory.newDocumentBuilder();
		builder.setErrorHandler(new DefaultHandler()); // bad XML throws, without printing
		Element event = builder.parse(new InputSource(new StringReader(xml))).getDocumentElement();
		Map<String, List<EventedValue>> instances = new HashMap<String, List<EventedValue>>();
		for (Element instance : children(event, "InstanceID")) {
			List<EventedValue> values = new ArrayList<EventedValue>();
			for (Element variable : children(instance, null)) {
				for (Class cls : getEventedVariables()) {
					if (cls.getSimpleName().equals(variable.getLocalName())) {
						values.add((EventedValue) cls.getConstructor(String.class).newInstance(variable.getAttribute("val")));
					}
				}
			}
			instances.put(instance.getAttribute("val"), values);
		}
		return instances;
	}

	private static List<Element> children(Element parent, String localName) {
		List<Element> result = new ArrayList<Element>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node instanceof Element && (localName == null || localName.equals(node.getLocalName()))) {
				result.add((Element) node);
			}
		}
		return result;
	}
}

/*
 * Parses an AVTransport LastChange XML string into an immutable holder of string values.
 * newInstance builds a DOM document, takes the first InstanceID element, and copies the val
 * attribute of selected child elements into fields through the private constructor; the getters
 * then only return those fields. Parser configuration, SAX and I/O failures are logged and give a
 * null result instead of an instance.
 */
package com.lannero.player.upnp.SubscriptionCallback.lastchange;

import com.lannero.player.DfimLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class AVTransportLastChange {
    /**
     * newInstance always passes its local value 0 here, so getCurrentSequence returns 0 for every
     * parsed instance.
     */
    private int currentSequence = 0;
    private String currentTrackDuration = null;
    private String currentTrackURI = null;
    private String transportState = null;
    private String currentTransportActions = null;
    private String currentPlayMode = null;

    /**
     * Private, so instances only come from newInstance.
     */
    private AVTransportLastChange(int currentSequence, String currentTrackDuration, String currentTrackURI, String transportState,
                                  String currentTransportActions, String currentPlayMode) {
        this.currentSequence = currentSequence;
        this.currentTrackDuration = currentTrackDuration;
        this.currentTrackURI = currentTrackURI;
        this.transportState = transportState;
        this.currentTransportActions = currentTransportActions;
        this.currentPlayMode = currentPlayMode;
    }

    /**
     * A child element that is absent leaves its field null, while one present without a val
     * attribute yields an empty string, as DOM getAttribute returns for a missing attribute.
     */
    public static AVTransportLastChange newInstance(String xml) {
        AVTransportLastChange avLastChange = null;
        // getBytes encodes with the platform default charset before the parser reads the bytes.
        ByteArrayInputStream in = new ByteArrayInputStream(xml.getBytes());
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        int currentSequence = 0;
        String currentTrackDuration = null;
        String currentTrackURI = null;
        String transportState = null;
        String currentTransportActions = null;
        String currentPlayMode = null;
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            // Never resolve external entities from the received event XML
            builder.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            Document dom = builder.parse(in);
            Element root = dom.getDocumentElement();
            // The root's first InstanceID element is taken, whatever text lies before it. Only its
            // direct children are read, and only for that one instance.
            Node instanceIDNode = root.getElementsByTagName("InstanceID").item(0);
            // If the document has no InstanceID element, item(0) gives null and this call throws
            // NullPointerException, which none of the catch clauses below handle, so it reaches
            // the caller.
            NodeList childNodes = instanceIDNode.getChildNodes();
            for (int j = 0; j < childNodes.getLength(); j++) {
                Node node = childNodes.item(j);
                // Whitespace text and other non-element children between the variable elements are
                // skipped.
                if (node.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }
                Element childNode = (Element) node;
                // Names are compared exactly, prefix included; if a name repeats under the same
                // InstanceID, the last occurrence wins.
                if ("CurrentTrackDuration".equals(childNode.getNodeName())) {
                    currentTrackDuration = childNode.getAttribute("val");
                } else if ("CurrentTrackURI".equals(childNode.getNodeName())) {
                    currentTrackURI = childNode.getAttribute("val");
                    // Parsing already decodes one level of escaping; this removes a second level.
                    // For example, "x=1&amp;amp;y=2" in the XML parses to "x=1&amp;y=2", which
                    // becomes "x=1&y=2". The pattern holds no regex metacharacters.
                    currentTrackURI = currentTrackURI.replaceAll("&amp;", "&");
                } else if ("TransportState".equals(childNode.getNodeName())) {
                    transportState = childNode.getAttribute("val");
                } else if ("CurrentTransportActions".equals(childNode.getNodeName())) {
                    currentTransportActions = childNode.getAttribute("val");
                } else if ("CurrentPlayMode".equals(childNode.getNodeName())) {
                    currentPlayMode = childNode.getAttribute("val");
                }

            }
            avLastChange = new AVTransportLastChange(currentSequence, currentTrackDuration, currentTrackURI, transportState,
                    currentTransportActions, currentPlayMode);
        } catch (ParserConfigurationException e) {
            DfimLog.e(e.getMessage());
        } catch (SAXException e) {
            DfimLog.e(e.getMessage());
        } catch (IOException e) {
            DfimLog.e(e.getMessage());
        }
        return avLastChange;
    }

    public int getCurrentSequence() {
        return currentSequence;
    }

    public String getCurrentTrackDuration() {
        return currentTrackDuration;
    }

    public String getCurrentTrackURI() {
        return currentTrackURI;
    }

    public String getTransportState() {
        return transportState;
    }

    /**
     * Returned exactly as the val attribute text, without any splitting.
     */
    public String getCurrentTransportActions() {
        return currentTransportActions;
    }

    public String getCurrentPlayMode() {
        return currentPlayMode;
    }

}

/*
 * Runs XPath queries over the parsed document and returns the trimmed, non-blank text of each
 * matching node, in document order. Both public methods pass a path to values: one path comes from
 * the element type and the other is built from an event name. document must be set before either
 * method is called.
 */
package com.telbevio.sdk;

import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One parsed level of a VAST answer
 */
public final class VastDocument {
    public Document document;

    public List<String> getElementValues(ElementType type) {
        return values(type.path);
    }

    public List<String> getEventTrackers(EventType type) {
        // For an event named start, the path is //Tracking[@event='start'], which matches Tracking
        // elements at any depth.
        return values("//Tracking[@event='" + type.name + "']");
    }

    private List<String> values(String xpath) {
        List<String> result = new ArrayList<String>();
        try {
            NodeList nodes = (NodeList) XPathFactory.newInstance().newXPath()
                    .evaluate(xpath, document, XPathConstants.NODESET);
            for (int i = 0; i < nodes.getLength(); i++) {
                Node node = nodes.item(i);
                String text = node.getTextContent();
                if (text != null && text.trim().length() > 0) {
                    result.add(text.trim());
                }
            }
        } catch (Exception e) {
            // a bad path finds nothing
        }
        return result;
    }
}

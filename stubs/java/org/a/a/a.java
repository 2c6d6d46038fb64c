// Stand-in for the obfuscated XML pull parser the news feed uses (not served under this name): it
// hands every call on to Android's own XmlPullParser.
package org.a.a;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class a implements XmlPullParser {
    private final XmlPullParser parser = Xml.newPullParser();

    public void setFeature(String name, boolean state) throws XmlPullParserException { parser.setFeature(name, state); }
    public boolean getFeature(String name) { return parser.getFeature(name); }
    public void setProperty(String name, Object value) throws XmlPullParserException { parser.setProperty(name, value); }
    public Object getProperty(String name) { return parser.getProperty(name); }
    public void setInput(Reader in) throws XmlPullParserException { parser.setInput(in); }
    public void setInput(InputStream in, String encoding) throws XmlPullParserException { parser.setInput(in, encoding); }
    public String getInputEncoding() { return parser.getInputEncoding(); }
    public void defineEntityReplacementText(String entityName, String replacementText) throws XmlPullParserException { parser.defineEntityReplacementText(entityName, replacementText); }
    public int getNamespaceCount(int depth) throws XmlPullParserException { return parser.getNamespaceCount(depth); }
    public String getNamespacePrefix(int pos) throws XmlPullParserException { return parser.getNamespacePrefix(pos); }
    public String getNamespaceUri(int pos) throws XmlPullParserException { return parser.getNamespaceUri(pos); }
    public String getNamespace(String prefix) { return parser.getNamespace(prefix); }
    public int getDepth() { return parser.getDepth(); }
    public String getPositionDescription() { return parser.getPositionDescription(); }
    public int getLineNumber() { return parser.getLineNumber(); }
    public int getColumnNumber() { return parser.getColumnNumber(); }
    public boolean isWhitespace() throws XmlPullParserException { return parser.isWhitespace(); }
    public String getText() { return parser.getText(); }
    public char[] getTextCharacters(int[] holderForStartAndLength) { return parser.getTextCharacters(holderForStartAndLength); }
    public String getNamespace() { return parser.getNamespace(); }
    public String getName() { return parser.getName(); }
    public String getPrefix() { return parser.getPrefix(); }
    public boolean isEmptyElementTag() throws XmlPullParserException { return parser.isEmptyElementTag(); }
    public int getAttributeCount() { return parser.getAttributeCount(); }
    public String getAttributeNamespace(int index) { return parser.getAttributeNamespace(index); }
    public String getAttributeName(int index) { return parser.getAttributeName(index); }
    public String getAttributePrefix(int index) { return parser.getAttributePrefix(index); }
    public String getAttributeType(int index) { return parser.getAttributeType(index); }
    public boolean isAttributeDefault(int index) { return parser.isAttributeDefault(index); }
    public String getAttributeValue(int index) { return parser.getAttributeValue(index); }
    public String getAttributeValue(String namespace, String name) { return parser.getAttributeValue(namespace, name); }
    public int getEventType() throws XmlPullParserException { return parser.getEventType(); }
    public int next() throws XmlPullParserException, IOException { return parser.next(); }
    public int nextToken() throws XmlPullParserException, IOException { return parser.nextToken(); }
    public void require(int type, String namespace, String name) throws XmlPullParserException, IOException { parser.require(type, namespace, name); }
    public String nextText() throws XmlPullParserException, IOException { return parser.nextText(); }
    public int nextTag() throws XmlPullParserException, IOException { return parser.nextTag(); }
}

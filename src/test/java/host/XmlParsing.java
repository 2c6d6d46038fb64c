/*
 * Takes the place of android.util.Xml's two SAX parse methods in Robolectric runs. Each builds a
 * fresh namespace-aware JDK XMLReader with the caller's handler attached, then feeds it a byte
 * stream or a string, so the ContentHandler gets the same kind of events it would get on a device.
 */
package host;

import android.util.Xml;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

/**
 * The host's part: android.util.Xml's SAX parse runs on a device's native Expat, which Robolectric
 * lacks; here the JDK's namespace-aware SAX parser does the same work.
 */
@Implements(Xml.class)
public class XmlParsing {
    @Implementation
    public static void parse(InputStream in, Xml.Encoding encoding, ContentHandler handler) throws IOException, SAXException {
        InputSource source = new InputSource(in);
        // Xml.Encoding names use underscores, so UTF_8 becomes the charset name UTF-8 and
        // ISO_8859_1 becomes ISO-8859-1.
        source.setEncoding(encoding.name().replace('_', '-'));
        reader(handler).parse(source);
    }

    @Implementation
    public static void parse(String xml, ContentHandler handler) throws SAXException {
        try {
            reader(handler).parse(new InputSource(new StringReader(xml)));
        } catch (IOException e) {
            // This signature declares only SAXException, so a read failure from the reader is
            // wrapped in one.
            throw new SAXException(e);
        }
    }

    private static XMLReader reader(ContentHandler handler) throws SAXException {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setContentHandler(handler);
            return reader;
        } catch (ParserConfigurationException e) {
            throw new SAXException(e);
        }
    }
}

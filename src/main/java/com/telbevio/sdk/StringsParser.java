/*
 * Collects the text of each string element under resources in a language pack's
 * res/values/strings.xml into a map from its name attribute to its text. parseStrings registers a
 * start and end listener on a RootElement, then streams the entry returned by openEntry into
 * Xml.parse, which calls those listeners for each string element.
 */
package com.telbevio.sdk;

import android.sax.RootElement;
import android.sax.TextElementListener;
import android.util.Log;
import android.util.Xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import java.io.InputStream;
import java.util.HashMap;

/**
 * Reads res/values/strings.xml of a language pack: name to text.
 */
public final class StringsParser extends ResourceParser {
    public StringsParser(ZipArchive zipArchive) {
        super(zipArchive);
    }

    public final HashMap<String, String> parseStrings() throws ResourceParseException {
        final HashMap<String, String> map = new HashMap<String, String>();
        RootElement rootElement = new RootElement("resources");
        rootElement.getChild("string").setTextElementListener(new TextElementListener() {
            private String name;

            @Override
            public void start(Attributes attrs) {
                // A string element with no name attribute gives a null name, which HashMap keeps
                // under the null key; a repeated name keeps the last text.
                name = attrs.getValue("name");
            }

            @Override
            public void end(String text) {
                map.put(name, text);
            }
        });
        try (InputStream in = openEntry("res/values/strings.xml")) {
            Xml.parse(in, Xml.Encoding.UTF_8, rootElement.getContentHandler());
        } catch (SAXException ex) {
            Log.e("StringsParser", ex.toString());
        } catch (Exception ex) {
            throw new ResourceParseException(ex);
        }
        return map;
    }
}

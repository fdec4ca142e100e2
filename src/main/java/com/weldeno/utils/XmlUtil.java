/*
 * Builds a SourceInfo from an XML stream by walking pull-parser events to the document's end and
 * reading the text of any userId, sourceId or version element, at any depth. All other elements
 * are passed over.
 */
package com.weldeno.utils;

import android.util.Xml;

import com.weldeno.moduel.init.SourceInfo;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

public class XmlUtil {

    public static SourceInfo sourceInfodataParser(InputStream is) throws IOException {
        SourceInfo info = new SourceInfo();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if ("userId".equals(name)) {
                        // nextText leaves the parser on the element's end tag, so the next() below
                        // moves past it. A non-numeric text throws NumberFormatException, which is
                        // not caught here.
                        info.userId = Integer.parseInt(parser.nextText().trim());
                    } else if ("sourceId".equals(name)) {
                        info.sourceId = Integer.parseInt(parser.nextText().trim());
                    } else if ("version".equals(name)) {
                        info.version = Integer.parseInt(parser.nextText().trim());
                    }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            // Reported like a read error so LocalDataLoader.readXml asks to check the file content.
            throw new IOException(e);
        }
        // Fields whose element never appears keep the values new SourceInfo() gave them.
        return info;
    }
}

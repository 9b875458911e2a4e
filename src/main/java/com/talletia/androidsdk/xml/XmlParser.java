package com.talletia.androidsdk.xml;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Parses an XML stream into an object of the given class through XmlObjectParser: the root
 * element's tag must be the class's simple name.
 */
public class XmlParser extends XmlObjectParser {

    private final static String LOG_TAG = XmlParser.class.getSimpleName();

    /**
     * Returns null when the stream can not be parsed or does not match the class.
     */
    public static Object parse(InputStream in, Class clazz) {
        if (null == in || null == clazz) {
            return null;
        }
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            return new XmlParser().parseElement(doc.getDocumentElement(), clazz);
        } catch (Exception e) {
            LogEx.w(LOG_TAG, "Parse xml failed. " + e.getMessage());
            return null;
        }
    }
}

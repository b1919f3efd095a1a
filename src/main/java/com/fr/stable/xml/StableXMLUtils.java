/*
 * Holds the one xml parser factory the program reads xml with; load builds it when the basic
 * module starts, and first use builds it if that has not happened.
 */
package com.fr.stable.xml;

import org.w3c.dom.Document;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class StableXMLUtils {

    private static volatile DocumentBuilderFactory factory;

    public static synchronized void load() {
        if (factory == null) {
            factory = DocumentBuilderFactory.newInstance();
        }
    }

    public static Document parse(InputStream in) throws Exception {
        load();
        return factory.newDocumentBuilder().parse(in);
    }
}

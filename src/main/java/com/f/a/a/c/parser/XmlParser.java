/*
 * Parses a string as an XML DOM document and passes it to the subclass's parseDocument, returning
 * whatever that produces.
 */
package com.f.a.a.c.parser;

import com.f.a.a.c.error.ConnectionException;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public abstract class XmlParser extends DatabaseTask {

	public XmlParser() {
		super(0);
	}

	public XmlParser(int i) {
		super(i);
	}
	
	public Object parse(String jsonData) throws ConnectionException {
		
		Object obj = null;
		
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// With this feature on, any document containing a DOCTYPE fails to parse, so DTDs and
			// external entities are never processed.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException ex) {
			// parser does not support the feature; at least keep entity references unexpanded
			factory.setExpandEntityReferences(false);
		}
		ByteArrayInputStream bais = null;
		try {

			DocumentBuilder dbBuilder = factory.newDocumentBuilder();
			// The string is turned into bytes with the platform default charset before parsing.
			bais = new ByteArrayInputStream(jsonData.getBytes());

			Document d = dbBuilder.parse(bais);
			obj = parseDocument(d);
		} catch (ParserConfigurationException ex) {
			ex.printStackTrace();
		} catch (SAXException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (bais != null)
				try {
					bais.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		
		// Parse errors are printed, not thrown, so the result is null whenever configuration,
		// parsing or reading fails, and otherwise whatever parseDocument returned.
		return obj;
	}
	
	public abstract Object parseDocument(Document dc);
}

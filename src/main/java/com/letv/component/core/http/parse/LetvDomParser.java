/*
 * Parses an XML string into a DOM Document and returns whatever the subclass handler builds from
 * it. External entities resolve to empty input, so DOCTYPE references are not fetched.
 * Configuration, SAX and I/O errors are printed and give null, so a parse failure looks the same
 * as a handler that returned null.
 */
package com.letv.component.core.http.parse;

import com.letv.component.core.http.exception.ParseException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * xml/dom标签格式数据解析
 * 
 *
 */
public abstract class LetvDomParser extends LetvBaseParser {
    /**
     * 构造函数
     */
    public LetvDomParser() {
        super(0);
    }

    public LetvDomParser(int encodeType) {
    	super(encodeType);
    }

    @Override
    public Object parse(String str) throws ParseException {
        Object object = null;
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
        ByteArrayInputStream is = null;
        try {
        	 DocumentBuilder builder = builderFactory.newDocumentBuilder();
        	 // 不加载外部实体
        	 builder.setEntityResolver(new EntityResolver() {
        	     @Override
        	     public InputSource resolveEntity(String publicId, String systemId) {
        	         // Every public or system identifier resolves to empty content instead of a
        	         // file or network read.
        	         return new InputSource(new StringReader(""));
        	     }
        	 });
        	 is = new ByteArrayInputStream(str.getBytes());
            // The bytes come from the platform default charset while the parser follows the XML
            // declaration, so non-ASCII text decodes correctly only when the two agree; a null str
            // throws NullPointerException earlier, which is not caught.
            Document doc = builder.parse(is);
            object = handler(doc);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
        	if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
        return object;
    }

    /**
     * 处理解析得到的xml文档
     * 
     * @param doc
     * @return 得到的数据对象
     */
    public abstract Object handler(Document doc);

}

/*
 * Reads assets/ad_jars/ad_jarsconfig.xml with a SAX parser and turns each item element into a
 * JarEntity. JarConfigHandler records in state which known child element was last opened.
 * characters stores that element's text into the current entity and resets state, and endElement
 * appends the entity when its item closes. parseJars returns the collected list, or null if
 * opening or parsing the asset throws.
 */
package com.letv.plugin.pluginloader.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class JarXmlParser {
	private Context context;
	/**
	 * The context is kept only to reach the app's assets when parseJars runs.
	 */
	public JarXmlParser(Context context) {
		super();
		this.context = context;
	}

	public ArrayList<JarEntity> parseJars() {
		try {
			JarConfigHandler handler;
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			handler = new JarConfigHandler();
			Log.d("jar", "parseJars context=" + context);

			// Parsing is synchronous, so the handler's list is complete once parse returns.
			parser.parse(context.getResources().getAssets().open("ad_jars" + File.separator + "ad_jarsconfig.xml"), handler);
			// The list is created in startDocument, so a parse that reached this line returns a
			// non-null list, possibly empty.
			return handler.getEntities();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

    /**
     * SAX callback handler that fills one JarEntity per item element.
     */
    @SuppressWarnings("unused")
	private class JarConfigHandler extends DefaultHandler {
		private ArrayList<JarEntity> entities;
		private JarEntity currentEntity;
		/**
		 * Codes for the child elements whose text is captured; state 0 means incoming text is
		 * ignored.
		 */
		final private int nameTag = 1;
		final private int packageNameTag = 2;
		final private int versionTag = 3;
		final private int titleTag = 4;
		final private int descTag = 5;
		final private int signTag = 6;
		final private int fileTag = 7;

		/**
		 * Holds the code of the element whose text is expected next; every known element sets it
		 * and every other element resets it to 0.
		 */
		private int state = 0;

		public ArrayList<JarEntity> getEntities() {
			return this.entities;
		}

		@Override
		public void startDocument() throws SAXException {
			entities = new ArrayList<JarEntity>();
		}

		@Override
		public void endDocument() throws SAXException {
			super.endDocument();
		}

		@Override
		public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
			if (localName.equals("jars")) {
				state = 0;
			} else if (localName.equals("item")) {
				// Each item element starts a fresh entity; the fields that follow fill it until
				// the item closes.
				currentEntity = new JarEntity();
			} else if (localName.equals("name")) {
				state = nameTag;
			} else if (localName.equals("packagename")) {
				state = packageNameTag;
			} else if (localName.equals("version")) {
				state = versionTag;
			} else if (localName.equals("title")) {
				state = titleTag;
			} else if (localName.equals("desc")) {
				state = descTag;
			} else if (localName.equals("sign")) {
				state = signTag;
			} else if (localName.equals("file")) {
				state = fileTag;
			} else {
				state = 0;
			}
		}

		@Override
		public void endElement(String uri, String localName, String name) throws SAXException {
			if (localName.equals("item")) {
				// entities is non-null once startDocument has run.
				if (entities != null)
					entities.add(currentEntity);
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			// state is reset to 0 after the first text chunk, so later text such as whitespace
			// before the next element cannot overwrite the field.
			String value = new String(ch, start, length);
			switch (state) {
			case nameTag:
				currentEntity.setName(value);
				state = 0;
				break;
			case packageNameTag:
				currentEntity.setPackagename(value);
				state = 0;
				break;
			case versionTag:
				// Non-numeric version text throws NumberFormatException, which parseJars catches,
				// returning null.
				currentEntity.setVersion(Integer.valueOf(value));
				state = 0;
				break;
			case titleTag:
				currentEntity.setTitle(value);
				state = 0;
				break;
			case descTag:
				currentEntity.setDesc(value);
				state = 0;
				break;
			case signTag:
				currentEntity.setSignMD5(value);
				state = 0;
				break;
			case fileTag:
				currentEntity.setFileMD5(value);
				state = 0;
				break;
			}
		}
	}

	/**
	 * Inner, non-static class, so instances are created only with an enclosing JarXmlParser.
	 */
	public class JarEntity {
		private String name;
		private String packageName;
		/**
		 * Stays 0 when the item has no version element; JarUtil compares it with the stored
		 * version code.
		 */
		private int version = 0;
		private String title;
		private String desc;
		/**
		 * signMD5 is compared with the APK signature and fileMD5 with the file's MD5 in JarUtil.
		 */
		private String signMD5;
		private String fileMD5;
		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPackagename() {
			return packageName;
		}

		public void setPackagename(String packageName) {
			this.packageName = packageName;
		}

		public int getVersion() {
			return version;
		}

		public void setVersion(int version) {
			this.version = version;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}
		
		public String getSignMD5() {
			return signMD5;
		}
		
		public void setSignMD5(String signMD5) {
			this.signMD5 = signMD5;
		}
		
		public String getFileMD5() {
			return this.fileMD5;
		}
		
		public void setFileMD5(String fileMD5) {
			this.fileMD5 = fileMD5;
		}

		@Override
		public String toString() {
			return "JarEntity{" +
					"name='" + name + '\'' +
					", packagename='" + packageName + '\'' +
					", version=" + version +
					", title='" + title + '\'' +
					", desc='" + desc + '\'' +
					", signMD5='" + signMD5 + '\'' +
					", fileMD5='" + fileMD5 + '\'' +
					'}';
		}
	}
}

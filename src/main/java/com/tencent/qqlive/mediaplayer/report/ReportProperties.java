/*
 * Values are stored as their String.valueOf text, so numbers and booleans become strings; put
 * returns this so calls can be chained.
 */
package com.tencent.qqlive.mediaplayer.report;

import java.util.Properties;

/**
 * The key-value pairs of one report event; null values are left out.
 */
public class ReportProperties {
	private final Properties properties;

	public ReportProperties() {
		this(new Properties());
	}

	public ReportProperties(Properties base) {
		properties = new Properties();
		if (base != null) {
			// Copies base's own entries, not its defaults, so later puts here never change base.
			properties.putAll(base);
		}
	}

	public ReportProperties put(String key, Object value) {
		if (key != null && value != null) {
			// A null key or value is skipped instead of throwing as Properties would.
			properties.put(key, String.valueOf(value));
		}
		return this;
	}

	public Properties getProperties() {
		return properties;
	}
}

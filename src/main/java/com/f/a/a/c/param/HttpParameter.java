/*
 * Base request description holding url, path, a RequestMethod code and a label; subclasses build
 * parameter text in buildParams and may supply a body, which is null by default.
 */
package com.f.a.a.c.param;

/**
 * Http Parameter
 */
public abstract class HttpParameter {

	public interface RequestMethod {
		public static final int GET   = 0x2001;
		public static final int POST  = 0x2002;
	}

	public String url;
	public String path;
	public int method;
	public String label;
	
	public HttpParameter(String url, String path, int method) {
		this.url = url;
		this.path = path;
		this.method = method;
	}
	
	public byte[] getBody() {
		/**请求body，随着位置而定义子类覆盖**/
		return null;
	}

	public abstract StringBuilder buildParams();
}

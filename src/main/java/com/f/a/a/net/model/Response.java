/*
 * Result of HttpClient.send: status holds an ErrorCode value, message holds the exception text on
 * failure, and source holds the raw body. send leaves code and payload unset.
 */
package com.f.a.a.net.model;

public class Response {
	public int status;

	public int code;

	public String message;

	public String source;

	public Payload payload;

	public interface ErrorCode {
		public final static int error256 = 0x100;
		public final static int error257 = 0x101;
		public final static int error258 = 0x102;
		public final static int error259 = 0x103;
		public final static int error260 = 0x104;
		public final static int error261 = 0x105;
		public final static int error262 = 0x106;
		public final static int error263 = 0x107;
		public final static int error264 = 0x108;
		public final static int error265 = 0x109;
		public final static int error272 = 0x110;
	}
}

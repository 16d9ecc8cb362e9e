/*
 * A play request is built through Builder, whose setters fill the package-visible fields and
 * return the builder for chaining. build returns the instance itself, not a copy, so using the
 * builder after build changes that same request.
 */
package com.tencent.qqlive.mediaplayer.vodcgi;

import java.util.Map;

/**
 * A play-info request to the video cloud: the vid and how it is to be played. Request type 0
 * plays here, 1 plays on a DLNA device.
 */
public class PlayRequest {
	final String vid;
	int playerId;
	/**
	 * definition and cookie start empty; setDefinition turns null into empty, but setCookie stores
	 * null as given.
	 */
	String definition = "";
	boolean hls;
	String cookie = "";
	boolean https;
	Map<String, String> extraParams;
	OpenApiParams openApiParams;
	/**
	 * Stays 0, local play, unless set.
	 */
	int requestType;

	/**
	 * The private constructor makes Builder the only way to create a request, and the vid is fixed
	 * there.
	 */
	private PlayRequest(String vid) {
		this.vid = vid;
	}

	public String getVid() {
		return vid;
	}

	public String getDefinition() {
		return definition;
	}

	/**
	 * Groups the four open API credentials in final fields that only the constructor sets.
	 */
	public static class OpenApiParams {
		final String appId;
		final String accessKey;
		final String accessSecret;
		final String openId;

		public OpenApiParams(String appId, String accessKey, String accessSecret, String openId) {
			this.appId = appId;
			this.accessKey = accessKey;
			this.accessSecret = accessSecret;
			this.openId = openId;
		}
	}

	public static class Builder {
		private final PlayRequest request;

		public Builder(String vid) {
			request = new PlayRequest(vid);
		}

		public Builder setPlayerId(int id) {
			request.playerId = id;
			return this;
		}

		public Builder setDefinition(String definition) {
			request.definition = definition == null ? "" : definition;
			return this;
		}

		public Builder setHls(boolean hls) {
			request.hls = hls;
			return this;
		}

		public Builder setCookie(String cookie) {
			request.cookie = cookie;
			return this;
		}

		public Builder setHttps(boolean https) {
			request.https = https;
			return this;
		}

		public Builder setExtraParams(Map<String, String> params) {
			request.extraParams = params;
			return this;
		}

		public Builder setOpenApiParams(OpenApiParams params) {
			request.openApiParams = params;
			return this;
		}

		public Builder setRequestType(int type) {
			request.requestType = type;
			return this;
		}

		public PlayRequest build() {
			return request;
		}
	}
}

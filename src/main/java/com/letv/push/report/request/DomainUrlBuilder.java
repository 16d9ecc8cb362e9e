/*
 * Builds a URL by joining domain and base path with nothing in between and no query parameters;
 * package-private and used by DomainCheckRequest.
 */
package com.letv.push.report.request;

import com.letv.push.http.builder.LetvHttpBaseUrlBuilder;

class DomainUrlBuilder extends LetvHttpBaseUrlBuilder {
    public DomainUrlBuilder(String domain, String baseUrl, int type) {
        super(domain, baseUrl, type);
    }

    @Override
    public StringBuilder buildParameter() {
        StringBuilder parameter = new StringBuilder();
        return parameter;
    }

    @Override
    public String buildUrl() {
        // Example: domain followed by "/pgv/?" yields the domain text directly followed by
        // "/pgv/?", so a trailing slash on domain would give a double slash.
        return domain + baseUrl;
    }

}

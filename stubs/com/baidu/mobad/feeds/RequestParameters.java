// Stand-in for the Baidu ad SDK (an outside ad service): native ad request options.
package com.baidu.mobad.feeds;

public class RequestParameters {

    private final boolean confirmDownloading;

    private RequestParameters(Builder builder) {
        this.confirmDownloading = builder.confirmDownloading;
    }

    public boolean isConfirmDownloading() {
        return confirmDownloading;
    }

    public static class Builder {
        private boolean confirmDownloading;

        public Builder confirmDownloading(boolean confirm) {
            this.confirmDownloading = confirm;
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters(this);
        }
    }
}

// Stand-in for the Baidu ad SDK (an outside ad service): native ad request options.
package com.baidu.mobad.feeds;

public class RequestParameters {

    public static class Builder {
        /**
         * The flag is ignored and nothing is kept, unlike the Baidu SDK's builder, which records
         * whether a download ad asks the user to confirm before downloading.
         */
        public Builder confirmDownloading(boolean confirm) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}

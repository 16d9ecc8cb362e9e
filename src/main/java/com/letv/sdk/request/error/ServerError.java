/*
 * Checked exception that BodyParser throws when the header status is not 1; it also appears in
 * parseResponse.
 */
package com.letv.sdk.request.error;

public class ServerError extends Exception {

    public ServerError() {
    }

    public ServerError(String message) {
        super(message);
    }
}

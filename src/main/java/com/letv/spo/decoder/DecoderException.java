/*
 * Checked exception for decoder failures; the nested InitException adds a public error code and is
 * also caught as a DecoderException.
 */
package com.letv.spo.decoder;

public class DecoderException extends Exception {

    public DecoderException(String message) {
        super(message);
    }

    /**
     * The decoder could not be set up; errorCode tells which step failed.
     */
    public static class InitException extends DecoderException {

        public final int errorCode;

        public InitException(int errorCode, String message) {
            super(message);
            this.errorCode = errorCode;
        }
    }
}

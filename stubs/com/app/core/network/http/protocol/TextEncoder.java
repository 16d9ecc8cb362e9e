// Stand-in for the outside request protocol's text encoder (Base64 of the ISO-8859-1 bytes).
package com.app.core.network.http.protocol;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class TextEncoder {

    public static String encode(String raw) {
        return Base64.getEncoder().encodeToString(raw.getBytes(StandardCharsets.ISO_8859_1));
    }
}

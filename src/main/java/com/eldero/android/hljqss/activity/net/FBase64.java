package com.eldero.android.hljqss.activity.net;

/**
 * Base64 decoding of a response body; line breaks in the body are skipped.
 */
public class FBase64 {
    public static byte[] decode(String data) {
        return java.util.Base64.getMimeDecoder().decode(data);
    }
}

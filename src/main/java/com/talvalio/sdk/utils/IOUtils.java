/*
 * A missing resource raises FileNotFoundException naming the path, and malformed text raises
 * JSONException. The stream is closed on every path once it has been opened.
 */
package com.talvalio.sdk.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class IOUtils {

    /**
     * Reads a JSON file packed in the apk, e.g. "assets/channelsdk.json", through the class loader.
     */
    public static JSONObject readAssetsJson(Context context, String path) throws IOException, JSONException {
        InputStream in = context.getClassLoader().getResourceAsStream(path);
        if (in == null) {
            throw new FileNotFoundException(path);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoding happens only after all bytes are in, so a multi-byte UTF-8 character split
            // across two reads stays whole.
            return new JSONObject(out.toString("UTF-8"));
        } finally {
            in.close();
        }
    }
}

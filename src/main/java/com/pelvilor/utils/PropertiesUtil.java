/*
 * Loads a Properties object from an asset through a UTF-8 reader, so non-ASCII text needs no
 * escapes, unlike Properties.load on a byte stream, which reads ISO-8859-1. Any error is printed
 * and swallowed.
 */
package com.pelvilor.utils;

import android.content.Context;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class PropertiesUtil {

    /**
     * Reads an asset as UTF-8 properties; a missing or unreadable asset gives empty properties.
     */
    public static Properties loadProperties(String assetName, Context context) {
        Properties prop = new Properties();
        // try-with-resources closes the reader and its asset stream even when load throws.
        try (Reader reader = new InputStreamReader(context.getAssets().open(assetName), StandardCharsets.UTF_8)) {
            prop.load(reader);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return prop;
    }
}

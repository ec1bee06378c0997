/*
 * Writes and reads whole strings as files in the app's private internal storage. writeFile
 * replaces any existing content (MODE_PRIVATE, no append) and encodes with the platform default
 * charset, while readFile decodes as UTF-8. Both swallow errors; readFile then returns an empty
 * string, including when the file is missing.
 */
package com.pelvilor.utils;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

public class FileStorage {

    public static void writeFile(Context context, String filename, String content) {
        try {
            FileOutputStream out = context.openFileOutput(filename, Context.MODE_PRIVATE);
            out.write(content.getBytes());
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String readFile(Context context, String filename) {
        String output = "";
        try {
            FileInputStream in = context.openFileInput(filename);
            int len;
            // available() is taken as the file length, and a single read call is used to fill the
            // buffer.
            len = in.available();
            byte[] bytes = new byte[len];
            in.read(bytes,0,len);
            in.close();
            output = new String(bytes, StandardCharsets.UTF_8);
            return output;
        } catch (FileNotFoundException e){
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }

}

/*
 * Reads a text asset into one string and drops lines whose first non-blank characters are //.
 * Lines are joined with no separator: "a" and "b" become "ab". Returns null when the asset cannot
 * be opened or read.
 */
package com.pelvilor.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetReader {

    public static String readAsset(Context context, String filename)
    {
        InputStream in = null;
        try {
            in= context.getAssets().open(filename);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            do {
                line = bufferedReader.readLine();
                // 过滤掉类似这种内容的注释 // XXXX
                if (line != null && !line.matches("^\\s*\\/\\/.*")) {
                    stringBuilder.append(line);
                }
            }
            while (line != null);
            bufferedReader.close();
            in.close();
            return stringBuilder.toString();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // The finally block closes the stream again, which covers the case where an exception
            // skipped the close calls above.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {

                }
            }
        }
        return null;
    }

}

/*
 * Lowercase hex SHA-1 digest of a string, always 40 characters, hashed over the platform default
 * charset bytes.
 */
package com.pelvilor.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1Util {
    public static String sha1(String data) throws NoSuchAlgorithmException {

        MessageDigest digest = MessageDigest.getInstance("SHA1");
        digest.update(data.getBytes());
        StringBuilder result = new StringBuilder();
        for(byte digestByte: digest.digest()){

            int i=digestByte;
            // Signed bytes are shifted into 0..255, so -1 becomes 255 (ff). Values below 16 get a
            // leading zero, so 10 prints as 0a.
            if(i<0){
                i+=256;
            }
            if(i<16){
                result.append("0");
            }
            result.append(Integer.toHexString(i));
        }
        return result.toString();
    }
}

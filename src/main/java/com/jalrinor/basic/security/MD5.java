/*
 * Hashes a string with MD5 and returns the digest as 32 lowercase hexadecimal characters.
 */
package com.jalrinor.basic.security;

import com.jalrinor.basic.utils.Logger;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5
{
    private static final String TAG= "MD5";

    public static String getMD5EncryptedString(String encTarget)
    {
        MessageDigest mdEnc= null;
        try {
            mdEnc = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException e) {
            Logger.d(TAG, "Exception while encrypting to md5");
            Logger.d(TAG, e.getMessage(), e);
        }
        mdEnc.update(encTarget.getBytes(), 0, encTarget.length());
        // Signum 1 keeps the value non-negative; BigInteger drops leading zeros, so a digest
        // starting with byte 0x0a prints 31 digits and the loop pads it to 32.
        String md5= new BigInteger(1, mdEnc.digest()).toString(16);
        while ( md5.length() < 32 ) {
            md5= "0"+md5;
        }
        return md5;
    }
}

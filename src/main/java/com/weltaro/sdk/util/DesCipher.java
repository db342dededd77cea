/*
 * Encrypts and decrypts byte arrays with the JCA "DES" transformation, using the provider's
 * default mode and padding. Both methods print any failure and return null instead of throwing,
 * and AccountManager checks for that null.
 */
package com.weltaro.sdk.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DesCipher {

    public static byte[] encryptDes(byte[] bytesToEncrypt, byte[] bytesKey) {
        byte[] encryptedData = null;

        SecretKeySpec key = new SecretKeySpec(bytesKey, "DES");

        try {
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, key);

            // doFinal pads and encrypts the whole input in one call.
            encryptedData = cipher.doFinal(bytesToEncrypt);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return encryptedData;
    }

    public static byte[] decryptDes(byte[] bytesToDecrypt, byte[] bytesKey) {
        byte[] decryptedData = null;

        SecretKeySpec key = new SecretKeySpec(bytesKey, "DES");

        try {
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key);

            // A wrong key or damaged input usually fails here and leaves the result null.
            decryptedData = cipher.doFinal(bytesToDecrypt);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return decryptedData;
    }

}

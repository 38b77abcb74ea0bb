/*
 * Encrypts a string to Base64 text and decrypts such text back, using AES in CBC mode with PKCS5
 * padding. Both methods rebuild the same key and the same IV on every call and hold no state
 * between calls. A value from encrypt can therefore only be read back through decrypt while both
 * methods keep identical key bytes, IV and charset.
 */
package com.soldania.sme.util;

import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Simple utility for encrypting and decrypting values
 */
public class CipherUtil
{
    public static String encrypt(String value)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException
    {
        // The key bytes come from String.getBytes with the platform default charset. Their length
        // must be a valid AES key size (16, 24 or 32 bytes), otherwise init throws
        // InvalidKeyException.
        byte[] keyBytes = "CHANGE_ME_16_KEY".getBytes();
        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        // The IV is a zero-filled array one cipher block long, 16 bytes for AES. decrypt builds
        // the same array, which is what lets it reverse this output.
        byte[] IV = new byte[cipher.getBlockSize()];

        IvParameterSpec ivParamsSND = new IvParameterSpec(IV);
        cipher.init(Cipher.ENCRYPT_MODE, key, ivParamsSND);

        // Padding rounds the plaintext up to whole blocks: 5 bytes become 16, and 16 become 32.
        // Base64.DEFAULT then encodes the result and inserts line breaks, which decrypt's DEFAULT
        // decoding accepts.
        return Base64.encodeToString(cipher.doFinal(value.getBytes()), Base64.DEFAULT);
    }

    public static String decrypt(String encryptedValue)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException
    {
        byte[] keyBytes = "CHANGE_ME_16_KEY".getBytes();
        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        byte[] IV = new byte[cipher.getBlockSize()];
        IvParameterSpec ivParamsSND = new IvParameterSpec(IV);
        cipher.init(Cipher.DECRYPT_MODE, key, ivParamsSND);
        // Text that is not valid Base64 fails inside Base64.decode. Ciphertext whose padding does
        // not check out under this key and IV fails in doFinal with BadPaddingException.
        byte[] res = cipher.doFinal(Base64.decode(encryptedValue, Base64.DEFAULT));
        return new String(res);
    }
}

/*
 * Password-based encryption of strings with PBEWithMD5AndDES, carrying ciphertext as Base64 text.
 * The key and the salt and iteration parameters are fixed at construction, and the one Cipher is
 * re-initialised in the needed mode at the start of each call, so an instance can both encrypt and
 * decrypt.
 */
package com.jalvedex.support;

import java.io.UnsupportedEncodingException;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public final class PbeCipher {

    private Cipher cipher;
    private Key key;
    private PBEParameterSpec paramSpec;
    
    public PbeCipher(String password, byte[] salt, int iterationCount) {
        try {
            PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray());
            SecretKeyFactory kf = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
            key = kf.generateSecret(keySpec);
            paramSpec = new PBEParameterSpec(salt, iterationCount);
            cipher = Cipher.getInstance("PBEWithMD5AndDES/CBC/PKCS5Padding");
            cipher = Cipher.getInstance("PBEWithMD5AndDES");
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot set up the cipher", e);
        }
    }
    
    private String encryptBytes(byte[] plain) {
        try {
            cipher.init(Cipher.ENCRYPT_MODE, key, paramSpec);
            byte[] result = cipher.doFinal(plain);
            return Base64.encode(result);
        } catch (Exception e) {
            // Any cipher failure yields null instead of an exception.
            return null;
        }
    }
    
    public final String encrypt(final String content) {
        try {
            return encryptBytes(content.getBytes("UTF-8"));
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The plain input comes back only when UTF-8 is unavailable; cipher errors give null from
        // encryptBytes.
        return content;
    }

    public final String decrypt(String content) {
        try {
            cipher.init(Cipher.DECRYPT_MODE, key, paramSpec);

            byte[] result = cipher.doFinal(Base64.decode(content));
            return new String(result, "UTF-8");
        } catch (Exception e) {
        }
        // Any failure, such as malformed Base64 or a padding error, returns the input unchanged,
        // so callers cannot tell undecryptable text from its result.
        return content;
    }
}

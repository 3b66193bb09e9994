/*
 * Encrypts and decrypts text with DES in CBC mode and carries the ciphertext as Base64 text. Both
 * directions build their Cipher through getCipher from the same key string. A value therefore
 * decrypts only with a key string whose first 8 UTF-8 bytes match those used to encrypt it.
 */
package com.weltator.util;

import android.util.Base64;

import com.lidroid.xutils.util.LogUtils;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * @Description: DES/CBC/PKCS5Padding 加解密, 密文为 Base64 文本
 *
 * The key and the IV are the first 8 UTF-8 bytes of the key string, zero-padded when shorter.
 * Errors are logged and give null.
 */
public class Des {
    private static final String TRANSFORMATION = "DES/CBC/PKCS5Padding";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encryptDES(String plain, String key) {
        try {
            Cipher cipher = getCipher(Cipher.ENCRYPT_MODE, key);
            byte[] out = cipher.doFinal(plain.getBytes(UTF8));
            // NO_WRAP keeps the Base64 on one line; decryptDES decodes with DEFAULT, which accepts
            // that form.
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            // Catching Exception also covers a null plain or key, since the resulting
            // NullPointerException ends here too.
            LogUtils.e("encryptDES " + e.toString());
            return null;
        }
    }

    public static String decryptDES(String cipherText, String key) {
        try {
            Cipher cipher = getCipher(Cipher.DECRYPT_MODE, key);
            byte[] out = cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT));
            return new String(out, UTF8);
        } catch (Exception e) {
            LogUtils.e("decryptDES " + e.toString());
            return null;
        }
    }

    private static Cipher getCipher(int mode, String key) throws Exception {
        byte[] keyBytes = new byte[8];
        byte[] raw = key.getBytes(UTF8);
        // At most 8 bytes are copied: a 5-byte key fills bytes 0-4 and leaves 5-7 zero, and a
        // 12-byte key loses its last 4.
        System.arraycopy(raw, 0, keyBytes, 0, Math.min(raw.length, keyBytes.length));
        SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(keyBytes));
        return cipher;
    }
}

/*
 * Encrypts and decrypts strings with AES in ECB mode, using a key stretched from a text password
 * by makeKey. Encryption returns the ciphertext as Base64 text without line wraps, and decryption
 * reads that same Base64 form. Both directions derive the key the same way, so text encrypted with
 * one password is decrypted with that same password.
 */
package com.telverex.app.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AES128 {
    //key构造：密钥长度不足，则将密钥不断重复，直到不少于16字符，再截取前16字符
    private static String makeKey(String key) { //自己写一个字符串扩充函数
        // Example: "abc" doubles to "abcabc", then 12, then 24 characters, and the first 16 are
        // kept as "abcabcabcabcabca".
        while (key.length() < 16) {
            key = key + key;
        }
        return key.substring(0, 16);
    }

    //加密
    public static String AES128_Encrypt(String text, String key) throws Exception {
        // A null key gives an empty string instead of ciphertext, while any other failure, such as
        // a transformation the provider lacks, is thrown to the caller.
        if (key == null) {
            System.out.print("Key为空null");
            return "";
        }
        // Sixteen characters make 16 key bytes only when all of them are ASCII, because non-ASCII
        // characters take more than one byte each in UTF-8.
        byte[] raw = makeKey(key).getBytes("utf-8");
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");//"算法/模式/补码方式"
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] encrypted = cipher.doFinal(text.getBytes("utf-8"));

        return new String(Base64.encode(encrypted, Base64.NO_WRAP), "utf-8");//此处使用Base64编码，返回加密后的字符串
    }

    //解密
    public static String AES128_Decrypt(String text, String key) throws Exception {
        // Unlike encryption, every failure here is printed and returned as an empty string,
        // including bad Base64, a wrong key or bad padding, so a caller cannot tell it apart from
        // empty plaintext.
        try {
            if (key == null) {
                System.out.print("Key为空null");
                return "";
            }
            byte[] raw = makeKey(key).getBytes("utf-8");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");//"算法/模式/补码方式"
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte [] bytes = Base64.decode(text, Base64.NO_WRAP);//先用base64解码
            try {
                byte[] decrypted = cipher.doFinal(bytes );
                String originalString = new String(decrypted, "utf-8");

                return originalString;

            } catch (Exception e) {
                System.out.println(e.toString());
                return "";
            }

        } catch (Exception ex) {
            System.out.println(ex.toString());
            return "";
        }
    }
}

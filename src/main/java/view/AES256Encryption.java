/*
 * Encrypts and decrypts bytes with AES/ECB/PKCS7Padding under one fixed key rebuilt from the key
 * constant on each call. appDecrypt is the text path: it turns spaces back into '+',
 * Base64-decodes with Base64Util, decrypts, reads the result as UTF-8 and swaps single quotes for
 * double quotes. main runs a round trip, then decrypts two fixed inputs.
 */
package view;

import java.io.UnsupportedEncodingException;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AES256Encryption {
    /**
     * 密钥算法
     */
    public static final String KEY_ALGORITHM = "AES";

    /**
     * 加密/解密算法/工作模式/填充方式
     */
    public static final String CIPHER_ALGORITHM = "AES/ECB/PKCS7Padding";

    /**
     * AES accepts only 16, 24 or 32 key bytes; key.getBytes() uses the platform charset, and a key
     * of any other length passes toKey but fails at cipher.init.
     */
    public static final String key = "PLACEHOLDER_AES256_KEY_32_BYTES_";


    /**
     * 转换密钥
     *
     * @param key 二进制密钥
     * @return Key 密钥
     * @throws Exception
     */
    public static Key toKey(byte[] key) throws Exception {
        // 生成密钥
        SecretKey secretKey = new SecretKeySpec(key, KEY_ALGORITHM);
        return secretKey;
    }




    /**
     * 加密数据
     *
     * @param data
     * @return
     * @throws Exception
     */
    public static byte[] encrypt(byte[] data) throws Exception {
        // 还原密钥
        Key k = toKey(key.getBytes());
        // 实例化（BC 提供者）
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM, "BC");
        // 初始化，设置为加密模式
        cipher.init(Cipher.ENCRYPT_MODE, k);
        // Names the BC provider, so getInstance throws if it is not installed. PKCS7 padding
        // rounds up to the next 16-byte block, so 8 input bytes give 16 and exactly 16 give 32.
        return cipher.doFinal(data);
    }

    /**
     * 解密数据
     *
     * @param data
     * @return
     * @throws Exception
     */
    public static byte[] decrypt(byte[] data) throws Exception {


        // 还原密钥
        Key k = toKey(key.getBytes());
        // 实例化
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
        // 初始化，设置为解密模式
        cipher.init(Cipher.DECRYPT_MODE, k);
        // No provider is named here, so PKCS7Padding must come from an installed one; input that
        // is not a multiple of 16 bytes, or has bad padding, throws.
        return cipher.doFinal(data);
    }

    /**
     * app解密
     *
     * @param data
     * @return String
     * @throws Exception
     */
    public static String appDecrypt(String data) throws Exception {

        // 传输中被替换成空格的 "+" 还原回来
        if (data.contains("/") || data.length() > 3) {
            // The outer test passes for any input over 3 characters, so spaces are nearly always
            // replaced; "a b" (3 chars, no '/') keeps its space.
            if (data.contains(" ")) {
                data = data.replaceAll(" ", "+");
                System.out.println("data=========：" + data);
            }
        }
        String rs = null;
        byte[] data1 = Base64Util.decode(data);
        rs = new String(decrypt(data1), "utf-8");

        // Every single quote becomes a double quote, e.g. {'a':1} becomes {"a":1}.
        if (rs.contains("'")) {
            rs = rs.replaceAll("'", "\"");
        }
        return rs;
    }


    @SuppressWarnings("static-access")
    public static void main(String[] args) throws UnsupportedEncodingException {
        String str = "yOSOd9k3";
        System.out.println("原文：" + str);

        try {
            byte[] data = AES256Encryption.encrypt(str.getBytes());
            String encoded = Base64Util.encode(data);
            System.out.println("加密后的String:" + encoded);
            String decrypted = AES256Encryption.appDecrypt(encoded);
            System.out.println(">>>>>>>>>>>555====" + decrypted);


            byte[] bs = Base64Util.decode("9uIhLPaRgGyZeeiqKdUWyj54lRbpGlVELHVYhT32b8sLJQRmY9CdNxhdCuDqTgKoa9pnyhr3TQLaUDKbV7+HWtbr+iDrZJSk/tHND9xaRXP61BDULCToQK6AO5mxmNHp6qYCxK9+3MhPIbLsplQIIEGgaME801Nqi3jEZs2I1cA=");

            try {
                byte[] test = AES256Encryption.decrypt(bs);

                System.out.println("解密后：" + new String(test));
                String data1= AES256Encryption.appDecrypt("13babe1af7105fab3cfbd2434bb52c43");
                System.out.println("data1====="+data1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

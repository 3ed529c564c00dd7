/*
 * Static crypto helpers: one shared AES/CBC cipher without padding that callers set up with
 * initCipher and then feed through updateCipher, plus two MD5 digests of a string. md5Xor returns
 * the raw digest with every byte XORed by 0x78, while md5Hex first shifts the text by a fixed key
 * through mixKeys and returns the digest as lowercase hex. The cipher is static, so every caller
 * shares its key and CBC chaining state.
 */
package com.hpplay.hpcastsdk.utils.mirror;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    private static Cipher cipher = null;

    /**
     * Returns the number of bytes written to output; without padding, input that does not fill a
     * 16-byte block is held for the next call, and -1 comes back on any exception, including when
     * no cipher has been set up.
     */
    public static int updateCipher(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset) {
        try {
            return cipher.update(input, inputOffset, inputLen, output, outputOffset);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }


    // Adds the key's code points to the string's, cycling through the key
    private static String mixKeys(String aString, String aKey){
        // Null or empty text or key throws NullPointerException, which md5Hex does not catch.
        if ((aKey == null) || (aKey.length() < 1) ||
                (aString == null) || (aString.length()< 1)){
            throw new NullPointerException();
        }
        String outAsString = "";

        for (int i = 0,j=0; i < aString.length(); i++,j++){
            // Wraps the key index, so a 3-character key is used at positions 0,1,2,0,1,... across
            // the text.
            if (j > aKey.length()-1)
                j %= aKey.length();

            int value = aString.codePointAt(i);
            value += aKey.codePointAt(j);

            // Sums above 65535 are reduced modulo 65535, e.g. 65600 becomes 65, so the char cast
            // keeps the whole value.
            if(value > 65535) value %= 65535;

            outAsString += (char)value;
        }
        return outAsString;
    }

    /**
     * The key must be a valid AES length (16, 24 or 32 bytes) and the IV 16 bytes; on failure the
     * error is only printed and no exception reaches the caller.
     */
    public static void initCipher(byte[] key, byte[] iv) {
           try {
               SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
               cipher = Cipher.getInstance("AES/CBC/NoPadding");
               IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
               cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
           } catch (Exception e) {
               e.printStackTrace();
           }
    }


    public static byte[] md5Xor(String input) {
        try  {
           // An MD5 digest is always 16 bytes, which the loop relies on; null input throws
           // NullPointerException, while the two caught exceptions return null.
           byte[] md5  =  MessageDigest.getInstance("MD5" ).digest(input.getBytes("UTF-8"));
           for (int i = 0; i < 16; i++) {
               md5[i] ^= 0x78;
           }

           return md5;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
}


    /**
     * Mixes the text with a fixed key string, hashes the result's bytes in the platform default
     * charset and returns 32 lowercase hex digits.
     */
    public static  String md5Hex(String source) { //Plain -> ENC_MD5_HEX
        String mKey = "MIX_KEY_PLACEHOLDER";
        String mixed = mixKeys(source, mKey);
        // on failure the mixed string is returned as is
        String digestStr = mixed;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(mixed.getBytes());
            byte[] digestBytes = md5.digest();
            StringBuffer hexValue = new StringBuffer("");
            for (int i = 0; i < digestBytes.length; i++) {
                // Bytes are signed, so negatives get 256 added (-1 becomes 255, written ff) and
                // values under 16 get a leading zero (10 becomes 0a), keeping two digits per byte.
                int val = digestBytes[i];
                if (val < 0)
                    val += 256;
                if (val < 16)
                    hexValue.append("0");
                hexValue.append(Integer.toHexString(val));
            }

            digestStr = hexValue.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return digestStr;
    }
}

/*
 * Encrypts and decrypts strings in 16-byte blocks with OpenIdSecurityData, and hashes strings with
 * MD5. Each cipher method copies the key string into a zero-filled 16-byte buffer and builds a
 * 32-int round key from it. It then zero-pads the data to whole blocks and runs each block on its
 * own with that round key. encrypt and encryptNoWrap return Base64 text, which decrypt takes back.
 * decrypt keeps its round key in the public static pdwRoundKey, while both encrypt methods build a
 * local one.
 */
package com.valmefen.noticenter.util.security;

import android.util.Base64;

import com.velnoren.library.openid.security.OpenIdSecurityData;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityDigest {
    public final static String SERVER_SEED_KEY = "SERVER_SEED_KEY_"; /* 16 바이트 */
    public final static String APP_SEED_KEY = "APP_SEED_KEY";

    private static int OUTSIZE_BYTE = 16;
    /**
     * Written by every decrypt call and read back during that call's block loop.
     */
    public static int[] pdwRoundKey = new int[32];

    public static String decrypt(String sData, String seedKey) {
        byte[] userKey = new byte[OUTSIZE_BYTE];
        // Key bytes come from the default charset; a key longer than 16 bytes makes this copy
        // throw, and a shorter one is padded with zeros.
        System.arraycopy(seedKey.getBytes(), 0, userKey, 0, seedKey.getBytes().length);
        OpenIdSecurityData.SeedEncRoundKey(pdwRoundKey, userKey);

        byte[] decrypted = Base64.decode(sData, Base64.NO_PADDING);
        // Rounds up to a multiple of 16: 20 bytes gives 16 here, then the remainder of 4 adds a
        // block, so 32.
        int realLength = decrypted.length / OUTSIZE_BYTE * OUTSIZE_BYTE;
        if(decrypted.length % OUTSIZE_BYTE > 0) realLength += OUTSIZE_BYTE;

        byte[] barr = new byte[realLength];
        System.arraycopy(decrypted, 0, barr, 0, decrypted.length);
        // Each 16-byte block is decrypted in place, independent of the blocks around it.
        for(int i=0;i<barr.length;i+=OUTSIZE_BYTE) {
            byte[] waitEnc = new byte[OUTSIZE_BYTE];
            byte[] afterEnc = new byte[OUTSIZE_BYTE];
            System.arraycopy(barr, i, waitEnc, 0, waitEnc.length);
            OpenIdSecurityData.SeedDecrypt(waitEnc, pdwRoundKey, afterEnc);
            System.arraycopy(afterEnc, 0, barr, i, OUTSIZE_BYTE);
        }

        // trim drops the trailing zero bytes of the padding, but also any leading or trailing
        // spaces or control characters of the original text.
        String op =  new String(barr).trim();
        return op;
    }

    public static String encrypt(String sData, String seedKey) {
        int[] pdwRoundKey = new int[32];

        byte[] userKey = new byte[OUTSIZE_BYTE];
        System.arraycopy(seedKey.getBytes(), 0, userKey, 0, seedKey.getBytes().length);
        OpenIdSecurityData.SeedEncRoundKey(pdwRoundKey, userKey);

        int realLength = sData.getBytes().length / OUTSIZE_BYTE * OUTSIZE_BYTE;
        if (sData.getBytes().length % OUTSIZE_BYTE > 0) realLength += OUTSIZE_BYTE;

        byte[] barr = new byte[realLength];
        System.arraycopy(sData.getBytes(), 0, barr, 0, sData.getBytes().length);
        for (int i = 0; i < barr.length; i += OUTSIZE_BYTE) {
            byte[] waitEnc = new byte[OUTSIZE_BYTE];
            byte[] afterEnc = new byte[OUTSIZE_BYTE];
            System.arraycopy(barr, i, waitEnc, 0, waitEnc.length);
            OpenIdSecurityData.SeedEncrypt(waitEnc, pdwRoundKey, afterEnc);
            System.arraycopy(afterEnc, 0, barr, i, OUTSIZE_BYTE);
        }
        // DEFAULT inserts line breaks in long output and ends with a newline.
        return Base64.encodeToString(barr, Base64.DEFAULT);
    }

    public static String encryptNoWrap(String sData, String seedKey) {
        int[] pdwRoundKey = new int[32];

        byte[] userKey = new byte[OUTSIZE_BYTE];
        System.arraycopy(seedKey.getBytes(), 0, userKey, 0, seedKey.getBytes().length);
        OpenIdSecurityData.SeedEncRoundKey(pdwRoundKey, userKey);

        int realLength = sData.getBytes().length / OUTSIZE_BYTE * OUTSIZE_BYTE;
        if (sData.getBytes().length % OUTSIZE_BYTE > 0) realLength += OUTSIZE_BYTE;

        byte[] barr = new byte[realLength];
        System.arraycopy(sData.getBytes(), 0, barr, 0, sData.getBytes().length);
        for (int i = 0; i < barr.length; i += OUTSIZE_BYTE) {
            byte[] waitEnc = new byte[OUTSIZE_BYTE];
            byte[] afterEnc = new byte[OUTSIZE_BYTE];
            System.arraycopy(barr, i, waitEnc, 0, waitEnc.length);
            OpenIdSecurityData.SeedEncrypt(waitEnc, pdwRoundKey, afterEnc);
            System.arraycopy(afterEnc, 0, barr, i, OUTSIZE_BYTE);
        }
        // NO_WRAP keeps the output on one line.
        return Base64.encodeToString(barr, Base64.NO_WRAP).trim();
    }

    public static String md5(String s) {
        MessageDigest m;
        try {
            m = MessageDigest.getInstance("MD5");
            m.update(s.getBytes());
            byte[] hash = m.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < hash.length; i++) {
                // Masking with 0xff stops negative bytes from sign-extending, so each byte prints
                // as exactly two lowercase hex digits, 32 in all.
                sb.append(String.format("%02x", hash[i] & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }
}

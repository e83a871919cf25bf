/*
 * Encrypts strings into Base64 text and decrypts them back, using a 16-byte key and the 16-byte
 * block routines of OpenIdSecurityData. Each method copies the key bytes into a zero-filled
 * 16-byte array and expands it with SeedEncRoundKey into a 32-entry round key of its own. It then
 * zero-pads the data to a multiple of 16 bytes and transforms each block in place, in order.
 * Encryption Base64-encodes the result. Decryption Base64-decodes first and trims the result,
 * which also strips the zero padding. The four encrypt overloads differ only in how they encode
 * the text and handle newlines.
 */
package com.velnoren.library.openid.security;

import android.util.Base64;

import java.nio.charset.Charset;

public class OpenIdSecurityDigest {

    /**
     * Block size in bytes for the key, the buffers and the loop step; every buffer length is a
     * multiple of it.
     */
    private static int OUTSIZE_BYTE = 16;

    public static final String COOKEY_SEED_KEY    = "<COOKIE_SEED>";
    public static final String REQ_PARAM_SEED_KEY = "<REQ_SEED>";
    public static final String SERVER_SEED_KEY    = "<SERVER_SEED>";
    public static final String APP_SEED_KEY       = "<APP_SEED>";

    public static int[] pdwRoundKey = new int[32];


    /**
     * Encrypts with the platform default charset for both text and key, and returns Base64 with
     * line breaks removed.
     */
    public static String encrypt(String inputText, String seedKey) {
        byte[] pbytKey = new byte[OUTSIZE_BYTE];
        int[] pdwRoundKey = new int[32];

        // A seedKey longer than 16 bytes makes arraycopy throw; a shorter one leaves the remaining
        // key bytes zero.
        System.arraycopy(seedKey.getBytes(), 0, pbytKey, 0, seedKey.getBytes().length);
        OpenIdSecurityData.SeedEncRoundKey(pdwRoundKey, pbytKey);

        int outputLength = inputText.getBytes().length;
        byte[] pbszInBuf  = inputText.getBytes();

        // Rounds the byte length up to a multiple of 16: 20 bytes gives 16 here, then 32 below. A
        // length of 32 stays 32, and empty input gives 0, so the loop does nothing.
        int encSize = ((outputLength / OUTSIZE_BYTE) * OUTSIZE_BYTE);

        if(outputLength % OUTSIZE_BYTE > 0) {
            encSize = encSize + OUTSIZE_BYTE;
        }

        byte[] pbszOutBuf = new byte[encSize];
        byte[] pbytInData;
        byte[] pOutData;

        // Bytes past the text stay zero, and these zeros are the padding the final block carries.
        System.arraycopy(pbszInBuf, 0, pbszOutBuf, 0, outputLength);

        // Blocks are encrypted independently, and each result is written back over its own 16
        // bytes.
        for(int i = 0; i < pbszOutBuf.length; i= i + OUTSIZE_BYTE) {
            pbytInData = new byte[OUTSIZE_BYTE];
            pOutData = new byte[OUTSIZE_BYTE];

            System.arraycopy(pbszOutBuf, i, pbytInData, 0, OUTSIZE_BYTE);
            OpenIdSecurityData.SeedEncrypt(pbytInData, pdwRoundKey, pOutData);
            System.arraycopy(pOutData, 0, pbszOutBuf, i, OUTSIZE_BYTE);
        }


        // Base64.DEFAULT wraps long lines and ends with a newline; removing newlines gives a
        // single line, e.g. 32 bytes become 44 characters.
        return Base64.encodeToString(pbszOutBuf, Base64.DEFAULT).replace("\n","").trim();

    }


    /**
     * Same as the two-argument form, but the text is encoded with charset; the key still uses the
     * platform default.
     */
    public static String encrypt(String inputText, String seedKey, Charset charset) {
        byte[] pbytKey = new byte[OUTSIZE_BYTE];
        int[] pdwRoundKey = new int[32];

        System.arraycopy(seedKey.getBytes(), 0, pbytKey, 0, seedKey.getBytes().length);
        OpenIdSecurityData.SeedEncRoundKey(pdwRoundKey, pbytKey);

        // Length and bytes both come from charset, so multi-byte characters are counted correctly
        // when padding.
        int outputLength = inputText.getBytes(charset).length;
        byte[] pbszInBuf  = inputText.getBytes(charset);

        int encSize = ((outputLength / OUTSIZE_BYTE) * OUTSIZE_BYTE);

        if(outputLength % OUTSIZE_BYTE > 0) {
            encSize = encSize + OUTSIZE_BYTE;
        }

        byte[] pbszOutBuf = new byte[encSize];
        byte[] pbytInData;
        byte[] pOutData;

        System.arraycopy(pbszInBuf, 0, pbszOutBuf, 0, outputLength);

        for(int i = 0; i < pbszOutBuf.length; i= i + OUTSIZE_BYTE) {
            pbytInData = new byte[OUTSIZE_BYTE];
            pOutData = new byte[OUTSIZE_BYTE];

            System.arraycopy(pbszOutBuf, i, pbytInData, 0, OUTSIZE_BYTE);
            OpenIdSecurityData.SeedEncrypt(pbytInData, pdwRoundKey, pOutData);
            System.arraycopy(pOutData, 0, pbszOutBuf, i, OUTSIZE_BYTE);
        }


        return Base64.encodeToString(pbszOutBuf, Base64.DEFAULT).replace("\n","").trim();

    }

    /**
     * 문자열 복호화
     */

    public static String decrypt(String inputText, String seedKey, Charset charset, int opt1, boolean opt2) {

        // Any exception, such as bad Base64, a key over 16 bytes or a null argument, is caught and
        // turned into an empty string.
        try {

            byte[] pbytKey = new byte[OUTSIZE_BYTE];
            int[] pdwRoundKey = new int[32];

            System.arraycopy(seedKey.getBytes(), 0, pbytKey, 0, seedKey.getBytes().length);
            OpenIdSecurityData.SeedEncRoundKey(pdwRoundKey, pbytKey);


            // opt1 is passed straight through as the Base64 decoding flags.
            byte[] pbszInBuf = Base64.decode(inputText, opt1);
            int inputLength = pbszInBuf.length;
            int encSize = ((inputLength / OUTSIZE_BYTE) * OUTSIZE_BYTE);
            byte[] pbszOutBuf;

            // Decoded data whose length is not a multiple of 16 is zero-padded to one before
            // decryption, e.g. 20 bytes become 32.
            if (inputLength % OUTSIZE_BYTE > 0) {
                encSize = encSize + OUTSIZE_BYTE;
            }

            pbszOutBuf = new byte[encSize];

            byte[] pbszInputBuf ;
            byte[] pbszOutputBuf ;

            System.arraycopy(pbszInBuf, 0, pbszOutBuf, 0, inputLength);

            for (int i = 0; i < pbszOutBuf.length; i = i + OUTSIZE_BYTE) {
                pbszInputBuf = new byte[OUTSIZE_BYTE];
                pbszOutputBuf = new byte[OUTSIZE_BYTE];

                System.arraycopy(pbszOutBuf, i, pbszInputBuf, 0, OUTSIZE_BYTE);
                OpenIdSecurityData.SeedDecrypt(pbszInputBuf, pdwRoundKey, pbszOutputBuf);
                System.arraycopy(pbszOutputBuf, 0, pbszOutBuf, i, OUTSIZE_BYTE);
            }

            // trim drops leading and trailing whitespace and control characters, including the
            // decoded zero padding; opt2 also removes every newline, even ones inside the text.
            if(opt2)
                return new String(pbszOutBuf, charset).replace("\n", "").trim();
            else
                return new String(pbszOutBuf, charset).trim();

        } catch (Exception e) {
            return "";
        }

    }



    /**
     * Like the five-argument form, with Base64.NO_PADDING as the decoding flags and newlines
     * always removed.
     */
    public static String decrypt(String inputText, String seedKey, Charset charset) {

        try {

            byte[] pbytKey = new byte[OUTSIZE_BYTE];
            int[] pdwRoundKey = new int[32];

            System.arraycopy(seedKey.getBytes(), 0, pbytKey, 0, seedKey.getBytes().length);
            OpenIdSecurityData.SeedEncRoundKey(pdwRoundKey, pbytKey);


            byte[] pbszInBuf = Base64.decode(inputText, Base64.NO_PADDING);
            int inputLength = pbszInBuf.length;
            int encSize = ((inputLength / OUTSIZE_BYTE) * OUTSIZE_BYTE);
            byte[] pbszOutBuf;

            if (inputLength % OUTSIZE_BYTE > 0) {
                encSize = encSize + OUTSIZE_BYTE;
            }

            pbszOutBuf = new byte[encSize];

            byte[] pbszInputBuf ;
            byte[] pbszOutputBuf ;

            System.arraycopy(pbszInBuf, 0, pbszOutBuf, 0, inputLength);

            for (int i = 0; i < pbszOutBuf.length; i = i + OUTSIZE_BYTE) {
                pbszInputBuf = new byte[OUTSIZE_BYTE];
                pbszOutputBuf = new byte[OUTSIZE_BYTE];

                System.arraycopy(pbszOutBuf, i, pbszInputBuf, 0, OUTSIZE_BYTE);
                OpenIdSecurityData.SeedDecrypt(pbszInputBuf, pdwRoundKey, pbszOutputBuf);
                System.arraycopy(pbszOutputBuf, 0, pbszOutBuf, i, OUTSIZE_BYTE);
            }

            // Newlines are stripped before trimming, so the result has none anywhere.
            return new String(pbszOutBuf, charset).replace("\n", "").trim();

        } catch (Exception e) {
            return "";
        }

    }

    /**
     * withReplace chooses between one-line Base64 and the wrapped output of Base64.DEFAULT with
     * its trailing newline.
     */
    public static String encrypt(String inputText, String seedKey, boolean withReplace) {
        byte[] pbytKey = new byte[OUTSIZE_BYTE];
        int[] pdwRoundKey = new int[32];

        System.arraycopy(seedKey.getBytes(), 0, pbytKey, 0, seedKey.getBytes().length);
        OpenIdSecurityData.SeedEncRoundKey(pdwRoundKey, pbytKey);

        int outputLength = inputText.getBytes().length;
        byte[] pbszInBuf  = inputText.getBytes();

        int encSize = ((outputLength / OUTSIZE_BYTE) * OUTSIZE_BYTE);

        if(outputLength % OUTSIZE_BYTE > 0) {
            encSize = encSize + OUTSIZE_BYTE;
        }

        byte[] pbszOutBuf = new byte[encSize];
        byte[] pbytInData;
        byte[] pOutData;

        System.arraycopy(pbszInBuf, 0, pbszOutBuf, 0, outputLength);

        for(int i = 0; i < pbszOutBuf.length; i= i + OUTSIZE_BYTE) {
            pbytInData = new byte[OUTSIZE_BYTE];
            pOutData = new byte[OUTSIZE_BYTE];

            System.arraycopy(pbszOutBuf, i, pbytInData, 0, OUTSIZE_BYTE);
            OpenIdSecurityData.SeedEncrypt(pbytInData, pdwRoundKey, pOutData);
            System.arraycopy(pOutData, 0, pbszOutBuf, i, OUTSIZE_BYTE);
        }

        if(withReplace)
            return Base64.encodeToString(pbszOutBuf, Base64.DEFAULT).replace("\n","").trim();
        else
            return Base64.encodeToString(pbszOutBuf, Base64.DEFAULT);

    }


    /**
     * Combines charset encoding of the text with the withReplace choice; the key is still encoded
     * with the platform default charset.
     */
    public static String encrypt(String inputText, String seedKey, Charset charset, boolean withReplace) {
        byte[] pbytKey = new byte[OUTSIZE_BYTE];
        int[] pdwRoundKey = new int[32];

        System.arraycopy(seedKey.getBytes(), 0, pbytKey, 0, seedKey.getBytes().length);
        OpenIdSecurityData.SeedEncRoundKey(pdwRoundKey, pbytKey);

        int outputLength = inputText.getBytes(charset).length;
        byte[] pbszInBuf  = inputText.getBytes(charset);

        int encSize = ((outputLength / OUTSIZE_BYTE) * OUTSIZE_BYTE);

        if(outputLength % OUTSIZE_BYTE > 0) {
            encSize = encSize + OUTSIZE_BYTE;
        }

        byte[] pbszOutBuf = new byte[encSize];
        byte[] pbytInData;
        byte[] pOutData;

        System.arraycopy(pbszInBuf, 0, pbszOutBuf, 0, outputLength);

        for(int i = 0; i < pbszOutBuf.length; i= i + OUTSIZE_BYTE) {
            pbytInData = new byte[OUTSIZE_BYTE];
            pOutData = new byte[OUTSIZE_BYTE];

            System.arraycopy(pbszOutBuf, i, pbytInData, 0, OUTSIZE_BYTE);
            OpenIdSecurityData.SeedEncrypt(pbytInData, pdwRoundKey, pOutData);
            System.arraycopy(pOutData, 0, pbszOutBuf, i, OUTSIZE_BYTE);
        }

        if(withReplace)
            return Base64.encodeToString(pbszOutBuf, Base64.DEFAULT).replace("\n","").trim();
        else
            return Base64.encodeToString(pbszOutBuf, Base64.DEFAULT);

    }

}

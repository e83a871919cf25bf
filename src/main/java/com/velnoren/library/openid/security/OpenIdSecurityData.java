/*
 * Encrypts or decrypts one 16-byte block with SEED through BouncyCastle's SEEDEngine.
 * SeedEncRoundKey packs the 16-byte user key big-endian into the first four ints of the round-key
 * array, and processBlock unpacks them back into bytes for the engine. The array must therefore be
 * filled by SeedEncRoundKey, or packed the same way, before SeedEncrypt or SeedDecrypt is called.
 */
package com.velnoren.library.openid.security;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * SEED 블록 암호 (16바이트 블록, 16바이트 키).
 * 암호 연산은 BouncyCastle 의 SEED 엔진이 한다: 라운드 키 배열에는 엔진이 라운드 키를 만들 사용자 키를 담는다.
 */
public class OpenIdSecurityData {

    private static final int BLOCK_SIZE = 16;

    public static void SeedEncRoundKey(int[] pdwRoundKey, byte[] pbUserKey) {
        java.util.Arrays.fill(pdwRoundKey, 0);
        for (int i = 0; i < BLOCK_SIZE; i++) {
            // For example, key bytes 0x01 0x02 0x03 0x04 become pdwRoundKey[0] = 0x01020304. The &
            // 0xFF stops a negative byte from sign-extending over the higher bytes. The array
            // needs at least four elements and the key at least 16 bytes.
            pdwRoundKey[i / 4] |= (pbUserKey[i] & 0xFF) << (24 - 8 * (i % 4));
        }
    }

    public static void SeedEncrypt(byte[] pbData, int[] pdwRoundKey, byte[] outData) {
        processBlock(true, pbData, pdwRoundKey, outData);
    }

    public static void SeedDecrypt(byte[] pbData, int[] pdwRoundKey, byte[] outData) {
        processBlock(false, pbData, pdwRoundKey, outData);
    }

    private static void processBlock(boolean encrypt, byte[] in, int[] pdwRoundKey, byte[] out) {
        byte[] userKey = new byte[BLOCK_SIZE];
        for (int i = 0; i < BLOCK_SIZE; i++) {
            userKey[i] = (byte) (pdwRoundKey[i / 4] >>> (24 - 8 * (i % 4)));
        }
        SEEDEngine engine = new SEEDEngine();
        // A new engine is made for every block, so no state carries between calls. Both in and out
        // need 16 bytes from index 0.
        engine.init(encrypt, new KeyParameter(userKey));
        engine.processBlock(in, 0, out, 0);
    }
}

/*
 * Checks SecurityDigest.encrypt: SHA256 gives the lowercase hex digest of the text, while empty
 * input, SecurityType.NONE and a null type each return the input unchanged.
 */
package com.valmefen.widget.util.security

import org.junit.Assert.assertEquals
import org.junit.Test

class SecurityDigestTest {
    @Test
    fun encryptHashesByTypeAndLeavesEmptyOrPlainTextAlone() {
        assertEquals(
            "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
            SecurityDigest.encrypt("abc", SecurityType.SHA256)
        )
        assertEquals("", SecurityDigest.encrypt("", SecurityType.SHA256))
        assertEquals("abc", SecurityDigest.encrypt("abc", SecurityType.NONE))
        assertEquals("abc", SecurityDigest.encrypt("abc", null))
    }
}

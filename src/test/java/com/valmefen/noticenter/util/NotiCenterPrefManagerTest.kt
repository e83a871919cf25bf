/*
 * Checks that NotiCenterPrefManager stores the member number in its shared preferences in a
 * changed form, yet gives the original back through memNo.
 */
package com.valmefen.noticenter.util

import android.content.Context
import com.valmefen.noticenter.resetSingleton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NotiCenterPrefManagerTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = resetSingleton(NotiCenterPrefManager, NotiCenterPrefManager::class.java)

    @Test
    fun memberNumberIsStoredSeedEncryptedAndReadBack() {
        val prefs = NotiCenterPrefManager.getInstance(app)

        prefs.memNo = "20230001"

        // Reads the raw value straight from the same preferences file and key the manager writes,
        // without going through memNo's decoding.
        val stored = app.getSharedPreferences(NotiCenterConstant.PREF_NAME, Context.MODE_PRIVATE)
            .getString(NotiCenterConstant.MEM_NO, null)
        assertNotEquals("20230001", stored)
        assertEquals("20230001", prefs.memNo)
    }
}

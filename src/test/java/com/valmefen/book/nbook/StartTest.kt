/*
 * Launches the app through AppLauncher, records each screen's name, and checks both the path from
 * intro through the permission notice to home and the URL the home page's web view last loaded.
 */
package com.valmefen.book.nbook

import android.webkit.WebView
import com.valmefen.app.R
import com.valmefen.book.nbook.fragment.BookHomeFragment
import com.valmefen.widget.permission.PermissionNotiAlert
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun startsFromIntroThroughThePermissionNoticeToTheHomePage() {
        val screens = mutableListOf<String>()
        // The callback's dialog is null for activity screens, so only dialog screens are
        // type-checked.
        val home = AppLauncher.launch { name, _, dialog -> screens += name; if (dialog != null) assertTrue(dialog is PermissionNotiAlert) }

        assertEquals(listOf("IntroActivity", "PermissionNotiAlert", "HomeActivity"), screens)
        // single() fails the test if home holds no BookHomeFragment or more than one.
        val fragment = home.supportFragmentManager.fragments.filterIsInstance<BookHomeFragment>().single()
        val page = fragment.requireView().findViewById<WebView>(R.id.webView2)
        assertEquals(com.valmefen.book.nbook.Config.SERVICEURL + "/main/", shadowOf(page).lastLoadedUrl)
    }
}

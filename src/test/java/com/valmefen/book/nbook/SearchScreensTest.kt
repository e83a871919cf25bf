package com.valmefen.book.nbook

import android.Manifest
import android.os.Looper
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import androidx.viewpager.widget.ViewPager
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.valmefen.app.R
import com.valmefen.book.nbook.activity.HomeActivity
import com.valmefen.book.nbook.fragment.BarcodeSearchFragment
import com.valmefen.book.nbook.fragment.BookHomeFragment
import com.valmefen.book.nbook.fragment.ScannerFragment
import com.valmefen.book.nbook.fragment.SearchMainFragment
import com.valmefen.book.nbook.fragment.UsedBookTextSearchFragment
import com.valmefen.book.nbook.fragment.WebDetailFragment
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config as RoboConfig

/** The barcode and title search screens, opened as the home page opens them. */
@RunWith(RobolectricTestRunner::class)
@RoboConfig(shadows = [PhoneTabHost::class, PhoneTabHost.Spec::class])
class SearchScreensTest {
    private fun idle(times: Int = 10) = repeat(times) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20)
    }

    /** The home page navigates to [url]; returns the search screen it opened. */
    private fun open(home: HomeActivity, url: String): SearchMainFragment {
        val page = home.supportFragmentManager.fragments.filterIsInstance<BookHomeFragment>().single().requireView().findViewById<WebView>(R.id.webView2)
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, url)
        idle()
        return home.visibleFragment as SearchMainFragment
    }

    private fun page(search: SearchMainFragment) = search.requireView().findViewById<ViewPager>(R.id.viewpager)!!.currentItem

    /** Every URL the app's web views were last told to load. */
    private fun loaded(home: HomeActivity): List<String?> = home.supportFragmentManager.fragments.mapNotNull {
        when (it) {
            is BookHomeFragment -> it.contentWeb
            is WebDetailFragment -> it.webView
            else -> null
        }
    }.map { shadowOf(it).lastLoadedUrl }

    private fun submit(edit: EditText, text: String) {
        edit.setText(text)
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idle()
    }

    @Test
    fun manualIsbnTabSearchesInMainAndUsedModes() {
        val home = AppLauncher.launch()

        var search = open(home, "interparknbook://runbacodescan?tp=barcodeinput")
        assertEquals(1, page(search))
        var manual = search.childFragmentManager.fragments.filterIsInstance<BarcodeSearchFragment>().single()
        submit(manual.requireView().findViewById(R.id.editsearch)!!, "9788936434120")
        assertTrue(home.visibleFragment !is SearchMainFragment)
        assertEquals(Config.SEARCH_URL + "9788936434120&isbnchkyn=Y", (home.visibleFragment as WebDetailFragment).webView.let { shadowOf(it).lastLoadedUrl })
        home.goDefaultHome(); idle()

        search = open(home, "interparknbook://runbacodescanused?tp=barcodeinputused")
        assertEquals(1, page(search))
        manual = search.childFragmentManager.fragments.filterIsInstance<BarcodeSearchFragment>().single()
        submit(manual.requireView().findViewById(R.id.editsearch)!!, "9788936434120")
        assertTrue(home.visibleFragment !is SearchMainFragment)
        assertTrue(loaded(home).toString(), loaded(home).any { it!!.startsWith(Config.UsedLink) && it.endsWith("sc.searchWd=9788936434120&sc.searchTarget=barcodeInputUsed") })
    }

    @Test
    fun cameraTabSearchesTheScannedIsbnInMainAndUsedModes() {
        val home = AppLauncher.launch()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)

        var search = open(home, "interparknbook://runbacodescan?tp=barcodescan")
        assertEquals(0, page(search))
        // The scanner hands its result to the ResultHandler, as the library does on a decoded frame.
        search.childFragmentManager.fragments.filterIsInstance<ScannerFragment>().single().handleResult(Result("9791190090018", null, null, BarcodeFormat.EAN_13))
        idle()
        assertEquals(Config.SEARCH_URL + "9791190090018&isbnchkyn=Y", shadowOf((home.visibleFragment as WebDetailFragment).webView).lastLoadedUrl)
        home.goDefaultHome(); idle()

        search = open(home, "interparknbook://runbacodescanused?tp=barcodescenused")
        assertEquals(0, page(search))
        search.childFragmentManager.fragments.filterIsInstance<ScannerFragment>().single().handleResult(Result("9791190090018", null, null, BarcodeFormat.EAN_13))
        idle()
        assertTrue(home.visibleFragment !is SearchMainFragment)
        assertTrue(loaded(home).toString(), loaded(home).any { it!!.startsWith(Config.UsedLink) && it.endsWith("sc.searchWd=9791190090018&sc.searchTarget=autoSearchUsed") })
    }

    @Test
    fun titleTabSearchesUsedBooksByTitle() {
        val home = AppLauncher.launch()

        val search = open(home, "interparknbook://runbacodescanused?tp=autosearchused")
        assertEquals(2, page(search))
        val title = search.childFragmentManager.fragments.filterIsInstance<UsedBookTextSearchFragment>().single()
        submit(title.mEditsearch, "토지")
        assertTrue(home.visibleFragment !is SearchMainFragment)
        assertTrue(loaded(home).toString(), loaded(home).any { it!!.startsWith(Config.UsedLink) && it.endsWith("sc.searchWd=%C5%E4%C1%F6&sc.searchTarget=SEARCH_KEYWORD_APPBOOK") })
    }
}

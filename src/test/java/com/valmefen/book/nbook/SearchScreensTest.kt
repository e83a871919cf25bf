/*
 * Opens the search screen through the home page's scan commands and plays a user searching from
 * each tab, then checks which search URL the app loaded. open sends the command URL to the home
 * page's web view and returns the search fragment that became visible, and page reads which tab it
 * shows. submit types into a tab's field and presses the keyboard's search key. frame draws a real
 * barcode into a camera preview frame and hands it to the scanner. The PhoneTabHost shadows let
 * TabHost's own code run for the tabbed fragments.
 */
package com.valmefen.book.nbook

import android.Manifest
import android.hardware.Camera
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import androidx.viewpager.widget.ViewPager
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.valmefen.app.R
import com.valmefen.book.nbook.ServerJobs.idle
import com.valmefen.book.nbook.activity.HomeActivity
import com.valmefen.book.nbook.fragment.BarcodeSearchFragment
import com.valmefen.book.nbook.fragment.BookHomeFragment
import com.valmefen.book.nbook.fragment.ScannerFragment
import com.valmefen.book.nbook.fragment.SearchMainFragment
import com.valmefen.book.nbook.fragment.UsedBookTextSearchFragment
import com.valmefen.book.nbook.fragment.WebDetailFragment
import me.dm7.barcodescanner.core.CameraPreview
import me.dm7.barcodescanner.core.CameraWrapper
import me.dm7.barcodescanner.zxing.ZXingScannerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config as RoboConfig
import org.robolectric.shadows.ShadowCamera
import org.robolectric.util.ReflectionHelpers

/** The barcode and title search screens, opened as the home page opens them. */
@RunWith(RobolectricTestRunner::class)
@RoboConfig(shadows = [PhoneTabHost::class, PhoneTabHost.Spec::class])
class SearchScreensTest {
    /** The home page navigates to [url]; returns the search screen it opened. */
    private fun open(home: HomeActivity, url: String): SearchMainFragment {
        // The web view is found by id under the home fragment's view, so the home screen must
        // already be launched.
        val page = home.supportFragmentManager.fragments.filterIsInstance<BookHomeFragment>().single().requireView().findViewById<WebView>(R.id.webView2)
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, url)
        idle(10)
        // The cast fails the test if the command opened any other screen.
        return home.visibleFragment as SearchMainFragment
    }

    /**
     * The tab index: the tests expect 0 for camera, 1 for manual ISBN and 2 for title search.
     */
    private fun page(search: SearchMainFragment) = search.requireView().findViewById<ViewPager>(R.id.viewpager)!!.currentItem

    /** Every URL the app's web views were last told to load. */
    private fun loaded(home: HomeActivity): List<String?> = home.supportFragmentManager.fragments.mapNotNull {
        when (it) {
            is BookHomeFragment -> it.contentWeb
            is WebDetailFragment -> it.webView
            else -> null
        }
    }.map { shadowOf(it).lastLoadedUrl }

    /**
     * Pressing the search action is what submits the search, as on a keyboard.
     */
    private fun submit(edit: EditText, text: String) {
        edit.setText(text)
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idle(10)
    }

    /** The camera hands the scanner a preview frame (NV21, as phones send) that shows [text] as a [format] code. */
    private fun frame(search: SearchMainFragment, format: BarcodeFormat, text: String) {
        val view = search.childFragmentManager.fragments.filterIsInstance<ScannerFragment>().single().requireView().requireViewById<ZXingScannerView>(R.id.zxingview)
        // The camera is private to the scanner view, so it is read by reflection.
        val camera = ReflectionHelpers.getField<CameraWrapper>(view, "mCameraWrapper").mCamera
        // Robolectric makes no surface: start the preview as a phone does once the preview's surface is there.
        if (!shadowOf(camera).isPreviewing) ReflectionHelpers.getField<CameraPreview>(view, "mPreview").showCameraPreview()
        val size = camera.parameters.previewSize
        // The scan area in preview coordinates, which is where the barcode has to be drawn.
        val box = view.getFramingRectInPreview(size.width, size.height)
        // The code fills three quarters of the area: a 400 by 300 area gets a 300 by 225 code.
        val code = MultiFormatWriter().encode(text, format, box.width() * 3 / 4, box.height() * 3 / 4)
        // An NV21 frame holds width×height luma bytes followed by half as many chroma bytes, so
        // 640×480 needs 460,800 bytes. -1 is the byte 255, which makes every luma sample white.
        val data = ByteArray(size.width * size.height * 3 / 2) { -1 }
        for (y in 0 until code.height) for (x in 0 until code.width) {
            // Dark modules become 0 in the luma plane. The offset of one eighth of the area on
            // each side centres the code inside it.
            if (code[x, y]) data[(box.top + box.height() / 8 + y) * size.width + box.left + box.width() / 8 + x] = 0
        }
        // Hands the frame to the preview callback the scanner registered, as the camera does for
        // each frame.
        shadowOf(camera).invokePreviewCallback(data)
        idle(10)
    }

    @Test
    fun manualIsbnTabSearchesInMainAndUsedModes() {
        val home = AppLauncher.launch()

        // The tp parameter picks the tab: barcodeinput opens the manual tab.
        var search = open(home, "interparknbook://runbacodescan?tp=barcodeinput")
        assertEquals(1, page(search))
        var manual = search.childFragmentManager.fragments.filterIsInstance<BarcodeSearchFragment>().single()
        submit(manual.requireView().findViewById(R.id.editsearch)!!, "9788936434120")
        assertTrue(home.visibleFragment !is SearchMainFragment)
        assertEquals(Config.SEARCH_URL + "9788936434120&isbnchkyn=Y", (home.visibleFragment as WebDetailFragment).webView.let { shadowOf(it).lastLoadedUrl })
        // Going back to the default home between modes leaves a single home page for the second
        // open to find.
        home.goDefaultHome(); idle(10)

        search = open(home, "interparknbook://runbacodescanused?tp=barcodeinputused")
        assertEquals(1, page(search))
        manual = search.childFragmentManager.fragments.filterIsInstance<BarcodeSearchFragment>().single()
        submit(manual.requireView().findViewById(R.id.editsearch)!!, "9788936434120")
        assertTrue(home.visibleFragment !is SearchMainFragment)
        // In used-book mode the search goes to a web view whose URL starts with the used-book link
        // and names barcodeInputUsed as the search target.
        assertTrue(loaded(home).toString(), loaded(home).any { it!!.startsWith(Config.UsedLink) && it.endsWith("sc.searchWd=9788936434120&sc.searchTarget=barcodeInputUsed") })
    }

    @Test
    fun cameraTabSearchesTheScannedIsbnInMainAndUsedModes() {
        // Registers a back camera before launch, so the scanner has a camera to open.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        val home = AppLauncher.launch()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)

        var search = open(home, "interparknbook://runbacodescan?tp=barcodescan")
        assertEquals(0, page(search))
        // A code that reads "null" is passed over and the camera goes on to the next frame.
        frame(search, BarcodeFormat.QR_CODE, "null")
        assertTrue(home.visibleFragment is SearchMainFragment)
        frame(search, BarcodeFormat.EAN_13, "9791190090018")
        assertEquals(Config.SEARCH_URL + "9791190090018&isbnchkyn=Y", shadowOf((home.visibleFragment as WebDetailFragment).webView).lastLoadedUrl)
        home.goDefaultHome(); idle(10)

        // The tp value is passed as written. It opens the camera tab, and a scan there searches
        // with the target autoSearchUsed.
        search = open(home, "interparknbook://runbacodescanused?tp=barcodescenused")
        assertEquals(0, page(search))
        frame(search, BarcodeFormat.EAN_13, "9791190090018")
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
        // The title appears in the URL percent-encoded, as the expected bytes show, and the search
        // target is SEARCH_KEYWORD_APPBOOK.
        assertTrue(loaded(home).toString(), loaded(home).any { it!!.startsWith(Config.UsedLink) && it.endsWith("sc.searchWd=%C5%E4%C1%F6&sc.searchTarget=SEARCH_KEYWORD_APPBOOK") })
    }
}

/*
 * Drives the photo upload end to end under Robolectric. A page's web view navigates to a
 * pick-image command and HomeActivity shows a chooser. The test then plays the camera or gallery
 * activity and the outside capture and crop apps: it writes JPEG bytes into the uris those
 * activities hand out and feeds the results back with receiveResult. The camera test reads the
 * script the page was given, fetches the uploaded image from the URL in it, and checks its size
 * and that it decodes. The gallery test makes the book service refuse uploads and expects the page
 * to get 'fail'. The steps must run in this order, because each intent is read from the activity
 * the step before started.
 */
package com.valmefen.book.nbook

import android.app.Activity
import android.app.AlertDialog
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.ListView
import com.valmefen.app.R
import com.valmefen.book.nbook.ServerJobs.waitUntil
import com.valmefen.book.nbook.activity.HomeActivity
import com.valmefen.book.nbook.fragment.BookHomeFragment
import com.valmefen.book.nbook.fragment.WebDetailFragment
import com.valmefen.cameraview.camera.view.InterparkCameraActivity
import com.valmefen.cameraview.freshCapture
import com.valmefen.cameraview.gallery.view.InterparkGalleryActivity
import com.valmefen.cameraview.noisePhoto
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubs.Stubs

/** A page asks for a photo; the app takes it (camera or gallery), shrinks it and uploads it, and tells the page. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageUploadTest {
    /**
     * The Robolectric application. Its content resolver carries every image write, and its
     * resources give the chooser title.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = freshCapture(app)

    /** An outside app (camera, crop) writing into the uri it was handed. */
    private fun writeTo(uri: Uri, bitmap: Bitmap) {
        // JPEG at quality 100. use closes the stream, so the bytes are complete before the
        // activity that owns the uri reads them. The !! fails the test at once if the resolver
        // cannot open the uri.
        app.contentResolver.openOutputStream(uri)!!.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
    }

    /** The chooser HomeActivity shows; [item] 0 is the camera, 1 the gallery. */
    private fun choose(home: HomeActivity, item: Int): Intent {
        // Only the latest dialog is looked at, so choose must run right after the command that
        // opens the chooser. Checking the title makes any other dialog fail here, not later.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.image_post), shadowOf(dialog).title)
        // No row view is passed. Position and id are both item, so 1 selects the gallery row.
        dialog.listView.performItemClick(null, item, item.toLong())
        // The recorded start is consumed here. Its intent is later passed back to receiveResult as
        // the request, which lets HomeActivity match the result to this request.
        return shadowOf(home).nextStartedActivityForResult.intent
    }

    private fun lastScript(webView: WebView): String? {
        // ServerJobs.waitUntil holds until the web view has been given any script at all, which
        // gives the upload time to finish. The value returned is whatever was evaluated last.
        waitUntil("the page's answer") { shadowOf(webView).lastEvaluatedJavascript != null }
        return shadowOf(webView).lastEvaluatedJavascript
    }

    @Test
    fun homePagePhotoFromTheCameraIsShrunkUploadedAndItsUrlHandedToThePage() {
        val home = AppLauncher.launch()
        // single() fails unless exactly one BookHomeFragment is attached.
        val page = home.supportFragmentManager.fragments.filterIsInstance<BookHomeFragment>().single()
            .requireView().findViewById<WebView>(R.id.webView2)!!
        // The app's own WebViewClient is called as the page navigating to the pick-image command
        // would call it. Idling the main looper then lets the chooser appear.
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "interparknbook://pickupimage")
        shadowOf(Looper.getMainLooper()).idle()

        val cameraRequest = choose(home, 0)
        // The chooser's request intent starts the camera activity, which in turn starts the system
        // capture intent read on the next line.
        val cameraActivity = Robolectric.buildActivity(InterparkCameraActivity::class.java, cameraRequest).setup().get()
        val camera = shadowOf(cameraActivity).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        // A 100×80 image is written into the capture intent's EXTRA_OUTPUT uri, the way a camera
        // app would, before the result is delivered.
        writeTo(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!, noisePhoto(100, 80))
        shadowOf(cameraActivity).receiveResult(camera, Activity.RESULT_OK, null)
        // After the capture result the camera activity starts a crop request. Its output gets a
        // larger 1200×900 image, which the upload must bring within the size checked below.
        val crop = shadowOf(cameraActivity).nextStartedActivityForResult.intent
        writeTo(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!, noisePhoto(1200, 900))
        shadowOf(cameraActivity).receiveResult(crop, Activity.RESULT_OK, null)
        // The camera activity's own result code and intent are relayed to HomeActivity against the
        // original request, and that is what starts the upload.
        shadowOf(home).receiveResult(cameraRequest, shadowOf(cameraActivity).resultCode, shadowOf(cameraActivity).resultIntent)

        val script = lastScript(page)!!
        // matchEntire needs the whole script to be exactly one setImgUrl call carrying an https
        // URL on the service's upload path. Group 1 is that URL.
        val url = Regex("app\\.setImgUrl\\('(https://mbook\\.valmefen\\.com/upload/[^']+)'\\)").matchEntire(script)!!.groupValues[1]
        // 페이지가 그 주소로 보여 줄 이미지
        val uploaded = URL(url).openStream().use { it.readBytes() }
        // 1..1048576 means not empty and at most 1024 × 1024 bytes.
        assertTrue("${uploaded.size} bytes", uploaded.size in 1..1048576)
        // decodeByteArray gives null for bytes that are not an image. The width check then throws
        // and the test fails.
        val bitmap = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.size)
        assertTrue(bitmap.width > 0 && bitmap.height > 0)
    }

    @Test
    fun detailPagePhotoFromTheGalleryTellsThePageFailWhenTheServiceRefusesIt() {
        // A JPEG row is added to MediaStore before the app starts, so the gallery has a picture to
        // list.
        val uri = app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_1.jpg")
            put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera/")
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        })!!
        writeTo(uri, noisePhoto(60, 40))
        val home = AppLauncher.launch()
        // Opens a detail page on the service's review path. The upload command below comes from
        // that sub-page, not from the home page.
        home.goDetailWebView(Config.SERVICEURL + "/event/review")
        shadowOf(Looper.getMainLooper()).idle()
        val page = home.supportFragmentManager.fragments.filterIsInstance<WebDetailFragment>().single().webView!!
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "interparknbook://uploadpic")
        shadowOf(Looper.getMainLooper()).idle()

        val galleryRequest = choose(home, 1)
        val gallery = Robolectric.buildActivity(InterparkGalleryActivity::class.java, galleryRequest).setup().get()
        // The gallery views are reached by position. The first child of content is a LinearLayout,
        // and its first child is clicked first as a ListView and then as a GridView. So the test
        // relies on the list click replacing that slot with a grid of pictures.
        val content = gallery.findViewById<ViewGroup>(android.R.id.content)!!
        ((content.getChildAt(0) as LinearLayout).getChildAt(0) as ListView).performItemClick(null, 0, 0)
        ((content.getChildAt(0) as LinearLayout).getChildAt(0) as GridView).performItemClick(null, 0, 0)
        val crop = shadowOf(gallery).nextStartedActivityForResult.intent
        // The crop output gets a 40×40 image before the gallery receives the crop result.
        writeTo(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!, noisePhoto(40, 40))
        shadowOf(gallery).receiveResult(crop, Activity.RESULT_OK, null)

        // refuseUploads lives on the shared Stubs.book object. It is reset in finally so that
        // later tests see uploads accepted again.
        Stubs.book.refuseUploads = true
        try {
            shadowOf(home).receiveResult(galleryRequest, shadowOf(gallery).resultCode, shadowOf(gallery).resultIntent)
            // A refused upload must reach the page as exactly this script, with 'fail' in place of
            // a URL.
            assertEquals("app.setImgUrl('fail')", lastScript(page))
        } finally {
            Stubs.book.refuseUploads = false
        }
    }
}

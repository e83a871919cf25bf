/*
 * Drives the camera and gallery flows under Robolectric by standing in for the outside apps. Each
 * test captures the intent a Builder hands to its launcher and starts the activity with it. It
 * then writes images into the output uris of the intents the activity starts and answers them with
 * receiveResult. Outcomes are checked through the result code and the image sizes read back from
 * the returned paths. freshCapture clears CaptureUtil's static crop files and FileProvider's root
 * cache before each test, because both outlive a single test.
 */
package com.valmefen.cameraview

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.ExifInterface
import android.net.Uri
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.Button
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.ListView
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.FileProvider
import com.valmefen.app.R
import com.valmefen.cameraview.camera.cropwindow.CropOverlayView
import com.valmefen.cameraview.camera.view.CameraPreviewActivity
import com.valmefen.cameraview.camera.view.CropImageActivity
import com.valmefen.cameraview.camera.view.InterparkCameraActivity
import com.valmefen.cameraview.gallery.view.InterparkGalleryActivity
import com.valmefen.cameraview.util.CaptureUtil
import com.velnoren.library.network.systemcheck.periodicinspection.SystemCheckActivityForResult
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
import java.io.File
import java.util.Random

/** Camera and photo permissions granted, and no crop files or FileProvider roots left from another test. */
fun freshCapture(app: Application) {
    // With these granted on the shadow application, permission checks pass, so the screens can go
    // straight to camera and media access.
    shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
    // CaptureUtil keeps the current crop's files in statics; clearing both keeps one test's paths
    // out of the next.
    CaptureUtil.mBeforePhotoCropFile = null
    CaptureUtil.mCropFile = null
    // FileProvider keeps its roots per authority in a static cache; each test has its own files folder.
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
}

/** A photo of noise, as a phone's camera takes it: large ones stay over 1 MiB as JPEG. */
fun noisePhoto(width: Int, height: Int): Bitmap {
    // A fixed seed gives the same pixels, and so the same JPEG size, on every run.
    val random = Random(1)
    return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply {
        // OR with Color.BLACK sets the alpha byte to 0xFF, so every pixel is opaque random colour.
        // Such noise compresses poorly, which keeps a 1200×900 photo at quality 100 over the 1 MiB
        // asserted later.
        setPixels(IntArray(width * height) { random.nextInt() or Color.BLACK }, 0, width, 0, 0, width, height)
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CameraViewTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = freshCapture(app)

    /** What a Builder hands to the caller's launcher, as HomeActivity's launcher would start it. */
    private fun launched(start: (ActivityResultLauncher<Intent>) -> Unit): Intent {
        var intent: Intent? = null
        // The launcher only records the intent and starts nothing, so the test builds the activity
        // itself from what it receives.
        start(object : ActivityResultLauncher<Intent>() {
            override fun launch(input: Intent, options: ActivityOptionsCompat?) {
                intent = input
            }

            override fun unregister() {}
            override fun getContract() = SystemCheckActivityForResult()
        })
        return intent!!
    }

    private fun jpeg(width: Int, height: Int): Bitmap =
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }

    /** An outside app (camera, crop) writing into the uri it was handed. */
    private fun writeTo(uri: Uri, width: Int, height: Int) {
        app.contentResolver.openOutputStream(uri)!!.use { jpeg(width, height).compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    private fun size(path: String): Pair<Int, Int> {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        return options.outWidth to options.outHeight
    }

    @Test
    fun systemCameraThenDefaultCropHandsBackTheCroppedImagePath() {
        // With both defaults on, the flow is the system camera followed by the system crop, and
        // each is checked below by its intent action.
        val intent = launched {
            InterparkCameraActivity.Builder(app).isDefaultCrop(true).isDefaultCamera(true).setBuildConfigAppId("com.valmefen.app")
                .setExtraKey("image_path").start(it)
        }
        val activity = Robolectric.buildActivity(InterparkCameraActivity::class.java, intent).setup().get()

        val camera = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        // Stands in for the camera app: an 80×60 photo is written where EXTRA_OUTPUT points.
        writeTo(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!, 80, 60)
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null)

        val crop = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals("com.android.camera.action.CROP", crop.action)
        // The crop's input uri must hold that same 80×60 photo, showing it reaches the crop
        // without resizing.
        assertEquals(80 to 60, app.contentResolver.openInputStream(crop.data!!)!!.use {
            BitmapFactory.decodeStream(it).let { bm -> bm.width to bm.height }
        })
        writeTo(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!, 40, 40)
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null)

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The path comes back under the key given to setExtraKey, and it names the 40×40 crop
        // output.
        assertEquals(40 to 40, size(shadowOf(activity).resultIntent.getStringExtra("image_path")!!))
    }

    @Test
    fun galleryHandsBackThePickedPhotoCropped() {
        // 기기에서처럼 사진을 미디어 저장소에 넣고 그 uri 에 쓴다; 폴더 이름(bucket)은 저장소가 정한다
        listOf("DCIM/Camera/" to 30, "Pictures/Screenshots/" to 40, "DCIM/Camera/" to 50).forEachIndexed { i, (folder, width) ->
            val uri = app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
                // Three photos, two of them in DCIM/Camera; widths of 30, 40 and 50 make each one
                // recognisable by size.
                put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_$i.jpg")
                put(MediaStore.Images.Media.RELATIVE_PATH, folder)
                put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            })!!
            app.contentResolver.openOutputStream(uri)!!.use { jpeg(width, 20).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }

        val intent = launched {
            InterparkGalleryActivity.Builder(app).multiPic(false).setLimitPickCount(1).setDefaultCrop(true).setPickData(null)
                .setShowItemCount(4).setBuildConfigAppId("com.valmefen.app").setPickCountColor(Color.parseColor("#FFFFFF"))
                .setExtraKey("single_pick_data").start(it)
        }
        val activity = Robolectric.buildActivity(InterparkGalleryActivity::class.java, intent).setup().get()
        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!

        val buckets = (content.getChildAt(0) as LinearLayout).getChildAt(0) as ListView
        // The three photos fall into two buckets, and the assertions below expect one keyed "DCIM"
        // that holds two photos.
        assertEquals(2, buckets.adapter.count)
        // Buckets are Map entries keyed by name, and their order is not assumed, so the DCIM index
        // is searched for.
        val dcim = (0 until 2).first { (buckets.adapter.getItem(it) as Map.Entry<*, *>).key == "DCIM" }
        buckets.performItemClick(null, dcim, dcim.toLong())
        val grid = (content.getChildAt(0) as LinearLayout).getChildAt(0) as GridView
        assertEquals(2, grid.adapter.count)
        // IMG_2 is the third inserted photo, the 50×20 one, which is why the crop input below is
        // 50×20.
        val picked = (0 until 2).first { (grid.adapter.getItem(it) as String).contains("IMG_2") }
        grid.performItemClick(null, picked, picked.toLong())

        val crop = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals("com.android.camera.action.CROP", crop.action)
        assertEquals(50 to 20, app.contentResolver.openInputStream(crop.data!!)!!.use {
            BitmapFactory.decodeStream(it).let { bm -> bm.width to bm.height }
        })
        writeTo(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!, 20, 20)
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null)

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = shadowOf(activity).resultIntent.getStringArrayListExtra("single_pick_data")!!
        // A single pick with a limit of 1 hands back a list of one path, and it points at the
        // 20×20 crop output.
        assertEquals(1, result.size)
        assertEquals(20 to 20, size(result[0]))
    }

    @Test
    fun getRotationBitmapBringsAFileOverOneMebibyteUnderItTurnedUpright() {
        var someOutputFile = File(app.filesDir, "big.jpg")
        someOutputFile.outputStream().use { noisePhoto(1200, 900).compress(Bitmap.CompressFormat.JPEG, 100, it) }
        ExifInterface(someOutputFile.absolutePath).apply {
            // An upright 1200×900 image tagged ROTATE_90 should come out taller than wide, which
            // the last assertion checks.
            setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_90.toString())
            saveAttributes()
        }
        assertTrue(someOutputFile.length() > 1048576)

        // HomeActivity.uploadImage 의 반복 그대로
        var count = 0
        var degree = 0
        do {
            // degree becomes 2 while the file is over 1 MiB and is never set back; count passes
            // each call its pass number.
            if (someOutputFile.length() > 1048576) {
                degree = 2
            }
            someOutputFile = CaptureUtil.getRotationBitmap(someOutputFile, "BookDiary", degree, count, app)
            count++
        } while (someOutputFile.length() > 1048576)

        // The loop ends only when the result is at most 1 MiB; the lower bound also rules out an
        // empty file.
        assertTrue(someOutputFile.exists() && someOutputFile.length() in 1..1048576)
        val (width, height) = size(someOutputFile.absolutePath)
        assertTrue("upright: $width x $height", height > width)
    }

    @Test
    fun inAppCropSavesTheChosenArea() {
        // The test sets these statics as the crop screen's source and destination, so both are in
        // place before the activity is built.
        CaptureUtil.mBeforePhotoCropFile = File(app.filesDir, "before.jpg").apply {
            outputStream().use { jpeg(200, 100).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        CaptureUtil.mCropFile = File(app.filesDir, "crop.jpg")
        // visible() attaches the window so the overlay is laid out, and idling the looper runs
        // posted work before cropRect is read.
        val activity = Robolectric.buildActivity(CropImageActivity::class.java).setup().visible().get()
        shadowOf(android.os.Looper.getMainLooper()).idle()

        // 오른쪽 아래 모서리를 이미지 가운데로 끈다
        val overlay = activity.findViewById<CropOverlayView>(R.id.CropOverlayView)!!
        // The expected 100×50 follows if this area spans the whole 200×100 image: moving its
        // bottom-right corner to the centre halves both sides.
        val area = overlay.cropRect
        val time = SystemClock.uptimeMillis()
        overlay.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, area.right, area.bottom, 0))
        overlay.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, area.centerX(), area.centerY(), 0))
        overlay.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, area.centerX(), area.centerY(), 0))
        // The bar is the root's second child; the test expects a click on the bar's second child
        // to save the crop and set RESULT_OK.
        val bar = (activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup).getChildAt(1) as LinearLayout
        (bar.getChildAt(1) as Button).performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(100 to 50, size(CaptureUtil.mCropFile.absolutePath))
    }

    @Test
    fun resultCodesRetakeCropAgainAndFallBackToTheSystemCamera() {
        // Without isDefaultCamera or isDefaultCrop, the first screen started is the app's own
        // CameraPreviewActivity rather than the system camera.
        val intent = launched { InterparkCameraActivity.Builder(app).setBuildConfigAppId("com.valmefen.app").setExtraKey("image_path").start(it) }
        val activity = Robolectric.buildActivity(InterparkCameraActivity::class.java, intent).setup().get()
        val shadow = shadowOf(activity)
        fun next() = shadow.nextStartedActivityForResult.intent
        // Explicit intents are compared by class name and implicit ones by action, so app screens
        // and the system camera fit one check.
        fun Intent.screen() = component?.className ?: action

        var started = next()
        assertEquals(CameraPreviewActivity::class.java.name, started.screen())
        // 앱 카메라 15502(갤러리에서 고름) → 크롭
        shadow.receiveResult(started, 15502, null)
        started = next()
        assertEquals(CropImageActivity::class.java.name, started.screen())
        // 크롭 15501 → 다시 촬영
        shadow.receiveResult(started, 15501, null)
        started = next()
        assertEquals(CameraPreviewActivity::class.java.name, started.screen())
        // 앱 카메라 15503 → 기본 카메라
        shadow.receiveResult(started, 15503, null)
        started = next()
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.screen())
        // 기본 카메라 사진은 줄이고 회전을 반영한 뒤 앱 크롭으로
        writeTo(started.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!, 80, 60)
        shadow.receiveResult(started, Activity.RESULT_OK, null)
        started = next()
        // Unlike the first test, where default crop was set, the system camera's photo goes on to
        // the in-app CropImageActivity.
        assertEquals(CropImageActivity::class.java.name, started.screen())
        // 크롭 15502 → 크롭 다시
        shadow.receiveResult(started, 15502, null)
        started = next()
        assertEquals(CropImageActivity::class.java.name, started.screen())
        // Asking for the crop again keeps the activity open; only the cancel below finishes it.
        assertTrue(!activity.isFinishing)
        // 크롭 취소 → 닫힘
        shadow.receiveResult(started, Activity.RESULT_CANCELED, null)
        assertTrue(activity.isFinishing)
        // A cancelled crop is passed on to the caller as RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadow.resultCode)
    }
}

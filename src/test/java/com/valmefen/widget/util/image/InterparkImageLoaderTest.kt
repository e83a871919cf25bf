/*
 * Loads a drawable resource into an ImageView through InterparkImageLoader's builder and waits for
 * the ready callback. It then checks that the same drawable sits in the view with the requested
 * scale type. A second test checks how round tokens map to RadiusType values and that an unknown
 * corner throws.
 */
package com.valmefen.widget.util.image

import android.graphics.drawable.Drawable
import android.os.Looper
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.valmefen.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InterparkImageLoaderTest {

    @Test
    fun loadsAnImageIntoTheViewThroughGlide() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val imageView = ImageView(activity)
        // The image view is set as the content, so it is attached and gets a size from layout
        // before the load targets it.
        activity.setContentView(imageView)
        var ready: Drawable? = null

        InterparkImageLoader.Builder()
            .loadDrawable(R.drawable.interlib_perm_camera, ImageView.ScaleType.CENTER_CROP)
            .radius(4, RadiusType.TOP)
            .setDrawableLoadListener(object : InterparkImageDrawableLoadListener {
                override fun onResourceReady(resource: Drawable?) {
                    ready = resource
                }

                override fun onLoadFailed() = fail("the load failed")
            })
            .into(imageView)

        // The loop runs posted main-looper work and sleeps 20 ms between rounds until ready is set
        // or 10 seconds pass; on timeout ready stays null and assertNotNull fails.
        val deadline = System.currentTimeMillis() + 10_000
        while (ready == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // One more idle runs any work still queued after the callback, before the view's drawable
        // and scale type are checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(ready)
        assertSame(ready, imageView.drawable)
        assertEquals(ImageView.ScaleType.CENTER_CROP, imageView.scaleType)
    }

    @Test
    fun roundTokensNameTheirCorners() {
        // The text after round names the corners: nothing means ALL, _top means TOP, and
        // _bottom_right means BOTTOM_RIGHT.
        assertEquals(RadiusType.ALL, InterparkImageLoadTransform.getRadiusType("round"))
        assertEquals(RadiusType.TOP, InterparkImageLoadTransform.getRadiusType("round_top"))
        assertEquals(RadiusType.BOTTOM_RIGHT, InterparkImageLoadTransform.getRadiusType("round_bottom_right"))
        // An unknown corner throws, so Builder.transform drops the token.
        try {
            // Reaching the catch is the pass; fail throws AssertionError, which this catch does
            // not take, so a missing exception still fails the test.
            InterparkImageLoadTransform.getRadiusType("round_middle")
            fail("an unknown corner should throw")
        } catch (e: IllegalArgumentException) {
        }
    }
}

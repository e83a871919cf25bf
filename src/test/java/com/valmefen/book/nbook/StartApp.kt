package com.valmefen.book.nbook

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README): runs the app under Robolectric from its launcher activity until
 * HomeActivity shows the home page, printing each screen it passes and saving a PNG of it in
 * app/target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val dir = File("target/screens").apply { mkdirs() }
        var count = 0
        AppLauncher.launch { name, activity, dialog ->
            val view = dialog?.window?.decorView ?: activity.window.decorView
            val file = File(dir, "${++count}-$name.png")
            save(view, file, dialog != null)
            println("Screen $count: $name (${activity.javaClass.name}) -> ${file.absolutePath}")
        }
    }

    private fun save(view: View, file: File, layout: Boolean) {
        if (layout || view.width == 0 || view.height == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        }
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

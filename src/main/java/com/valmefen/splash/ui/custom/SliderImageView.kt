/*
 * Draws a bitmap scaled to fill the view's height and shows only a view-wide window of it, which
 * an animation slides sideways. onMeasure works out the scale and the window's width in bitmap
 * pixels, then sets the source and draw bounds. onDraw moves the window's left edge by the
 * animation's progress times an offset capped at 200 bitmap pixels. startAnimation supplies that
 * progress, from 0 to 1, on each frame. A bitmap must be set before measuring, because the bounds
 * are computed only then.
 */
package com.valmefen.splash.ui.custom

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.Transformation
import androidx.annotation.FloatRange
import kotlin.math.roundToInt

class SliderImageView : View {

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Width of the source window in bitmap pixels: the view width divided by aspectRatio.
     */
    private var aspectRatioWidth = 0f
    private var aspectRatio = 0f
    private val mSrcBounds = Rect()
    private val mDrawBounds = Rect()
    private val mBitmapPaint = Paint()

    /**
     * Animation progress from 0 to 1, written by the animation on each frame and read by onDraw.
     */
    private var mAnimateFactor = 0f
    private var mDurationMillis = 2000

    private var mRangeRatio = .5f
    private var mBitmapImage: Bitmap? = null

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mBitmapImage = null
        stopAnimation()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        mBitmapImage?.let {
            // When the window would be wider than the bitmap, the whole bitmap width is stretched
            // across the view and nothing slides.
            if (aspectRatioWidth > it.width) {
                mSrcBounds.left = 0
                mSrcBounds.right = it.width
                canvas.drawBitmap(it, mSrcBounds, mDrawBounds, mBitmapPaint)
            } else {

                // 이미지 크기에서 측정된 이미지 크기(aspectRatioWidth)
                val maxOffset = Math.abs(it.width-aspectRatioWidth.toInt()).coerceAtMost(200)
                // Example: a 1080x600 view with a 2000x1000 bitmap gives a window 1800 wide and a
                // maxOffset of 200. At progress 0.5 the source spans 100 to 1900.
                val offset = mAnimateFactor * maxOffset

                mSrcBounds.left = offset.roundToInt()
                mSrcBounds.right = aspectRatioWidth.toInt() + mSrcBounds.left
                canvas.drawBitmap(it, mSrcBounds, mDrawBounds, mBitmapPaint)
            }

        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        mBitmapImage?.let {
            aspectRatio = measuredHeight.toFloat() / it.height.toFloat()
            aspectRatioWidth = measuredWidth.toFloat() / aspectRatio
            mSrcBounds.set(0, 0, aspectRatioWidth.toInt(), it.height)
            mDrawBounds.set(0, 0, measuredWidth, measuredHeight)
            invalidate()
        }
    }

    /**
     * Asks for a new layout, since source and draw bounds are computed in onMeasure, and only
     * while a bitmap is set.
     */
    fun setBitmapImage(bitmap: Bitmap?) {
        mBitmapImage = bitmap
        requestLayout()
        invalidate()
    }

    /**
     * Only read when startAnimation builds its animation, so set it before starting.
     */
    fun setDurationMillis(durationMillis: Int) {
        mDurationMillis = durationMillis
    }

    fun setRangePercent(@FloatRange(from = 0.0, to = 1.0) ratio: Float) {
        mRangeRatio = ratio
    }

    fun startAnimation() {
        val animation = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                super.applyTransformation(interpolatedTime, t)
                mAnimateFactor = interpolatedTime
                invalidate()
            }
        }
        animation.interpolator = LinearInterpolator()
        animation.duration = mDurationMillis.toLong()
        animation.startTime = 300
        // Calls View's own startAnimation(Animation) overload, not this method.
        startAnimation(animation)
    }

    /**
     * Stops the slide animation.
     */
    fun stopAnimation() {
        clearAnimation()
    }

    constructor(context: Context?) : super(context)
}

/*
 * Maps the round-corner names used in transform strings to RadiusType values, and provides two
 * Glide bitmap transformations that draw a border. InlineBorderTransformation paints a Drawable
 * over the image at the image's own size. OutlineBorderTransformation shrinks the image inward and
 * strokes rectangles around it. Both feed Glide's caches through equals, hashCode and
 * updateDiskCacheKey, which are built from the shared ID prefix and their own parameters, so two
 * instances with equal parameters share cached results.
 */
package com.valmefen.widget.util.image

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

import java.security.MessageDigest

/**
 * InterparkImageLoader 의 변환 규칙과 자체 변환(테두리).
 */
object InterparkImageLoadTransform {

    /**
     * transform 문자열의 "round[_타입]" 이름을 RadiusType 으로 바꾼다. 알 수 없는 이름은 IllegalArgumentException.
     */
    @JvmStatic
    fun getRadiusType(cornerTypeName: String?): RadiusType = when (cornerTypeName) {
        "round" -> RadiusType.ALL
        "round_top" -> RadiusType.TOP
        "round_bottom" -> RadiusType.BOTTOM
        "round_left" -> RadiusType.LEFT
        "round_right" -> RadiusType.RIGHT
        "round_top_left" -> RadiusType.TOP_LEFT
        "round_top_right" -> RadiusType.TOP_RIGHT
        "round_bottom_left" -> RadiusType.BOTTOM_LEFT
        "round_bottom_right" -> RadiusType.BOTTOM_RIGHT
        else -> throw IllegalArgumentException("unknown radius type: $cornerTypeName")
    }

    /**
     * 이미지 위에 테두리 이미지(drawable)를 덮는다.
     */
    class InlineBorderTransformation(private val border: Drawable, private val borderResId: Int) : BitmapTransformation() {
        /**
         * Works at the source bitmap's size rather than outWidth/outHeight. The pooled bitmap
         * keeps the source's config, falling back to ARGB_8888 when config is null. The source is
         * drawn at the origin and the drawable is stretched over the whole area afterwards, so the
         * border lies on top.
         */
        override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
            val result = pool.get(toTransform.width, toTransform.height, toTransform.config ?: Bitmap.Config.ARGB_8888)
            val canvas = Canvas(result)
            canvas.drawBitmap(toTransform, 0f, 0f, null)
            border.setBounds(0, 0, toTransform.width, toTransform.height)
            border.draw(canvas)
            return result
        }

        /**
         * Identity rests on borderResId alone, not on the Drawable instance, so the caller must
         * pass the id the drawable came from; two transformations with the same id count as equal.
         */
        override fun equals(other: Any?) = other is InlineBorderTransformation && other.borderResId == borderResId

        /**
         * Agrees with equals by using only borderResId, added to the hash of the shared ID.
         */
        override fun hashCode() = ID.hashCode() + borderResId

        override fun updateDiskCacheKey(messageDigest: MessageDigest) {
            // The ".inline." segment keeps these disk keys apart from the outline keys, so the two
            // kinds never share cached entries.
            messageDigest.update("$ID.inline.$borderResId".toByteArray(CHARSET))
        }
    }

    /**
     * 바깥 여백(margin), 테두리 선(width, color), 안쪽 여백(padding)과 그 경계선(paddingBoundary)을 두고 그 안에 이미지를 그린다. 값은 px.
     */
    class OutlineBorderTransformation(
        private val width: Float,
        private val color: Int,
        private val padding: Float,
        private val margin: Float,
        private val paddingBoundaryWidth: Float,
        private val paddingBoundaryColor: Int
    ) : BitmapTransformation() {
        /**
         * Layers from the outside in: margin, a stroke of the given width, padding, then the image
         * scaled into what is left. For example, a 200x200 source with margin 4, width 2 and
         * padding 6 gets its stroke on a rect from 5 to 195, and the image is drawn into 12..188,
         * which is 176x176. The stroke is centred on its line, which is why half = margin + width
         * / 2.
         */
        override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
            val w = toTransform.width
            val h = toTransform.height
            val result = pool.get(w, h, Bitmap.Config.ARGB_8888)
            // Pooled bitmaps may hold old pixels, so clearing to transparent keeps the margin and
            // padding see-through.
            result.eraseColor(0)
            val canvas = Canvas(result)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
            // A zero width skips the outer stroke, and the inset below is then just margin +
            // padding.
            if (width > 0f) {
                paint.strokeWidth = width
                paint.color = color
                val half = margin + width / 2f
                canvas.drawRect(RectF(half, half, w - half, h - half), paint)
            }
            val inset = margin + width + padding
            val imageRect = RectF(inset, inset, w - inset, h - inset)
            // When the insets use up the whole bitmap, nothing of the image is drawn and the
            // result holds only the outer stroke. For example, an inset of 100 on a 200-wide
            // source leaves a width of 0.
            if (imageRect.width() > 0f && imageRect.height() > 0f) {
                canvas.drawBitmap(toTransform, Rect(0, 0, w, h), imageRect, Paint(Paint.FILTER_BITMAP_FLAG))
                // The padding boundary is stroked centred on the image's edge, so half of its
                // width overlaps the image.
                if (paddingBoundaryWidth > 0f) {
                    paint.strokeWidth = paddingBoundaryWidth
                    paint.color = paddingBoundaryColor
                    canvas.drawRect(imageRect, paint)
                }
            }
            return result
        }

        /**
         * Joins all six parameters, so a change in any one of them gives a different equals
         * result, hash and disk cache key.
         */
        private fun key() = "$ID.outline.$width.$color.$padding.$margin.$paddingBoundaryWidth.$paddingBoundaryColor"

        override fun equals(other: Any?) = other is OutlineBorderTransformation && other.key() == key()

        override fun hashCode() = key().hashCode()

        override fun updateDiskCacheKey(messageDigest: MessageDigest) {
            messageDigest.update(key().toByteArray(CHARSET))
        }
    }

    private const val ID = "com.valmefen.widget.util.image.InterparkImageLoadTransform"
    private val CHARSET = Charsets.UTF_8
}

package com.valmefen.widget.util.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.widget.ImageView

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.target.Target

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.concurrent.ExecutionException

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import timber.log.Timber

class InterparkImageLoader {
    companion object {
        /**
         * Glide Memory 제거
         * @param context
         */
        fun clearGlideMemory(context: Context) {
            // clearMemory runs on the calling thread; a failure is only printed and does not stop
            // the disk clear below.
            try {
                Glide.get(context).clearMemory()
                Timber.d("Glide clearMemory 성공")
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Clearing the disk cache blocks, so it runs on the io scheduler and only the result
            // log returns to the main thread.
            Observable.fromCallable {
                    try {
                        Glide.get(context).clearDiskCache()
                        return@fromCallable true
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // A failure is reported as false and still goes to the success log, so
                        // onError is never reached through this path.
                        return@fromCallable false
                    }
                }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { result -> Timber.d("Glide clearDiskCache 성공 :: $result") },
                        { e -> e.printStackTrace() })
        }

        /**
         * imageView에 걸린 Glide 요청 제거
         * @param imageView Glide로 load한 imageView
         */
        fun clearGlideTarget(imageView: ImageView) {
            // Cancels any pending load for this view and frees the resources Glide holds for it.
            Glide.with(imageView.context).clear(imageView)
        }

        /**
         * Asynchronously loads the bitmap with the given URL
         *
         * @param context
         * @param imageUrl A URL pointing to the image that should be loaded
         * @param bitmap Callback invoked on the main thread with the bitmap, or null on failure
         */
        fun getBitmap(context: Context?, imageUrl: String, bitmap: (bitmap: Bitmap?) -> Unit) {
            // With a null context the callback runs at once, on the caller's thread.
            if (context == null) {
                bitmap(null)
                return
            }

            Glide.with(context)
                    .asBitmap()
                    .load(imageUrl)
                    .listener(object : RequestListener<Bitmap> {
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                            // The result is posted so the callback always runs on the main thread,
                            // since submit() has no view target whose thread Glide would report
                            // on.
                            Handler(Looper.getMainLooper()).post {
                                bitmap(null)
                            }
                            // Returning false lets Glide carry on its normal completion handling
                            // after this listener.
                            return false
                        }
                        override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            Handler(Looper.getMainLooper()).post {
                                bitmap(resource)
                            }
                            return false
                        }
                    })
                    .submit()
        }

        /**
         * Trim Glide memory
         * @param context
         * @param level GlideTrimMemoryLevel
         */
        fun trimGlideMemory(context: Context, level: GlideTrimMemoryLevel) {
            // The Glide trim level comes from GlideTrimMemoryLevel, not from a raw integer passed
            // in.
            Glide.get(context).trimMemory(level.getLevel(level))
        }

        /**
         * Synchronously loads the bitmap with the given URL, blocking until it is done
         *
         * @param imageUrl A URL pointing to the image that should be loaded
         * @return Bitmap
         */
        @Throws(InterruptedException::class, ExecutionException::class)
        fun getBitmap(context: Context?, imageUrl:String?): Bitmap? {
            if (context == null) {
                return null
            }
            // Blocks the calling thread until the bitmap is decoded. A failed load surfaces from
            // get() as ExecutionException, not as null.
            return Glide.with(context)
                    .asBitmap()
                    .load(imageUrl)
                    .submit().get()
        }
    }

    private var loadController = InterparkImageLoadController()

    class Builder(private val requestManager: RequestManager? = null) {

        // One param holds all settings and is never reset, so a Builder reused for a second
        // into()/submit carries over everything set before.
        private val param = InterparkImageLoadController.LoadParam()

        /**
         * 스케일 타입 설정과 함께 메인 이미지를 Url로 지정한다.
         * Builder.into() 실행 시, into()에 전달된 메인 이미지 타겟에 한 번만 적용될 일회성 설정이다.
         *
         * @param url 메인 이미지 URL
         * @param scaleType 메인 이미지에 적용할 스케일 타입
         * @see ImageView.ScaleType
         *
         * @return Builder 객체 회수
         */
        fun loadUrl(url: String?, scaleType: ImageView.ScaleType? = null) = apply {
            // Surrounding whitespace is removed from the URL; a null URL stays null.
            this.param.imageUrl = url?.trim()
            this.param.imageScaleType = scaleType
        }

        fun colorFilter(colorRRGGBB:String?, alpha:Float) = apply {
            colorRRGGBB ?: return@apply
            if (colorRRGGBB.isEmpty()) return@apply
            // Only a bare six-digit RRGGBB is accepted; "#RRGGBB" or any other length is ignored
            // without a log.
            if (colorRRGGBB.length != 6) return@apply

            try {
                // Alpha is a 0..1 fraction scaled to one byte and written as two hex digits, e.g.
                // 0.5 → 127 → "7f" → "#7fRRGGBB", and 0.02 → 5 → "05" by the padding. Alpha above
                // 1 gives three digits (1.5 → 382 → "17e"), so parseColor throws and the earlier
                // filter stays as it was.
                val alphaHex = Integer.toHexString((255 * alpha).toInt()).padStart(2, '0')
                val mColor = "#$alphaHex$colorRRGGBB"
                param.colorFilter = Color.parseColor(mColor)

            } catch (e:Exception) {
                e.printStackTrace()
            }

        }

        fun colorFilter(colorAARRGGBB:String?) = apply {
            colorAARRGGBB ?: return@apply
            if (colorAARRGGBB.isEmpty()) return@apply
            // && binds tighter than ||, so this accepts either "#AARRGGBB" (9 chars) or "AARRGGBB"
            // (8 chars); every other form is ignored.
            if (colorAARRGGBB.length == 9 && colorAARRGGBB.startsWith("#") || colorAARRGGBB.length == 8 && !colorAARRGGBB.startsWith("#")) {
                try {
                    // The bare form gets a '#' because Color.parseColor only reads hex strings
                    // that start with it.
                    val mColor = if (!colorAARRGGBB.startsWith("#")) "#$colorAARRGGBB" else colorAARRGGBB
                    param.colorFilter = Color.parseColor(mColor)

                } catch (e:Exception) {
                    e.printStackTrace()
                }
            }
        }

        fun colorFilter(context: Context?, @ColorRes colorResId:Int) = apply {
            context ?: return@apply
            // A later colorFilter call of any form overwrites this one, since all forms write the
            // same field.
            param.colorFilter = ContextCompat.getColor(context, colorResId)
        }

        fun outlineBorder(context: Context?, widthDp:Float, @ColorRes colorResId:Int,
                          paddingDp:Float, marginDp:Float,
                          paddingBoundaryWidthDp:Float, @ColorRes paddingBoundaryColorResId:Int) = apply {
            // With a null context no border field changes, not even the ones that need no color
            // lookup.
            context ?: return@apply
            param.outlineBorderWidthDp = widthDp
            param.outlineBorderColor = ContextCompat.getColor(context, colorResId)
            param.outlineBorderPaddingDp = paddingDp
            param.outlineBorderMarginDp = marginDp
            param.outlineBorderPaddingBoundaryWidthDp = paddingBoundaryWidthDp
            param.outlineBorderPaddingBoundaryColor = ContextCompat.getColor(context, paddingBoundaryColorResId)
        }

        fun outlineBorder(widthDp:Float, @ColorInt colorInt:Int,
                          paddingDp:Float, marginDp:Float,
                          paddingBoundaryWidthDp:Float, @ColorInt paddingBoundaryColor:Int) = apply {
            param.outlineBorderWidthDp = widthDp
            param.outlineBorderColor = colorInt
            param.outlineBorderPaddingDp = paddingDp
            param.outlineBorderMarginDp = marginDp
            param.outlineBorderPaddingBoundaryWidthDp = paddingBoundaryWidthDp
            param.outlineBorderPaddingBoundaryColor = paddingBoundaryColor
        }

        /**
         * 스케일 타입 설정과 함께 메인 이미지를 Resource ID로 지정한다.
         * Builder.into() 실행 시, into()에 전달된 메인 이미지 타겟에 한 번만 적용될 일회성 설정이다.
         *
         * @param resId 메인 이미지 리소스 ID
         * @param scaleType 메인 이미지에 적용할 스케일 타입
         * @see ImageView.ScaleType
         *
         * @return Builder 객체 회수
         */
        fun loadDrawable(@DrawableRes resId: Int?, scaleType: ImageView.ScaleType? = null) = apply {
            // Each load* method fills only its own source field and clears none of the others, so
            // calling two of them leaves both sources set.
            this.param.imageResId = resId
            this.param.imageScaleType = scaleType
        }

        /**
         * 스케일 타입 설정과 함께 메인 이미지를 File 객체로 지정한다.
         * Builder.into() 실행 시, into()에 전달된 메인 이미지 타겟에 한 번만 적용될 일회성 설정이다.
         *
         * @param file 메인 이미지 파일 객체
         * @param scaleType 메인 이미지에 적용할 스케일 타입
         * @see ImageView.ScaleType
         *
         * @return Builder 객체 회수
         */
        fun loadFile(file: File?, scaleType: ImageView.ScaleType? = null) = apply {
            this.param.imageFile = file
            this.param.imageScaleType = scaleType
        }

        /**
         * 스케일 타입 설정과 함께 메인 이미지를 GIF Raw ID로 지정한다.
         * Builder.into() 실행 시, into()에 전달된 메인 이미지 타겟에 한 번만 적용될 일회성 설정이다.
         *
         * @param gif GIF Raw Id
         * @param scaleType 메인 이미지에 적용할 스케일 타입
         *
         * @return Builder Builder 객체 회수
         */
        fun loadGif(@DrawableRes @RawRes gif: Int?, scaleType: ImageView.ScaleType? = null) = apply {
            // The id may be a drawable or a raw resource, as both annotations allow.
            this.param.gif = gif
            this.param.imageScaleType = scaleType
        }

        /**
         * 스케일 타입 설정과 함께 메인 이미지를 이미지 Uri로 지정한다.
         * Builder.into() 실행 시, into()에 전달된 메인 이미지 타겟에 한 번만 적용될 일회성 설정이다.
         *
         * @param uri 메인 이미지 Uri 객체
         * @param scaleType 메인 이미지에 적용할 스케일 타입
         * @see ImageView.ScaleType
         *
         * @return Builder 객체 회수
         */
        fun loadUri(uri: Uri?, scaleType: ImageView.ScaleType? = null) = apply {
            this.param.imageUri = uri
            this.param.imageScaleType = scaleType
        }

        /**
         * 스케일 타입 설정과 함께 메인 이미지를 Bitmap 객체로 지정한다.
         * Builder.into() 실행 시, into()에 전달된 메인 이미지 타겟에 한 번만 적용될 일회성 설정이다.
         *
         * @param bitmap 메인 이미지 Bitmap 객체
         * @param scaleType 메인 이미지에 적용할 스케일 타입
         * @see ImageView.ScaleType
         *
         * @return Builder 객체 회수
         */
        fun loadBitmap(bitmap: Bitmap?, scaleType: ImageView.ScaleType? = null) = apply {
            // Besides storing the bitmap, this sets the same bitmap-mode flag as isBimap().
            this.param.bitmap = true
            this.param.imageBitmap = bitmap
            this.param.imageScaleType = scaleType
        }

        /**
         * 스케일 타입 설정과 함께 메인 이미지를 Drawable 객체로 지정한다.
         * Builder.into() 실행 시, into()에 전달된 메인 이미지 타겟에 한 번만 적용될 일회성 설정이다.
         *
         * @param drawable 메인 이미지 Drawable 객체
         * @param scaleType 메인 이미지에 적용할 스케일 타입
         * @see ImageView.ScaleType
         *
         * @return Builder 객체 회수
         */
        fun loadDrawable(drawable: Drawable?, scaleType: ImageView.ScaleType? = null) = apply {
            this.param.imageDrawable = drawable
            this.param.imageScaleType = scaleType
        }

        /**
         * 메인 이미지 로딩 전 임시로 사용할 Placeholder 이미지 Resource ID를 설정한다.
         *
         * @param placeholder Placeholder 이미지 Resource Id
         * @param scaleType 적용할 스케일 타입
         * @see ImageView.ScaleType
         *
         * @return Builder 객체 회수
         */
        fun placeholder(@DrawableRes placeholder: Int? = null, scaleType: ImageView.ScaleType? = null) = apply {
            this.param.placeholderResId = placeholder
            this.param.placeholderScaleType = scaleType
        }

        /**
         * 메인 이미지 로딩 전 임시로 사용할 Placeholder 이미지 Drawable 객체를 설정한다.
         *
         * @param placeholder Placeholder 이미지 Drawable 객체
         *
         * @return Builder 객체 회수
         */
        fun placeholder(placeholder: Drawable? = null) = apply {
            this.param.placeholder = placeholder
        }

        fun usedImageRequestOptionsForPlaceholder(enable: Boolean) = apply {
            this.param.usedImageRequestOptionsForPlaceholder = enable
        }

        /**
         * 메인 이미지 로드 실패 시, 적용될 대체 이미지 Resource ID를 설정한다.
         *
         * @param error 에러 이미지 Resource Id
         * @param scaleType 적용할 스케일 타입
         * @see ImageView.ScaleType
         *
         * @return Builder 객체 회수
         */
        fun error(@DrawableRes error: Int? = null, scaleType: ImageView.ScaleType? = null) = apply {
            this.param.errorResId = error
            this.param.errorScaleType = scaleType
        }

        /**
         * 메인 이미지 로드 실패 시, 적용될 대체 이미지 Drawable 객체를 설정한다.
         *
         * @param error 에러 이미지 Drawable 객체
         *
         * @return Builder 객체 회수
         */
        fun error(error: Drawable? = null) = apply {
            this.param.error = error
        }

        fun usedImageRequestOptionsForError(enable: Boolean) = apply {
            this.param.usedImageRequestOptionsForError = enable
        }

        /**
         * 메인 이미지의 Crossfade 효과 적용 유무를 설정한다.
         *
         * @param isWith boolean값에 따른 Crossfade 효과 적용
         *
         * @return Builder 객체 회수
         */
        fun isWithCrossFade(isWith: Boolean) = apply {
            this.param.withCrossFade = isWith
        }

        fun isWithCrossFade(isWith: Boolean, duration: Int) = apply {
            this.param.withCrossFade = isWith
            this.param.withCrossFadeDuration = duration
        }

        /**
         * 메인 이미지 로드 실패 시, ImageView를 GONE Visibility 처리 설정 유무를 설정한다.
         * 리스트 아이템 에러 처리 등에 이용할 수 있다.
         *
         * @param isGone boolean값에 따른 ImageView GONE 처리 유무
         *
         * @return Builder 객체 회수
         */
        fun isGoneViewIfError(isGone: Boolean) = apply {
            this.param.goneViewIfError = isGone
        }

        /**
         * 메인 이미지 로드 시, 적용될 로딩 딜레이 타임을 설정한다.
         *
         * @param delay 딜레이타임(ms)
         *
         * @return Builder 객체 회수
         */
        fun delay(delay: Long) = apply {
            this.param.loadDelay = delay
        }

        fun usedImageRequestOptionsForThumbnail(enable: Boolean) = apply {
            this.param.usedImageRequestOptionsForThumbnail = enable
        }

        /**
         * 메인 이미지를 GIF 포멧으로 load할 수 있도록 설정해 주어야 적용될 수 있다.
         *
         * @return Builder 객체 회수
         */
        fun isGifUrl() = apply {
            this.param.gifUrl = true
        }

        /**
         * 메인 이미지를 Bitmap 포멧으로 load할 수 있도록 설정해 주어야 적용될 수 있다.
         *
         * @return Builder 객체 회수
         */
        fun isBimap() = apply {
            this.param.bitmap = true
        }

        /**
         * 메인 이미지의 원형 크롭 적용 유무를 설정한다.
         *
         * @param isCircle 원형 크롭 적용 유무
         *
         * @return Builder 객체 회수
         */
        fun isCircleCrop(isCircle: Boolean) = apply {
            this.param.circleCrop = isCircle
        }

        /**
         * 메인 이미지를 블러처리할 레벨을 설정한다.
         *
         * @param blur 블러 레벨
         *
         * @return Builder 객체 회수
         */
        fun blur(blur: Int) = apply {
            this.param.blur = blur
        }

        /**
         * 메인 이미지를 라운드 처리할 크기 및 타입을 설정한다.
         *
         * @param dp 라운드 처리 크기(dp)
         * @param radiusType 라운드 처리타입
         * @see RadiusType
         *
         * @return Builder 객체 회수
         */
        fun radius(dp: Int, radiusType: RadiusType) = apply {
            param.radiusDp = dp
            // Each RadiusType maps one-to-one onto the RoundedCornersTransformation corner type of
            // the same name.
            param.radiusType = when(radiusType) {
                RadiusType.ALL -> RoundedCornersTransformation.CornerType.ALL
                RadiusType.TOP -> RoundedCornersTransformation.CornerType.TOP
                RadiusType.BOTTOM -> RoundedCornersTransformation.CornerType.BOTTOM
                RadiusType.LEFT -> RoundedCornersTransformation.CornerType.LEFT
                RadiusType.RIGHT -> RoundedCornersTransformation.CornerType.RIGHT
                RadiusType.TOP_LEFT -> RoundedCornersTransformation.CornerType.TOP_LEFT
                RadiusType.TOP_RIGHT -> RoundedCornersTransformation.CornerType.TOP_RIGHT
                RadiusType.BOTTOM_LEFT -> RoundedCornersTransformation.CornerType.BOTTOM_LEFT
                RadiusType.BOTTOM_RIGHT -> RoundedCornersTransformation.CornerType.BOTTOM_RIGHT
            }
        }

        // Shorthand that rounds all four corners.
        fun radius(dp: Int) = apply {
            param.radiusDp = dp
            param.radiusType = RoundedCornersTransformation.CornerType.ALL
        }

        fun thumbnail(thumbnail: Drawable? = null) = apply {
            this.param.thumbnail = thumbnail
        }

        fun thumbnail(@DrawableRes thumbnail: Int? = null) = apply {
            this.param.thumbnailResId = thumbnail
        }

        fun thumbnail(ratio: Float) = apply {
            this.param.thumbnailRatio = ratio
        }

        /**
         * 로드 우선순위를 설정한다.
         *
         * @param priority IMMEDIATE, HIGH, NORMAL, LOW 중 하나
         * @return Builder 객체 회수
         */
        fun priority(priority: PriorityType) = apply {
            param.priority = when(priority) {
                PriorityType.IMMEDIATE -> Priority.IMMEDIATE
                PriorityType.HIGH -> Priority.HIGH
                PriorityType.NORMAL -> Priority.NORMAL
                PriorityType.LOW -> Priority.LOW
            }
        }

        /**
         * 메인 이미지에 덮을 테두리 이미지 Resource ID를 설정한다.
         *
         * @param border 테두리 이미지 Resource ID
         *
         * @return Builder 객체 회수
         */
        fun inlineBorder(@DrawableRes border: Int) = apply {
            this.param.inlineBorderResId = border
        }

        /**
         * 문자열로 지정한 이미지 변환 옵션 설정/지정
         *
         * @param context
         * @param transforms '|'로 구분된 변환 목록.
         * color_filter,{RRGGBB},{alpha} | border_overlay,{drawable 이름} | blur,{레벨} |
         * round[_타입],{dp} | circle_crop | center_crop | fit_center
         *
         * @return Builder 객체 회수
         */
        fun transform(context: Context, transforms:String?) = apply {
            if (transforms != null) {
                // Tokens are matched as they are, without trimming, so a token with spaces around
                // it matches no branch and is skipped. Later tokens override earlier ones, e.g.
                // "center_crop|fit_center" leaves FIT_CENTER.
                for (action in transforms.split("|")) {
                    when {
                        action.startsWith("color_filter") -> {
                            // A missing or non-numeric alpha means fully opaque (1f), and a
                            // negative alpha is raised to 0 so the hex in colorFilter stays two
                            // digits. Example: "color_filter,FF0000,0.5".
                            colorFilter(action.split(",").getOrNull(1), action.split(",").getOrNull(2)?.toFloatOrNull()?.coerceAtLeast(0f)?:1f)
                        }
                        action.startsWith("border_overlay") -> {
                            with(action.split(",").getOrNull(1)) {
                                // getIdentifier returns 0 when no drawable has that name, so an
                                // unknown name adds no border.
                                val border = this?.let { context.resources.getIdentifier(it, "drawable", context.packageName) }?.takeIf { it > 0 }
                                border?.let {
                                    inlineBorder(border)
                                }
                            }
                        }
                        action.startsWith("blur") -> {
                            blur(action.split(",").getOrNull(1)?.toIntOrNull()?:0)
                        }
                        // Any token starting with "round" lands here; the whole first field, e.g.
                        // "round_top" from "round_top,8", is passed on to pick the corner type.
                        action.startsWith("round") || action.startsWith("round_left") ||
                        action.startsWith("round_top") || action.startsWith("round_right") ||
                        action.startsWith("round_bottom") || action.startsWith("round_top_left") ||
                        action.startsWith("round_top_right") || action.startsWith("round_bottom_left") ||
                        action.startsWith("round_bottom_right") -> {
                            // A non-numeric radius or an unknown corner name is swallowed here, so
                            // a bad round token changes nothing.
                            try {
                                val cornerTypeName = action.split(",").getOrNull(0)
                                val radiusSize = action.split(",").getOrNull(1)?.toInt()
                                // A token with no radius field, such as plain "round", sets no
                                // radius.
                                if (radiusSize != null) {
                                    radius(radiusSize, InterparkImageLoadTransform.getRadiusType(cornerTypeName))
                                }
                            } catch (e: Exception) {
                                // nothing to do
                            }
                        }
                        action == "circle_crop" -> {
                            isCircleCrop(true)
                        }
                        action == "center_crop" -> {
                            // This overwrites the scale type set by any earlier load* call, and a
                            // later load* call overwrites it in turn.
                            this.param.imageScaleType = ImageView.ScaleType.CENTER_CROP
                        }
                        action == "fit_center" -> {
                            this.param.imageScaleType = ImageView.ScaleType.FIT_CENTER
                        }
                    }
                }
            }
        }

        /**
         * ViewTarget 리스너를 설정한다.
         *
         * @return Builder 객체 회수
         */
        fun setViewTargetListener(listener: InterparkImageViewTargetListener) = apply {
            this.param.viewTargetListener = listener
        }

        /**
         * 메모리 캐시 사용을 스킵한다.
         *
         * @param isSkip 메모리 사용 스킵 유무
         *
         * @return Builder 객체 회수
         */
        fun skipMemoryCache(isSkip: Boolean) = apply {
            this.param.skipMemoryCache = isSkip
        }

        /**
         * 리사이즈 체크 유무를 설정한다. 로딩 딜레이도 15ms로 설정된다.
         *
         * @param isCheck 리사이즈 체크 유무
         * @see Builder.delay
         *
         * @return Builder 객체 회수
         */
        fun isCheckReSize(isCheck:Boolean) = apply {
            // This always forces the load delay to 15 ms. A delay() call made before this one is
            // lost; one made after it wins.
            this.param.checkReSize = isCheck
            // The 15 ms value is fixed here and does not depend on isCheck, so passing false still
            // changes the delay.
            this.param.loadDelay = 15L
        }

        /**
         * Glide request size 설정
         *
         * @return Builder 객체 회수
         */
        fun overrideSize(width: Int, height: Int) = apply {
            this.param.overrideWidth = width
            this.param.overrideHeight = height
        }

        /**
         * Glide request size 설정(원본 사이즈)
         *
         * @return Builder 객체 회수
         */
        fun overrideOriginalSize() = apply {
            this.param.overrideOriginalSize = true
        }

        /**
         * Glide request 디스크 캐시 전략 설정
         *
         * @param diskCacheType
         *
         * @see DiskCacheStrategy
         *
         * @return Builder 객체 회수
         */
        fun diskCacheStrategy(diskCacheType: DiskCacheType) = apply{
            // Each DiskCacheType maps one-to-one onto the Glide strategy of the same name.
            this.param.diskCacheStrategy = when (diskCacheType) {
                DiskCacheType.NONE -> DiskCacheStrategy.NONE
                DiskCacheType.ALL -> DiskCacheStrategy.ALL
                DiskCacheType.DATA -> DiskCacheStrategy.DATA
                DiskCacheType.RESOURCE -> DiskCacheStrategy.RESOURCE
                DiskCacheType.AUTOMATIC -> DiskCacheStrategy.AUTOMATIC
                else -> null
            }
        }

        /**
         * Glide 이미지 트랜스폼 설정
         *
         * @see com.bumptech.glide.load.Transformation.transform()
         *
         * @return Builder 객체 회수
         */
        fun transformationBitmap(vararg transformationBitmapList: Transformation<Bitmap>) = apply{
            // The vararg array is stored as passed; a later call replaces the whole list rather
            // than adding to it.
            this.param.transformationBitmapList = transformationBitmapList
        }

        fun setBitmapLoadListener(listener: InterparkImageBitmapLoadListener) = apply{
            this.param.bitmapLoadListener = listener
        }

        fun setDrawableLoadListener(listener: InterparkImageDrawableLoadListener) = apply{
            this.param.drawableLoadListener = listener
        }

        fun setGifLoadListener(listener: InterparkImageGifLoadListener) = apply{
            this.param.gifLoadListener = listener
        }

        // A null context makes this a silent no-op with no callback.
        fun submit(context: Context?) {
            context ?: return
            this.param.apply(context, requestManager, InterparkImageLoader().loadController)
        }

        fun submit(context: Context?, width: Int, height: Int, bitmap: (bitmap: Bitmap?) -> Unit) {
            // With a null context the lambda is called at once, on the caller's thread, not
            // posted.
            if (context == null) {
                bitmap(null)
                return
            }
            this.param.bitmapWidth = width
            this.param.bitmapHeight = height
            // This replaces any listener set through setBitmapLoadListener, so only the lambda
            // hears the result.
            this.param.bitmapLoadListener = object: InterparkImageBitmapLoadListener {
                override fun onResourceReady(resource: Bitmap?) {
                    // Posted to the main looper so the lambda runs on the main thread, whichever
                    // thread reports the result.
                    Handler(Looper.getMainLooper()).post {
                        bitmap(resource)
                    }
                }

                override fun onLoadFailed() {
                    Handler(Looper.getMainLooper()).post {
                        bitmap(null)
                    }
                }

            }
            this.param.apply(context, requestManager, InterparkImageLoader().loadController)
        }

        /**
         * ImageView 타겟에 메인 이미지와 기타 설정값을 적용한다.
         *
         * @param imageView 이미지 로드 될 target
         *
         * @see ImageView
         */
        fun into(imageView: ImageView?) {
            // Each into() builds a fresh InterparkImageLoader, so every load gets its own
            // loadController and none is shared between calls.
            InterparkImageLoader().apply {
                param.apply(imageView, requestManager, loadController)
            }
        }

        /**
         * Bitmap Target에 메인 이미지와 기타 설정값을 적용한다.
         *
         * @param ivTarget 이미지 로드 될 target
         *
         * @see BitmapImageViewTarget
         */
        fun into(ivTarget: BitmapImageViewTarget?) {
            InterparkImageLoader().apply {
                param.apply(ivTarget, requestManager, loadController)
            }
        }

        /**
         * Drawable Target에 메인 이미지와 기타 설정값을 적용한다.
         *
         * @param ivTarget 이미지 로드 될 target
         *
         * @see DrawableImageViewTarget
         */
        fun into(ivTarget: DrawableImageViewTarget?) {
            InterparkImageLoader().apply {
                param.apply(ivTarget, requestManager, loadController)
            }
        }

    }

}

/*
 * Turns a LoadParam into a Glide request and runs it. LoadParam.apply chooses submit, which loads
 * without a view and reports only through listeners, or one of the into overloads. Each of these
 * may first wait loadDelay through run, then picks a gif, bitmap or drawable request. The typed
 * request builders all go through build, which loads the first non-null model, applies one shared
 * set of requestOptions, and attaches placeholder, error and thumbnail requests. Every
 * RequestListener here returns false, so Glide still delivers the result or the error drawable to
 * its target.
 */
package com.valmefen.widget.util.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition

import com.valmefen.widget.util.DeviceUtil

import java.io.File

import jp.wasabeef.glide.transformations.BlurTransformation
import jp.wasabeef.glide.transformations.ColorFilterTransformation
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * InterparkImageLoader.Builder 가 모은 LoadParam 으로 Glide 요청을 만들어 실행한다.
 */
class InterparkImageLoadController {

    /**
     * Mutable bag of load settings. Null or false means the option is not applied.
     */
    class LoadParam {
        // 메인 이미지 (load* 중 먼저 있는 것: url, uri, file, resId, gif, bitmap, drawable)
        var imageUrl: String? = null
        /**
         * Only the first non-null of these model fields is loaded; see model().
         */
        var imageUri: Uri? = null
        var imageFile: File? = null
        var imageResId: Int? = null
        var gif: Int? = null
        var imageBitmap: Bitmap? = null
        var imageDrawable: Drawable? = null
        /**
         * Used both as a bitmap transform in requestOptions and as the view's scaleType once
         * loading succeeds.
         */
        var imageScaleType: ImageView.ScaleType? = null

        // 형식
        var bitmap: Boolean = false
        /**
         * Forces the gif request path even when the model is a URL.
         */
        var gifUrl: Boolean = false

        // placeholder / error / thumbnail
        var placeholderResId: Int? = null
        var placeholder: Drawable? = null
        var placeholderScaleType: ImageView.ScaleType? = null
        /**
         * When true, the placeholder is loaded as a thumbnail request that shares the main
         * options, so it is transformed like the image. When false, it is a plain placeholder
         * drawable.
         */
        var usedImageRequestOptionsForPlaceholder: Boolean = false
        var errorResId: Int? = null
        var error: Drawable? = null
        var errorScaleType: ImageView.ScaleType? = null
        var usedImageRequestOptionsForError: Boolean = false
        var thumbnail: Drawable? = null
        var thumbnailResId: Int? = null
        /**
         * Fraction of the main image's size to load first as a thumbnail, used only when no
         * thumbnail drawable or resource is set.
         */
        var thumbnailRatio: Float? = null
        var usedImageRequestOptionsForThumbnail: Boolean = false

        // 변환
        var colorFilter: Int? = null
        var outlineBorderWidthDp: Float? = null
        var outlineBorderColor: Int? = null
        var outlineBorderPaddingDp: Float? = null
        var outlineBorderMarginDp: Float? = null
        var outlineBorderPaddingBoundaryWidthDp: Float? = null
        var outlineBorderPaddingBoundaryColor: Int? = null
        var inlineBorderResId: Int? = null
        var circleCrop: Boolean = false
        /**
         * blur and radiusDp apply only when greater than 0.
         */
        var blur: Int = 0
        var radiusDp: Int = 0
        var radiusType: RoundedCornersTransformation.CornerType = RoundedCornersTransformation.CornerType.ALL
        var transformationBitmapList: Array<out Transformation<Bitmap>>? = null

        // 요청 옵션
        var withCrossFade: Boolean = false
        var withCrossFadeDuration: Int? = null
        var priority: Priority? = null
        var diskCacheStrategy: DiskCacheStrategy? = null
        var skipMemoryCache: Boolean = false
        var overrideWidth: Int? = null
        var overrideHeight: Int? = null
        /**
         * Takes precedence over overrideWidth and overrideHeight.
         */
        var overrideOriginalSize: Boolean = false

        // 뷰 처리
        var goneViewIfError: Boolean = false
        /**
         * Milliseconds to wait before starting the request; 0 starts it at once.
         */
        var loadDelay: Long = 0L
        var checkReSize: Boolean = false

        // 리스너
        var viewTargetListener: InterparkImageViewTargetListener? = null
        var bitmapLoadListener: InterparkImageBitmapLoadListener? = null
        var drawableLoadListener: InterparkImageDrawableLoadListener? = null
        var gifLoadListener: InterparkImageGifLoadListener? = null

        // submit(context, width, height) 크기
        var bitmapWidth: Int? = null
        var bitmapHeight: Int? = null

        /**
         * 뷰 없이 불러온다. 결과는 리스너로만 전달된다.
         */
        fun apply(context: Context, requestManager: RequestManager?, controller: InterparkImageLoadController) {
            // With no request manager, Glide.with(context) is used.
            controller.submit(context, requestManager ?: Glide.with(context), this)
        }

        fun apply(imageView: ImageView?, requestManager: RequestManager?, controller: InterparkImageLoadController) {
            // A null view or target means nothing is loaded and no listener is called.
            imageView ?: return
            // Glide.with(view) ties the request to the lifecycle of the view's fragment or
            // activity.
            controller.into(imageView, requestManager ?: Glide.with(imageView), this)
        }

        fun apply(target: BitmapImageViewTarget?, requestManager: RequestManager?, controller: InterparkImageLoadController) {
            target ?: return
            controller.into(target, requestManager ?: Glide.with(target.view), this)
        }

        fun apply(target: DrawableImageViewTarget?, requestManager: RequestManager?, controller: InterparkImageLoadController) {
            target ?: return
            controller.into(target, requestManager ?: Glide.with(target.view), this)
        }
    }

    /**
     * Precedence is url, uri, file, resId, gif, bitmap, drawable. Example: with both imageUrl and
     * imageResId set, the URL is loaded and the resource is ignored.
     */
    private fun model(param: LoadParam): Any? = param.imageUrl ?: param.imageUri ?: param.imageFile
        ?: param.imageResId ?: param.gif ?: param.imageBitmap ?: param.imageDrawable

    /**
     * Looks only at the flag and the gif field; the model actually loaded still follows model()'s
     * order.
     */
    private fun isGif(param: LoadParam) = param.gifUrl || param.gif != null

    /**
     * 메인 이미지에 적용할 요청 옵션(변환, 캐시, 우선순위, 크기).
     */
    private fun requestOptions(context: Context, param: LoadParam): RequestOptions {
        // Each option call's result is reassigned, so the chain builds one options object.
        var options = RequestOptions()
        param.priority?.let { options = options.priority(it) }
        param.diskCacheStrategy?.let { options = options.diskCacheStrategy(it) }
        if (param.skipMemoryCache) options = options.skipMemoryCache(true)
        // An override needs both width and height; with only one of them set, no override is
        // applied.
        if (param.overrideOriginalSize) {
            options = options.override(Target.SIZE_ORIGINAL)
        } else if (param.overrideWidth != null && param.overrideHeight != null) {
            options = options.override(param.overrideWidth!!, param.overrideHeight!!)
        }

        // Transforms run in list order: scale fit, custom transforms, blur, color filter, circle
        // or rounded corners, inline border, then outline border.
        val transforms = ArrayList<Transformation<Bitmap>>()
        // Other scale types add no transform and leave scaling to the ImageView.
        when (param.imageScaleType) {
            ImageView.ScaleType.CENTER_CROP -> transforms.add(CenterCrop())
            ImageView.ScaleType.FIT_CENTER -> transforms.add(FitCenter())
            ImageView.ScaleType.CENTER_INSIDE -> transforms.add(CenterInside())
            else -> {}
        }
        param.transformationBitmapList?.let { transforms.addAll(it) }
        if (param.blur > 0) transforms.add(BlurTransformation(param.blur))
        param.colorFilter?.let { transforms.add(ColorFilterTransformation(it)) }
        // Circle crop excludes rounded corners. Example: circleCrop true with radiusDp 8 adds only
        // CircleCrop.
        if (param.circleCrop) {
            transforms.add(CircleCrop())
        } else if (param.radiusDp > 0) {
            // The radius is converted to px, with a corner margin of 0.
            transforms.add(RoundedCornersTransformation(DeviceUtil.dpToPx(context, param.radiusDp), 0, param.radiusType))
        }
        // If the resource gives no drawable, the inline border is skipped.
        param.inlineBorderResId?.let { resId ->
            ContextCompat.getDrawable(context, resId)?.let {
                transforms.add(InterparkImageLoadTransform.InlineBorderTransformation(it, resId))
            }
        }
        // The outline is added only when a width is set. A missing color becomes 0 and missing dp
        // sizes become 0 px.
        param.outlineBorderWidthDp?.let { width ->
            transforms.add(
                InterparkImageLoadTransform.OutlineBorderTransformation(
                    DeviceUtil.dpToPx(context, width).toFloat(),
                    param.outlineBorderColor ?: 0,
                    DeviceUtil.dpToPx(context, param.outlineBorderPaddingDp ?: 0f).toFloat(),
                    DeviceUtil.dpToPx(context, param.outlineBorderMarginDp ?: 0f).toFloat(),
                    DeviceUtil.dpToPx(context, param.outlineBorderPaddingBoundaryWidthDp ?: 0f).toFloat(),
                    param.outlineBorderPaddingBoundaryColor ?: 0
                )
            )
        }
        // With any transform set, Glide no longer derives a transform from the ImageView's
        // scaleType.
        if (transforms.isNotEmpty()) options = options.transform(*transforms.toTypedArray())
        return options
    }

    /**
     * 메인 이미지 요청에 placeholder, error, thumbnail, crossfade 를 붙인다.
     */
    private fun <T> build(
        context: Context,
        requestManager: RequestManager,
        param: LoadParam,
        request: RequestBuilder<T>,
        asType: (RequestManager) -> RequestBuilder<T>
    ): RequestBuilder<T> {
        // Built once and shared by the main request and, where enabled, the placeholder, error and
        // thumbnail requests.
        val options = requestOptions(context, param)
        var builder = request.load(model(param)).apply(options)
        var placeholderThumb: RequestBuilder<T>? = null

        if (param.usedImageRequestOptionsForPlaceholder) {
            (param.placeholderResId ?: param.placeholder)?.let {
                placeholderThumb = asType(requestManager).load(it).apply(options)
                builder = builder.thumbnail(placeholderThumb)
            }
        } else {
            // If both are set, the Drawable call comes last and takes effect.
            param.placeholderResId?.let { builder = builder.placeholder(it) }
            param.placeholder?.let { builder = builder.placeholder(it) }
        }

        if (param.usedImageRequestOptionsForError) {
            (param.errorResId ?: param.error)?.let {
                // An error request runs only if the main request fails, and it carries the same
                // transforms and options.
                builder = builder.error(asType(requestManager).load(it).apply(options))
            }
        } else {
            param.errorResId?.let { builder = builder.error(it) }
            param.error?.let { builder = builder.error(it) }
        }

        (param.thumbnailResId ?: param.thumbnail)?.let {
            var thumb = asType(requestManager).load(it)
            if (param.usedImageRequestOptionsForThumbnail) thumb = thumb.apply(options)
            // Calling thumbnail again replaces the placeholder thumbnail set above, so
            // placeholderThumb is nested as this thumbnail's own thumbnail to keep it in the
            // chain.
            builder = builder.thumbnail(thumb.thumbnail(placeholderThumb))
        } ?: param.thumbnailRatio?.let {
            // Loads the same model at a fraction of its size. Example: a ratio of 0.25 loads a
            // quarter-size copy first.
            builder = builder.thumbnail(asType(requestManager).load(model(param)).apply(options).sizeMultiplier(it).thumbnail(placeholderThumb))
        }
        return builder
    }

    private fun bitmapRequest(context: Context, requestManager: RequestManager, param: LoadParam): RequestBuilder<Bitmap> {
        // The lambda builds placeholder, error and thumbnail requests of the same resource type as
        // the main request.
        var builder = build(context, requestManager, param, requestManager.asBitmap()) { it.asBitmap() }
        if (param.withCrossFade) {
            // Bitmap requests need BitmapTransitionOptions; the drawable cross-fade used by the
            // other paths does not fit a Bitmap request.
            builder = builder.transition(param.withCrossFadeDuration?.let { BitmapTransitionOptions.withCrossFade(it) }
                ?: BitmapTransitionOptions.withCrossFade())
        }
        // listener() replaces any earlier listeners. The into methods call addListener afterwards,
        // so the view listener runs in addition to this one.
        return builder.listener(loadListener({ param.bitmapLoadListener?.onLoadFailed() }) { param.bitmapLoadListener?.onResourceReady(it) })
    }

    private fun gifRequest(context: Context, requestManager: RequestManager, param: LoadParam): RequestBuilder<GifDrawable> {
        var builder = build(context, requestManager, param, requestManager.asGif()) { it.asGif() }
        // GifDrawable is a Drawable, so the drawable cross-fade applies to it.
        if (param.withCrossFade) builder = builder.transition(crossFade(param))
        return builder.listener(loadListener({ param.gifLoadListener?.onLoadFailed() }) { param.gifLoadListener?.onResourceReady(it) })
    }

    private fun drawableRequest(context: Context, requestManager: RequestManager, param: LoadParam): RequestBuilder<Drawable> {
        var builder = build(context, requestManager, param, requestManager.asDrawable()) { it.asDrawable() }
        if (param.withCrossFade) builder = builder.transition(crossFade(param))
        return builder.listener(loadListener({ param.drawableLoadListener?.onLoadFailed() }) { param.drawableLoadListener?.onResourceReady(it) })
    }

    /**
     * 불러오기 결과를 LoadParam 의 리스너에 알리는 Glide 리스너.
     */
    private fun <T> loadListener(failed: () -> Unit, ready: (T?) -> Unit) = object : RequestListener<T> {
        // Returning false lets Glide go on to show the error drawable or error request on the
        // target.
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<T>?, isFirstResource: Boolean): Boolean {
            failed()
            return false
        }

        override fun onResourceReady(resource: T?, model: Any?, target: Target<T>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            ready(resource)
            return false
        }
    }

    private fun crossFade(param: LoadParam): DrawableTransitionOptions =
        param.withCrossFadeDuration?.let { DrawableTransitionOptions.withCrossFade(it) } ?: DrawableTransitionOptions.withCrossFade()

    /**
     * 뷰에 스케일 타입과 결과 처리(에러시 GONE, 리사이즈)를 붙이는 리스너.
     */
    private fun <T> viewListener(view: ImageView, param: LoadParam) = object : RequestListener<T> {
        // On failure, the view switches to errorScaleType and is hidden if goneViewIfError is set.
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<T>?, isFirstResource: Boolean): Boolean {
            param.errorScaleType?.let { view.scaleType = it }
            if (param.goneViewIfError) view.visibility = View.GONE
            return false
        }

        override fun onResourceReady(resource: T?, model: Any?, target: Target<T>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            param.imageScaleType?.let { view.scaleType = it }
            // Makes visible again a view that an earlier failed load hid, which matters when views
            // are reused.
            if (param.goneViewIfError) view.visibility = View.VISIBLE
            // Asks the view to measure again so that wrap_content sizes follow the new image.
            if (param.checkReSize) view.requestLayout()
            return false
        }
    }

    /**
     * loadDelay 가 있으면 그만큼 늦춰서 실행한다.
     */
    private fun run(view: View?, param: LoadParam, block: () -> Unit) {
        // With a delay, the block runs on the view's handler, or on the main looper when there is
        // no view as in submit. Without a delay, it runs on the caller's thread.
        if (param.loadDelay > 0L) {
            // view?.postDelayed is null only when view is null, so the Handler fallback is used
            // only for view-less loads.
            view?.postDelayed(block, param.loadDelay) ?: Handler(Looper.getMainLooper()).postDelayed(block, param.loadDelay)
        } else {
            block()
        }
    }

    fun submit(context: Context, requestManager: RequestManager, param: LoadParam) {
        // Example: with bitmapWidth 200 and no height, the request size is 200 by SIZE_ORIGINAL.
        val width = param.bitmapWidth ?: Target.SIZE_ORIGINAL
        val height = param.bitmapHeight ?: Target.SIZE_ORIGINAL
        run(null, param) {
            when {
                // Gif comes first, then bitmap when the flag or a bitmap listener is set, then
                // drawable. The returned future is not kept, so results arrive only through the
                // LoadParam listeners.
                isGif(param) -> gifRequest(context, requestManager, param).submit(width, height)
                param.bitmap || param.bitmapLoadListener != null -> bitmapRequest(context, requestManager, param).submit(width, height)
                else -> drawableRequest(context, requestManager, param).submit(width, height)
            }
        }
    }

    fun into(imageView: ImageView, requestManager: RequestManager, param: LoadParam) {
        val context = imageView.context
        (param.placeholderScaleType ?: param.imageScaleType)?.let { imageView.scaleType = it }
        run(imageView, param) {
            when {
                isGif(param) -> gifRequest(context, requestManager, param)
                    .addListener(viewListener(imageView, param)).into(imageView)
                // Unlike submit, only the bitmap flag selects this path; a bitmap listener alone
                // does not.
                param.bitmap -> bitmapRequest(context, requestManager, param)
                    .addListener(viewListener(imageView, param)).into(imageView)
                // Only the drawable path wraps the target for viewTargetListener; the gif and
                // bitmap paths do not call it.
                param.viewTargetListener != null -> drawableRequest(context, requestManager, param)
                    .addListener(viewListener(imageView, param))
                    .into(listenedTarget(DrawableImageViewTarget(imageView), param.viewTargetListener!!))
                else -> drawableRequest(context, requestManager, param)
                    .addListener(viewListener(imageView, param)).into(imageView)
            }
        }
    }

    /**
     * Always builds a bitmap request, whatever the gif fields say.
     */
    fun into(target: BitmapImageViewTarget, requestManager: RequestManager, param: LoadParam) {
        run(target.view, param) {
            bitmapRequest(target.view.context, requestManager, param)
                .addListener(viewListener(target.view, param)).into(target)
        }
    }

    fun into(target: DrawableImageViewTarget, requestManager: RequestManager, param: LoadParam) {
        // Read once, before any delay.
        val listener = param.viewTargetListener
        run(target.view, param) {
            drawableRequest(target.view.context, requestManager, param)
                .addListener(viewListener(target.view, param))
                .into(if (listener != null) listenedTarget(target, listener) else target)
        }
    }

    /**
     * 주어진 타겟의 동작은 그대로 두고 viewTargetListener 에도 알린다.
     */
    private fun listenedTarget(target: DrawableImageViewTarget, listener: InterparkImageViewTargetListener) =
        object : DrawableImageViewTarget(target.view) {
            // Delegates to the wrapped target first so its own behavior runs, then notifies the
            // listener.
            override fun onLoadFailed(errorDrawable: Drawable?) {
                target.onLoadFailed(errorDrawable)
                listener.onLoadFailed(errorDrawable)
            }

            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                target.onResourceReady(resource, transition)
                listener.onResourceReady(resource, transition)
            }

            // Forwards a clear, for example when the request is cancelled or the view is reused,
            // as onResourceCleared.
            override fun onLoadCleared(placeholder: Drawable?) {
                target.onLoadCleared(placeholder)
                listener.onResourceCleared(placeholder)
            }
        }
}

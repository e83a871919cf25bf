/*
 * A ConstraintLayout that shows a splash screen with either a static centre logo or a Lottie
 * animation, plus a bottom logo. Each constructor inflates the binding into this view and then
 * runs initView, which reads styled attributes, applies the logo images and lifts the bottom logo
 * above the navigation bar. Callers set lottieFile, directly or through setSplashLottie; its
 * setter normalizes the name, loads the animation and picks the visible view. startSplashAnim then
 * plays it, and the listeners from setSplashLottieListener report its end or a load failure.
 */
package com.valmefen.widget

import android.animation.Animator
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.valmefen.app.R
import com.valmefen.app.databinding.ViewSplashBinding
import com.valmefen.widget.binding.setVisible
import com.valmefen.widget.util.DeviceUtil

class SplashLayout : ConstraintLayout {
    /**
     * Must be inflated before initView in every constructor, because the property setters write
     * into its views.
     */
    private val binding: ViewSplashBinding

    constructor(context: Context) : super(context) {
        binding = ViewSplashBinding.inflate(LayoutInflater.from(getContext()), this, true)
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = ViewSplashBinding.inflate(LayoutInflater.from(getContext()), this, true)
        initView(context, attrs)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        binding = ViewSplashBinding.inflate(LayoutInflater.from(getContext()), this, true)
        initView(context, attrs)
    }

    private fun calculateNavigationBar() {
        val params = binding.ivBottomBiLogo.layoutParams as ConstraintLayout.LayoutParams
        // If the bar height plus the current bottom margin, converted by pxToDp, is over 106, the
        // margin becomes dpToPx(106); otherwise the bar height is added, so a sum converting to
        // 120 is capped while one converting to 90 keeps growing by the bar height.
        if (DeviceUtil.pxToDp(context, DeviceUtil.getNavigationBarHeight(context) + params.bottomMargin) > 106) {
            params.bottomMargin = DeviceUtil.dpToPx(context, 106)
        } else {
            params.bottomMargin += DeviceUtil.getNavigationBarHeight(context)
        }

        // Reassigning layoutParams makes the view pick up the changed margin.
        binding.ivBottomBiLogo.layoutParams = params
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        attrs?.also {
            val array = context.obtainStyledAttributes(it, R.styleable.SplashLayout)

            splashCenterLogo = array.getDrawable(1)
            splashBottomLogo = array.getDrawable(0)
            // This assignment runs the lottieFile setter, so an animation named in XML is already
            // loaded and the Lottie view shown.
            lottieFile = convertJsonFileFormat(array.getString(2))
            array.recycle()
        }
        // Runs after the attribute block, so the centre and bottom images end up as these two
        // resources whatever the attributes supplied.
        splashCenterLogo = R.drawable.ic_splash_bi_book
        splashBottomLogo = R.drawable.ic_bi_logo_book

        // Runs once per construction; calling it again would add the bar height to the margin
        // again.
        calculateNavigationBar()
    }

    /**
     * "intro" becomes "intro.json", "intro.json" stays as it is, and null or "" is returned
     * unchanged.
     */
    fun convertJsonFileFormat(fileName: String?): String? {
        var result = fileName
        if (!result.isNullOrEmpty()) {
            if (!result.endsWith(".json")) {
                result = "$result.json"
            } else if (!result.endsWith("json")) {
                result = "${result}json"
            }
        }
        return result
    }

    fun setSplashLottie(lottieFileName: String?, animEndListener: () -> Unit, onFailListener: (()->Unit)? = null) {
        // Set first because setSplashLottieListener decides by lottieFile which path to take.
        lottieFile = lottieFileName

        setSplashLottieListener({ animEndListener() },
            onFailListener)
    }

    fun setSplashLottieListener(animEndListener: () -> Unit, onFailListener: (()->Unit)? = null) {
        // With no animation, animEndListener runs at once and synchronously, before
        // startSplashAnim is called.
        if (!lottieFile.isNullOrEmpty()) {
            // Each call adds another listener, so end callbacks from earlier calls still fire.
            binding.vLottie.addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    animEndListener()
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
        } else {
            animEndListener()
        }

        binding.vLottie.setFailureListener {
            onFailListener?.invoke()
        }
    }

    fun showLogo() {
        binding.ivSplashLogo.setVisible(View.VISIBLE)
        binding.vLottie.setVisible(View.GONE)
    }
    fun showLottie() {
        binding.vLottie.setVisible(View.VISIBLE)
        binding.ivSplashLogo.setVisible(View.GONE)
    }

    /**
     * Expects lottieFile to be set already; its setter loaded the animation, and this only
     * switches the visible view and starts playback.
     */
    fun startSplashAnim() {
        if (lottieFile.isNullOrEmpty()) {
            showLogo()
        } else {
            showLottie()
            binding.vLottie.playAnimation()
        }
    }

    /**
     * Stores the converted name, so assigning "intro" reads back as "intro.json"; null or empty
     * shows the static logo.
     */
    var lottieFile: String? = null
        set(lottieFile) {
            // json 확장명이 .json 이 아니면 셋팅해준다.
            val convertLottieFile = convertJsonFileFormat(lottieFile)

            if (convertLottieFile.isNullOrEmpty()) {
                showLogo()
            } else {
                showLottie()
                binding.vLottie.setAnimation(convertLottieFile)
            }
            field = convertLottieFile
        }
    /**
     * Takes a Drawable or an Int resource id; other types are stored but not shown, and null
     * leaves the current image while the field becomes null.
     */
    var splashCenterLogo: Any? = null
        set(splashCenterLogo) {
            splashCenterLogo?.also {
                when(it) {
                    is Drawable -> binding.ivSplashLogo.setImageDrawable(it)
                    is Int -> binding.ivSplashLogo.setImageResource(it)
                }
            }
            field = splashCenterLogo
        }
    /**
     * Same rules as splashCenterLogo, applied to the bottom logo view.
     */
    var splashBottomLogo: Any? = null
        set(splashBottomLogo) {
            splashBottomLogo?.also {
                when(it) {
                    is Drawable -> binding.ivBottomBiLogo.setImageDrawable(it)
                    is Int -> binding.ivBottomBiLogo.setImageResource(it)
                }
            }
            field = splashBottomLogo
        }
}

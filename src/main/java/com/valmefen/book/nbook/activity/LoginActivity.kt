/*
 * Drives a sign-in screen with ID and password entry, an optional captcha, SNS and web-view
 * sign-in flows, a banner ad and a push-consent toggle. onCreate inflates the binding, then
 * initLayout and initListener wire the views. A typed sign-in goes clickLogin → login →
 * OpenIdManager.interparkLogin → responseData. Web-view flows come back through
 * openIdActivityLauncher, which feeds the same responseData, so both paths share the success and
 * error handling. The cpth field holds the token from the latest captcha fetch and goes out with
 * every sign-in request. The screen ends with RESULT_OK after a successful sign-in, or with
 * RESULT_CANCELED from the close button or the back key.
 */
package com.valmefen.book.nbook.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.BulletSpan
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.valmefen.analytic.egs.ver1.KibanaManager
import com.valmefen.app.R
import com.valmefen.app.databinding.ActivityLoginBinding
import com.valmefen.app.databinding.ViewPushAgreeTooltipBinding
import com.valmefen.book.nbook.BookApplication
import com.valmefen.book.nbook.fcm.BookNotiCenterInterface
import com.valmefen.book.nbook.model.ResponseLoginBanner
import com.valmefen.book.nbook.network.NetworkService
import com.valmefen.book.nbook.utility.AppUtil
import com.valmefen.book.nbook.utility.LoginManager
import com.valmefen.noticenter.NotiCenterManager
import com.valmefen.widget.InterparkFont
import com.valmefen.widget.binding.setVisible
import com.valmefen.widget.popup.InterparkAlert
import com.valmefen.widget.popup.option.InterparkInfoOption
import com.valmefen.widget.util.DeviceUtil
import com.valmefen.widget.util.ToastUtil
import com.valmefen.widget.util.image.DiskCacheType
import com.valmefen.widget.util.image.InterparkImageLoader
import com.velnoren.library.network.systemcheck.periodicinspection.SystemCheckActivityForResult
import com.velnoren.library.network.systemcheck.periodicinspection.SystemCheckerActivity
import com.velnoren.library.openid.security.OpenIdSecurityDigest
import com.velnoren.library.openid.InterparkAPIListener
import com.velnoren.library.openid.OpenIdManager
import com.velnoren.library.openid.captcha.CaptchaInterface
import com.velnoren.library.openid.token.OpenIdTokenPref
import com.velnoren.library.openid.token.model.OpenIdResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginActivity: SystemCheckerActivity() {
	/**
	 * Assigned in onCreate before initLayout and initListener, and every listener and mEtWatcher
	 * read it, so none of them may run before onCreate.
	 */
	private lateinit var binding: ActivityLoginBinding
	/**
	 * Captcha token from the latest getCaptcha callback. It stays empty until a captcha is fetched
	 * and is passed unchanged to interparkLogin.
	 */
	private var cpth = ""
	/**
	 * Set from the first banner's linkUrl. A tap on the ad opens it only when it is neither null
	 * nor empty.
	 */
	private var mLinkUrl: String? = null

	private var app: BookApplication? = null
	private var requestManager: RequestManager? = null

	/**
	 * Hands the launching intent back with RESULT_CANCELED and closes the screen.
	 */
	private fun cancelLogin() {
		setResult(Activity.RESULT_CANCELED, intent)
		finish()
	}

	/**
	 * Does nothing when either field is empty, and shows no error then. The login button and the
	 * IME DONE action on the password field both call it.
	 */
	private fun clickLogin() {
		val userId: String = binding.etLoginId.text.toString()
		val userPw: String = binding.etLoginPw.text.toString()

		if (userId.isNotEmpty() && userPw.isNotEmpty()) {
			login(userId, userPw)
		}
	}

	/**
	 * The bitmap is loaded on the UI thread and the returned token replaces cpth. visibleCaptcha
	 * reveals the captcha container. Called on refresh and on response codes "04" and "07".
	 */
	private fun getCaptcha() {
		OpenIdManager.getCaptcha(object: CaptchaInterface {
			override fun setCaptchaInfo(bitmap: Bitmap?, cpth: String) {

				runOnUiThread {
					InterparkImageLoader.Builder()
						.loadBitmap(bitmap)
						.diskCacheStrategy(DiskCacheType.ALL)
						.into(binding.ivCaptcha)
				}

				this@LoginActivity.cpth = cpth
			}

			override fun visibleCaptcha() {
				binding.clCaptcha.setVisibility(View.VISIBLE)
			}
		})
	}

	/**
	 * Only the first banner in the list is used. A network failure hides the ad. An unsuccessful
	 * response, a null body or an empty list leaves the ad view as it was.
	 */
	private fun initAd() {
		val call = NetworkService.bookApi.callLoginBanner()
		call.enqueue(object: Callback<ResponseLoginBanner> {
			override fun onFailure(call: Call<ResponseLoginBanner>, t: Throwable) {
				binding.ivAd.setVisible(false)
			}

			override fun onResponse(call: Call<ResponseLoginBanner>, response: Response<ResponseLoginBanner>) {
				if (response.isSuccessful) {
					response.body()?.resData?.let {
						if (it.list?.isNotEmpty() == true) {
							val banData = it.list[0]
							// The link is stored before the image check, so it is kept even when
							// the image is missing and the ad is hidden.
							mLinkUrl = banData.linkUrl
							if (banData.imgUrl.isNullOrEmpty()) {
								binding.ivAd.setVisible(false)
							} else {
								binding.ivAd.setVisible(true)
								InterparkImageLoader.Builder()
									.loadUrl(banData.imgUrl)
									.into(binding.ivAd)
							}
						}
					}
				}
			}
		})
	}

	private fun initLayout() {
		binding.etLoginId.addTextChangedListener(mEtWatcher)
		binding.etLoginId.setOnEditorActionListener { _, actionId, _ ->
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					binding.etLoginPw.requestFocus()
					true
				} else {
					false
				}
			}

		binding.etLoginPw.addTextChangedListener(mEtWatcher)
		binding.etLoginPw.setOnEditorActionListener { _, actionId, _ ->
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				clickLogin()
				true
			} else {
				false
			}
		}

		// Both toggles start selected each time the screen opens. The auto-login flag is stored
		// only when the user taps it, and the push flag is read in responseData.
		binding.tvLoginAuto.isSelected = true
		binding.tvLoginPush.isSelected = true


		// Recent SNS Login Badge
		when (OpenIdTokenPref.getRecentSnsLogin(this)) {
			"30" -> {
				binding.ivRecentSnsLoginBadge.setVisible(true)
				setRecentLoginBadgeLayout(R.id.iv_login_kakao)
			}
			"20" -> {
				binding.ivRecentSnsLoginBadge.setVisible(true)
				setRecentLoginBadgeLayout(R.id.iv_login_naver)
			}
			else -> {
				binding.ivRecentSnsLoginBadge.setVisible(false)
			}
		}
		initAd()
		FirebaseCrashlytics.getInstance().log("VIEW : LoginActivity")
		KibanaManager.callScreenName(this, "login", null)
	}

	private fun initListener() {
		binding.clClose.setOnClickListener { cancelLogin() }
		binding.ivIdRemove.setOnClickListener { binding.etLoginId.text.clear() }
		binding.ivPwRemove.setOnClickListener { binding.etLoginPw.text.clear() }
		binding.tvLogin.setOnClickListener { clickLogin() }
		binding.ivCaptchaRefresh.setOnClickListener {
			binding.etCaptcha.setText("")
			getCaptcha()
		}
		binding.tvLoginAuto.setOnClickListener {
			// Flips the selection first, then stores the new state, so the stored flag always
			// matches what is shown.
			binding.tvLoginAuto.isSelected = !binding.tvLoginAuto.isSelected
			OpenIdManager.setAutoLoginAgreeFlag(this, binding.tvLoginAuto.isSelected)
		}
		binding.tvLoginPush.setOnClickListener { binding.tvLoginPush.isSelected = !binding.tvLoginPush.isSelected }
		binding.ivReceiveNotiInfo.setOnClickListener { showToolTipDialog() }
		// All web-view launches use openIdActivityLauncher so that their results reach
		// responseData.
		binding.tvLoginFindId.setOnClickListener { OpenIdManager.startInterparkFindIdWebView(this, openIdActivityLauncher) }
		binding.tvLoginFindPw.setOnClickListener { OpenIdManager.startInterparkFindPasswordWebView(this, openIdActivityLauncher) }
		binding.tvLoginMemJoin.setOnClickListener {
			OpenIdManager.startInterparkJoinWebView(this, "30", openIdActivityLauncher)
		}
		binding.ivLoginKakao.setOnClickListener {
			OpenIdManager.loginSNSWebView(this, "30", "30", openIdActivityLauncher)
		}
		binding.ivLoginNaver.setOnClickListener {
			OpenIdManager.loginSNSWebView(this, "20", "30", openIdActivityLauncher)
		}
		binding.ivAd.setOnClickListener {
			// TextUtils.isEmpty treats null and "" alike, so no intent is started without a link.
			if (!TextUtils.isEmpty(mLinkUrl)) {
				Intent(Intent.ACTION_VIEW).apply {
					data = Uri.parse(mLinkUrl)
					startActivity(this)
				}
			}
		}
	}

	/**
	 * Both credentials are encrypted with the same seed key as UTF-8 before the call. The progress
	 * bar shown here is hidden by onFailed, responseData or showErrorMessage. The request also
	 * carries the device ID, the auto-login selection, cpth and the typed captcha text.
	 */
	private fun login(userId: String, userPw: String) {
		val encryptedUserId: String = OpenIdManager.encrypt(userId, OpenIdSecurityDigest.APP_SEED_KEY, "UTF-8")
		val encryptedUserPw: String = OpenIdManager.encrypt(userPw, OpenIdSecurityDigest.APP_SEED_KEY, "UTF-8")
		binding.pb.setVisibility(View.VISIBLE)

		OpenIdManager.interparkLogin(
			this,
			encryptedUserId,
			encryptedUserPw,
			AppUtil.getDeviceID(this),
			binding.tvLoginAuto.isSelected,
			cpth,
			binding.etCaptcha.text.toString(),
			object: InterparkAPIListener {
				override fun onSuccess(response: OpenIdResponse?) {
					responseData(response)
				}

				override fun onFailed(errCode: Int) {
					binding.pb.setVisibility(View.GONE)
					// Error code 1000 only hides the progress bar. Any other code shows the
					// default login_fail text.
					if (errCode != 1000) {
						showErrorMessage(null)
					}
				}
			}
		)
	}

	/**
	 * Shared by direct sign-in and web-view results. Code "00" with a member saves the cookie,
	 * applies the push choice and finishes with RESULT_OK, while "00" without a member shows the
	 * generic error. "04" fetches a new captcha, clears the field and focuses it, then shows a
	 * message in tvError. "07" does the same fetch and clear but uses a toast. Any other code
	 * shows the server message, or the default text when that is empty.
	 */
	private fun responseData(response: OpenIdResponse?) {
		binding.pb.setVisibility(View.GONE)

		if (response == null) {
			showErrorMessage(null)
			return
		}

		when (response.code) {
			"00" -> {
				if (response.member != null) {
					LoginManager.setUserInfo(this, response.member?.cookieVal)

					val flag = binding.tvLoginPush.isSelected
					val pushConfig = HashMap<String, Boolean>()
					// map is used only for its side effect. Every key gets the same flag, so a
					// flag of false with keys A and B gives {A=false, B=false}.
					BookNotiCenterInterface.pushConfig.map {
						pushConfig[it] = flag
					}
					NotiCenterManager.getInstance(this@LoginActivity).setPushConfig(pushConfig)
					// A null serverSeedEncryptedNo is passed as an empty string.
					NotiCenterManager.getInstance(this@LoginActivity).deviceCheckFirst(response.member?.serverSeedEncryptedNo ?: "", flag, true)

					FirebaseCrashlytics.getInstance().setCustomKey("LOGIN", true)

					setResult(Activity.RESULT_OK, intent)
					finish()
				} else {
					showErrorMessage(null)
				}
			}
			"04" -> {
				getCaptcha()
				binding.etCaptcha.requestFocus()
				binding.etCaptcha.setText("")
				showErrorMessage(response.message ?: resources.getString(R.string.login_captcha_input_plz))
			}
			"07" -> {
				getCaptcha()
				binding.etCaptcha.setText("")
				ToastUtil.showToast(this@LoginActivity, response.message ?: resources.getString(R.string.login_captcha_incorrect), Toast.LENGTH_SHORT)
			}
			else -> showErrorMessage(response.message)
		}
	}

	/**
	 * Constraining both the left and the right edge to the given view centres the badge
	 * horizontally on it, with its top below tvLoginFindId. requestLayout applies the changed
	 * params in place.
	 */
	private fun setRecentLoginBadgeLayout(guideViewId: Int) {
		val params = binding.ivRecentSnsLoginBadge.layoutParams as ConstraintLayout.LayoutParams
		params.leftToLeft = guideViewId
		params.rightToRight = guideViewId
		params.topToBottom = binding.tvLoginFindId.id
		binding.ivRecentSnsLoginBadge.requestLayout()
	}

	/**
	 * Also hides the progress bar, so callers need not. A null or empty message falls back to the
	 * login_fail string.
	 */
	private fun showErrorMessage(message: String?) {
		binding.pb.setVisibility(View.GONE)

		// Error Message
		binding.tvError.text = message.takeUnless { it.isNullOrEmpty() } ?: resources.getString(R.string.login_fail)
		binding.tvError.setVisible(true)
	}

	/**
	 * Builds a new tooltip binding and both bullet paragraphs on every tap, so nothing carries
	 * over between opens.
	 */
	private fun showToolTipDialog() {
		val tooltipMargin = DeviceUtil.dpToPx(this, 4)
		val bulletColor = ContextCompat.getColor(this, R.color.color_999999)

		// Tooltip Body
		val tooltipBinding: ViewPushAgreeTooltipBinding = ViewPushAgreeTooltipBinding.inflate(LayoutInflater.from(this))

		val bodyTexts = listOf(getString(R.string.text_login_push_receive_info), getString(R.string.text_login_push_receive_info_off))
		bodyTexts.forEachIndexed { index, it ->
			val spanString = SpannableString(it).apply {
				// The bullet span covers the whole string, with a 4dp gap and a grey bullet.
				setSpan(
					BulletSpan(tooltipMargin, bulletColor),
					0, length,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
				)
			}

			TextView(this).apply {
				layoutParams = LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT
				)
				setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13F)
				setTextColor(ContextCompat.getColor(context, R.color.color_666666))
				typeface = InterparkFont.getPretendard400(context)
				setLineSpacing(
					TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, resources.displayMetrics),
					1F
				)
				includeFontPadding = false
				text = spanString
				// Only the first paragraph gets a 20dp right padding, and its vertical padding is
				// set to zero.
				if (index == 0) {
					setPadding(paddingLeft, 0, DeviceUtil.dpToPx(this@LoginActivity, 20), 0)
				}
				tooltipBinding.llBody.addView(this)
			}

			// Spacer between items
			if (index < bodyTexts.size - 1) {
				View(this@LoginActivity).run {
					layoutParams = LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						DeviceUtil.dpToPx(context, 8)
					)
					tooltipBinding.llBody.addView(this)
				}
			}
		}

		// TooltipOption
		val tooltipOption = InterparkInfoOption(-4)

		// Show Tooltip
		InterparkAlert.Builder(this, "TRANSPARENT")
			.setInfo(binding.ivReceiveNotiInfo, tooltipBinding.root, option = tooltipOption)
			.setBackPressCancelAble(true)
			.setOutsideTouchCancelable(true)
			.show()
	}

	/**
	 * Shared by both fields. On any change it rechecks both, whichever field changed: a non-empty
	 * field gets the 700-weight font and its clear button, and an empty one gets the 400 weight
	 * with the button hidden.
	 */
	private val mEtWatcher: TextWatcher = object: TextWatcher {
		override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
		override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
			binding.etLoginId.typeface = if (binding.etLoginId.text.toString().isNotEmpty()) {
				binding.ivIdRemove.setVisibility(View.VISIBLE)
				InterparkFont.getPretendard700(this@LoginActivity)
			} else {
				binding.ivIdRemove.setVisibility(View.GONE)
				InterparkFont.getPretendard400(this@LoginActivity)
			}

			binding.etLoginPw.typeface = if (binding.etLoginPw.text.toString().isNotEmpty()) {
				binding.ivPwRemove.setVisibility(View.VISIBLE)
				InterparkFont.getPretendard700(this@LoginActivity)
			} else {
				binding.ivPwRemove.setVisibility(View.GONE)
				InterparkFont.getPretendard400(this@LoginActivity)
			}
		}

		override fun afterTextChanged(s: Editable) {}
	}

	// Handles results returned from the OpenID web views
	private val openIdActivityLauncher = registerForActivityResult(SystemCheckActivityForResult()) { result ->
		if (result != null) {
			if (result.resultCode == Activity.RESULT_OK) {
				result.data?.let { intent ->
					if (intent.extras?.getBoolean("MOVE_TO_HOME", false) == true) {
						Intent(this@LoginActivity, HomeActivity::class.java).apply {
							flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
							startActivity(this)
						}
					} else {
						val openIdResponse = intent.extras?.getSerializable("LOGIN_DATA") as? OpenIdResponse
						if (openIdResponse != null) {
							responseData(openIdResponse)
						} else {
							showErrorMessage(null)
						}
					}
				}
			}
		}
	}

	override fun finish() {
		super.finish()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// The binding must exist before initLayout and initListener, because both dereference it
		// at once.
		binding = ActivityLoginBinding.inflate(layoutInflater)
		setContentView(binding.root)
		AppUtil.setSecureFlag(this, true)

		app = application as BookApplication
		requestManager = Glide.with(this)

		initLayout()
		initListener()
	}

	override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
		// The back key ends the screen with RESULT_CANCELED, like the close button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancelLogin()
		}
		return super.onKeyDown(keyCode, event)
	}
}

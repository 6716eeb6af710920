package com.soldeno.resident

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.graphics.Bitmap
import android.view.View
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.facebook.appevents.AppEventsLogger
import com.facebook.applinks.AppLinkData
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

const val TARGET  = "https://landing.example/start"
const val PREF = "pref"
/**
 * The value ends with a space, so use this constant, not a retyped key.
 */
const val FIRST_OPEN_KEY = "FIRST_OPEN_KEY "
const val FINAL_URL_ANALYTIC_KEY = "final_url"
const val EVENT_NAME_ANALYTIC_KEY = "open_app"
const val FIRST_OPEN_ANALYTIC_KEY = "first_open"




const val FACEBOOK_SUBS_ANALYTIC_KEY = "facebook_subs"
const val APPSFLYER_SUBS_ANALYTIC_KEY = "appsflyer_subs"
const val APPSFLYER_DATA_KEY = "APPSFLYER_DATA_KEY"
const val FACEBOOK_DATA_KEY = "FACEBOOK_DATA_KEY"

class StartActivity : Activity() {

	private lateinit var prefs: SharedPreferences
	private lateinit var webView: WebView
	private lateinit var progressBar: ProgressBar

	private lateinit var facebookLogger: AppEventsLogger
	private lateinit var firebaseAnalytics: FirebaseAnalytics
	private lateinit var analyticsBundle: Bundle

	lateinit var appsFlyerListener: AppsFlyerConversionListener

	private val REQUEST_GET_SINGLE_FILE = 88
	private var filePathCallback: ValueCallback<Array<Uri>>? = null

	private var facebookData: String = ""
	private var appsFlyerData: String = ""

	private var finalUrl: String = ""
	private var isAppOpenedFromPush = false
	private var isFirstOpen = false

	private var alreadyTrackedEvents: MutableList<String> = ArrayList()

	private val timer: CountDownTimer = object : CountDownTimer(10000, 1000) {
		override fun onTick(millisUntilFinished: Long) {
		}

		override fun onFinish() {
			AppsFlyerLib.getInstance().unregisterConversionListener()
			openWebView()
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.layout)
		AppsFlyerLib.getInstance().unregisterConversionListener()
		AppsFlyerLib.getInstance().sendDeepLinkData(this)
		facebookLogger = AppEventsLogger.newLogger(this)
		firebaseAnalytics = FirebaseAnalytics.getInstance(this)
		analyticsBundle = Bundle()
		if (isNetworkAvailable(this)) {
			progressBar = findViewById(R.id.game_progressbar)
			webView = findViewById(R.id.game_webview)
			prefs = getSharedPreferences(PREF, MODE_PRIVATE)
			isFirstOpen = prefs.getBoolean(FIRST_OPEN_KEY, true)
			if (isFirstOpen) {
				prefs.edit().putBoolean(FIRST_OPEN_KEY, false).commit()
			}
			val firebaseFlags: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
			firebaseFlags.activate().addOnCompleteListener {
				firebaseFlags.fetchAndActivate().addOnCompleteListener {
					if (firebaseFlags.getBoolean("user_country") && firebaseFlags.getBoolean("is_rockclimber1_moderated")) {
						isAppOpenedFromPush = if (intent?.extras?.containsKey("google.sent_time") != true) {
							(application as GameApp).isOpenedFromPush
						} else {
							true
						}
						facebookData = prefs.getString(FACEBOOK_DATA_KEY, "")!!
						appsFlyerData = prefs.getString(APPSFLYER_DATA_KEY, "")!!
						val afUID: String? = AppsFlyerLib.getInstance().getAppsFlyerUID(this)
						finalUrl = "https://redirect.example/start" + "?sub_id_10=$afUID"
						when {
							facebookData.isNotEmpty() && appsFlyerData.isEmpty() -> {
								finalUrl += "&$facebookData"
								openWebView()
							}
							appsFlyerData.isNotEmpty() && facebookData.isEmpty() -> {
								finalUrl += appsFlyerData
								openWebView()
							}
							facebookData.isEmpty() && appsFlyerData.isEmpty() -> {
								timer.start()
								retrieveFacebookData()
							}
						}
					} else {
						startGame()
					}
				}
			}
		} else {
			startGame()
		}
	}

	private fun retrieveFacebookData() {
		AppLinkData.fetchDeferredAppLinkData(this, object : AppLinkData.CompletionHandler {
			override fun onDeferredAppLinkDataFetched(appLinkData: AppLinkData?) {
				var query: String? = null
				if (appLinkData?.targetUri != null) {
					query = appLinkData.targetUri?.encodedQuery
				} else {
					val data = AppLinkData.createFromActivity(this@StartActivity)
					if (data != null) {
						query = data.targetUri?.encodedQuery
					}
				}
				analyticsBundle.putString(FACEBOOK_SUBS_ANALYTIC_KEY, query)
				if (query != null) {
					facebookData = query
					prefs.edit().putString(FACEBOOK_DATA_KEY, query).commit()
					finalUrl = "$finalUrl&$query"
					openWebView()
				} else {
					registerAppsFlyerConversionListener()
				}
			}
		})
	}

	override fun onBackPressed() {
		if (findViewById<WebView>(R.id.game_webview).canGoBack()) {
			findViewById<WebView>(R.id.game_webview).goBack()
		} else {
			showExitDiag()
		}
	}

	private fun showExitDiag() {
		val builder: AlertDialog.Builder = AlertDialog.Builder(this)
		builder.setMessage(getString(R.string.exit_dialog_msg))
		builder.setPositiveButton(R.string.positive_btn_text, object : DialogInterface.OnClickListener {
			override fun onClick(dialog: DialogInterface?, which: Int) {
				super@StartActivity.onBackPressed()
			}
		})
		builder.setNegativeButton(R.string.negative_btn_text) { dialog, which -> dialog.dismiss() }
		builder.create().show()
	}

	private fun registerAppsFlyerConversionListener() {
		AppsFlyerLib.getInstance().unregisterConversionListener()
		appsFlyerListener = object : AppsFlyerConversionListener {
			override fun onConversionDataSuccess(data: MutableMap<String, Any>?) {
				tryRetrieveAppsFlyerData(data)
				AppsFlyerLib.getInstance().unregisterConversionListener()
				openWebView()
			}

			override fun onConversionDataFail(errorMessage: String?) {
				AppsFlyerLib.getInstance().unregisterConversionListener()
				startGame()
			}

			override fun onAppOpenAttribution(conversionData: MutableMap<String, String>?) {
			}

			override fun onAttributionFailure(errorMessage: String?) {
				openWebView()
			}
		}
		AppsFlyerLib.getInstance().registerConversionListener(this, appsFlyerListener)
		AppsFlyerLib.getInstance().startTracking(application, getString(R.string.AF_DEV_KEY))
	}

	private fun tryRetrieveAppsFlyerData(data: Map<String, Any>?): Boolean {
		var campaignTokenResult = ""
		var afMediaSourceResult = ""
		var afSmartTokenResult = ""
		if (data == null) {
			return false
		}
		if (data.containsKey("media_source")) {
			afMediaSourceResult = "&sub_id_4=" + data.get("media_source")
		}
		if (data.containsKey("campaign")) {
			campaignTokenResult = "&sub_id_5=" + data.get("campaign")
		}
		if (data.containsKey("af_prt")) {
			afSmartTokenResult = "&sub_id_6=" + data.get("af_prt")
		}
		if (afMediaSourceResult.isNotEmpty() || campaignTokenResult.isNotEmpty() || afSmartTokenResult.isNotEmpty()) {
			val afData = (if (afMediaSourceResult.isNotEmpty()) afMediaSourceResult else "") + (if (campaignTokenResult.isNotEmpty()) campaignTokenResult else "") + (if (afSmartTokenResult.isNotEmpty()) afSmartTokenResult else "")
			prefs.edit().putString(APPSFLYER_DATA_KEY, afData).commit()
			finalUrl += afData
		}
		analyticsBundle.putString(APPSFLYER_SUBS_ANALYTIC_KEY, afMediaSourceResult + campaignTokenResult + afSmartTokenResult)
		return afMediaSourceResult.isNotEmpty() || campaignTokenResult.isNotEmpty() || afSmartTokenResult.isNotEmpty()
	}

	protected fun openWebView() {
		runOnUiThread(object : Runnable {
			override fun run() {
				CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
				facebookLogger.logEvent(AnalyticsConstants.OPEN_WEB_EVENT)
				timer.cancel()
				if (isAppOpenedFromPush) {
					finalUrl += "&sub_id_8=push"
				}
				webView.webChromeClient = object: WebChromeClient() {
					override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?): Boolean {
						this@StartActivity.filePathCallback = filePathCallback
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
								requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), REQUEST_GET_SINGLE_FILE)
							} else {
								pickImage()
							}
						} else {
							pickImage()
						}
						return true
					}
				}
				webView.webViewClient = object : WebViewClient() {
					override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
						view?.loadUrl(url)
						return false
					}

					override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
						webView.visibility = View.VISIBLE
						super.onPageStarted(view, url, favicon)
					}

					override fun onPageFinished(view: WebView?, url: String?) {
						progressBar.visibility = View.GONE
						analyzeWebRouting(url!!)
						super.onPageFinished(view, url)
					}
				}
				webView.settings.javaScriptEnabled = true
				webView.settings.javaScriptCanOpenWindowsAutomatically = true
				webView.settings.setDomStorageEnabled(true)
				analyticsBundle.putString(FINAL_URL_ANALYTIC_KEY, finalUrl)
				analyticsBundle.putString(FIRST_OPEN_ANALYTIC_KEY, isFirstOpen.toString())
				firebaseAnalytics.logEvent(EVENT_NAME_ANALYTIC_KEY, analyticsBundle)
				webView.loadUrl(finalUrl)
			}
		})
	}

	protected fun startGame() {
		timer.cancel()
		facebookLogger.logEvent(AnalyticsConstants.OPEN_GAME_EVENT)
		val i: Intent = Intent(this@StartActivity, GameActivity::class.java)
		i.addCategory(Intent.CATEGORY_HOME)
		i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
		startActivity(i)
		finish()
	}

	private fun isNetworkAvailable(context: Context): Boolean {
		val connectivityManager: ConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
		val activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo
		return activeNetwork?.isConnected == true
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		if (requestCode == REQUEST_GET_SINGLE_FILE && resultCode == Activity.RESULT_OK && data != null && data.data != null) {
			filePathCallback?.onReceiveValue(arrayOf(data.data!!))
		}
	}

	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)
		if (requestCode == REQUEST_GET_SINGLE_FILE && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			pickImage()
		}
	}

	fun pickImage() {
		val intent = Intent(Intent.ACTION_PICK)
		intent.type = "image/*"
		startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_GET_SINGLE_FILE)
	}

	fun analyzeWebRouting(url: String) {
		val uri: Uri = Uri.parse(url)
		when (uri.fragment) {
			"popup-reg" -> tryToTrackEvent(AnalyticsConstants.OPEN_REGISTRATION_EVENT)
			"popup-login" -> tryToTrackEvent(AnalyticsConstants.OPEN_LOGIN_EVENT)
			"payments" -> tryToTrackEvent(AnalyticsConstants.OPEN_PAYMENTS_EVENT)
		}
	}

	private fun tryToTrackEvent(event: String) {
		if (alreadyTrackedEvents.contains(event)) {
			return
		} else {
			facebookLogger.logEvent(event)
			alreadyTrackedEvents.add(event)
		}
	}
}

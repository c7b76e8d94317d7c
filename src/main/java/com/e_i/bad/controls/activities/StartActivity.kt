package com.e_i.bad.controls.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.ui.ApiResult
import app.ui.BaseRouter
import app.ui.CallbackDialogSpec
import app.ui.ErrorResult
import app.ui.FeatureFlags
import app.ui.PinningManager
import app.ui.SessionManager
import app.ui.SplashScreenStream
import app.ui.StreamCache
import app.ui.StreamKey
import app.ui.SuccessResult
import com.cm_prod.bad.R

/**
 * Launcher: shows the logo while the splash stream runs (integrity check, certificate pins,
 * backup mode, saved credentials), then opens the first screen: onboarding or login, per
 * SessionManager2.createLoginIntent. AuthFlowActivity and OAuthActivity reuse it with their own
 * next screen.
 */
open class StartActivity : AppCompatActivity() {

    /**
     * The screen opened once the splash stream has succeeded. Built once, so extras added by a
     * subclass before launchNext() are kept.
     */
    open val nextIntent: Intent by lazy {
        SessionManager.createLoginIntent(true) ?: Intent(Intent.ACTION_MAIN)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The launcher icon tapped while the app already runs brings back its task instead of
        // starting the app over.
        if (isEntryPoint() && !isTaskRoot && intent?.action == Intent.ACTION_MAIN && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
            finish()
            return
        }
        setContentView(R.layout.activity_start)
        loadSplash()
    }

    /**
     * Runs the splash stream; a failure shows its message, and closing the dialog runs it again.
     */
    private fun loadSplash() {
        showLoading(true)
        // With dynamic pinning on (MyApplication.getRequestParams), pins are downloaded while none
        // is stored for the current host.
        val splash = SplashScreenStream().createSplashStream(FeatureFlags.isRequestParamsEnabled() && !PinningManager().hasStoredPins())
        StreamCache.requestStream(splash, object : BaseRouter(CallbackDialogSpec(this) { retrySplash() }) {
            override fun route(key: StreamKey, result: ApiResult) {
                if (result is SuccessResult || result is ErrorResult) showLoading(false)
                super.route(key, result)
            }

            override fun handleCommand(key: StreamKey, result: SuccessResult) {
                // Without auto start the next screen opens directly, the subclass deciding when.
                if (isAutoStartEnabled()) proceed() else launchNext()
            }
        }, true)
    }

    private fun retrySplash() {
        if (!isFinishing) loadSplash()
    }

    /**
     * Continues the start flow once the splash is done; subclasses route elsewhere first.
     */
    open fun proceed() {
        launchNext()
    }

    /**
     * Opens nextIntent, handing over the logo position for the entrance animation, and closes
     * the splash.
     */
    open fun launchNext() {
        if (!nextIntent.hasExtra("EXTRA_PREVIOUS_LOGO_Y_POS")) {
            nextIntent.putExtra("EXTRA_PREVIOUS_LOGO_Y_POS", getStartValue() ?: getFallbackValue() ?: -1f)
        }
        startActivity(nextIntent)
        finish()
    }

    open fun isAutoStartEnabled(): Boolean = true

    /**
     * Only a launcher start counts as an entry point; subclasses reached from another screen
     * return false.
     */
    open fun isEntryPoint(): Boolean = true

    open fun showLoading(show: Boolean) {
        findViewById<View>(R.id.loading)?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * On-screen y of the splash logo, or null while it is not laid out.
     */
    fun getStartValue(): Float? = findViewById<View>(R.id.logo)?.takeIf { it.isLaidOut }?.y

    /**
     * Logo position handed to this screen by the one before it, or null.
     */
    fun getFallbackValue(): Float? =
        intent?.takeIf { it.hasExtra("EXTRA_PREVIOUS_LOGO_Y_POS") }?.getFloatExtra("EXTRA_PREVIOUS_LOGO_Y_POS", -1f)
}

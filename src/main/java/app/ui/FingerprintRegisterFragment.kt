/*
 * Drives a fingerprint registration screen. fillView builds a card, four check-mark items and a
 * consent switch, and the main button stays disabled until the switch is on. Pressing it either
 * requests a stream keyed by Base64 device info and screen text, whose command result calls
 * resetFlow, or calls resetFlow at once; both paths show a message and run animateToSuccess. That
 * animation fades the text out, swaps the card content, hides the switch and secondary button,
 * then calls startRegistration, which hands the user id, password and a FingerprintCallback to
 * BiometricHelper. The success and inProgress flags keep registration from starting twice, and
 * onResume restarts it once the switch is already hidden.
 */
package app.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import com.cm_prod.bad.R
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

class FingerprintRegisterFragment : DetailFragment() {

    companion object {
        /**
         * Both values travel in the arguments bundle; onPause later strips the password from it,
         * so afterwards only the cached lazy password field still holds it.
         */
        fun create(userId: String?, password: String?): FingerprintRegisterFragment {
            val bundle = Bundle()
            bundle.putString("EXTRA_USER_ID", userId)
            bundle.putString("EXTRA_PASSWORD", password)

            val g = FingerprintRegisterFragment()
            g.arguments = bundle
            return g
        }
    }

    private var cguSwitch: SwitchCompat? = null
    private var fingerprintHolder: ViewGroup? = null
    private var lisaHolder: ViewGroup? = null
    private var bottomToolbar: ViewGroup? = null
    private var rootView: ViewGroup? = null
    private var mainButton: Button? = null
    private var secondaryButton: Button? = null
    private var card: FingerprintCard? = null
    private val items = ArrayList<InfoItem?>()
    /**
     * Set only by FingerprintCallback.onResult; once true, startRegistration does nothing.
     */
    private var success = false
    /**
     * Guards against overlapping registrations; set in startRegistration and cleared only on error
     * or user cancel, not after a read-failure message.
     */
    private var inProgress = false
    /**
     * Unlike the password, the user id stays in the arguments, so it can be read at any time.
     */
    private val userId by lazy { arguments?.getString("EXTRA_USER_ID") }
    /**
     * The value is cached on first read, at the latest in onPause before it removes the argument.
     */
    private val password by lazy { arguments?.getString("EXTRA_PASSWORD") }

    override val layoutId: Int get() {
        return R.layout.re_organism_fingerprint_register
    }

    override fun onResume() {
        super.onResume()
        // Announces the card title as the activity title for accessibility, then clears it again
        // after one second.
        activity?.let {
            val title = card?.titleView?.text
            AccessibilityItem.setActivityTitle(it, title)
        }
        Handler().postDelayed({
            activity?.let {
                AccessibilityItem.setActivityTitle(it, "")
            }
        }, 1000)
        // In this class the switch is hidden once the success animation's text fade ends, so this
        // resumes registration after returning to the screen; accounts without reinforced login
        // are not restarted here.
        if (isSwitchHidden()) {
            val credentials = CredentialRepository().getAccount()
            if (credentials != null && credentials.hasReinforcedLogin()) {
                startRegistration()
            }
        }
    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Caches child views of the layout the superclass inflates from layoutId; each field stays
        // null if its id is absent.
        val view = super.createView(inflater, container, savedInstanceState)

        cguSwitch = view.findViewById(R.id.switch_cgu)
        mainButton = view.findViewById(R.id.main_action)
        secondaryButton = view.findViewById(R.id.secondary_action)
        lisaHolder = view.findViewById(R.id.lisa_holder)
        bottomToolbar = view.findViewById(R.id.bottom_toolbar)
        rootView = view.findViewById(R.id.root)
        fingerprintHolder = view.findViewById(R.id.fingerprint_holder)

        return view
    }

    override fun onPause() {
        super.onPause()
        // Runs on every pause, so onResume may later start registration again from a cleared
        // state.
        BiometricHelper.clearState()
        // Read the password once so the lazy value is cached before the argument is removed.
        password
        // Blanks and then removes the password so it no longer lives in the arguments bundle the
        // fragment keeps.
        arguments?.let {
            it.putString("EXTRA_PASSWORD", null)
            it.remove("EXTRA_PASSWORD")
        }
    }

    override fun fillView() {
        card = FingerprintCard(
            getString(R.string.onboarding_fingerprint_title),
            getString(R.string.onboarding_fingerprint_description),
            false
        )
        // The card view is added only when the holder exists.
        val view = fingerprintHolder
        if (view != null) {
            val cardView = card?.createView(LayoutInflater.from(context), view)
            view.addView(cardView)
        }
        mainButton?.text = FragmentHelper.getFragmentString(this, R.string.re_common_continue)
        // Stays disabled until the consent switch is checked, see bindSwitch.
        mainButton?.isEnabled = false
        mainButton?.setOnClickListener({
            mainButtonAction()
        })
        secondaryButton?.text = FragmentHelper.getFragmentString(this, R.string.re_common_cancel)
        secondaryButton?.setOnClickListener {
            finishFlow()
        }

        bindSwitch()

        // Order matters: buildPayload writes each item's text, in this order, into the stream
        // request.
        items.add(
            addElement(
                InfoItem(
                    FragmentHelper.getFragmentString(
                        this,
                        R.string.onboarding_fingerprint_microbrew
                    ),
                    ContextCompat.getDrawable(context, R.drawable.re_ic_check_mark)
                )
            )
        )
        // The template's app_name_with_prefix placeholder is filled with the app name string
        // before rendering.
        items.add(
            addElement(
                InfoItem(
                    Localizer.template(FragmentHelper.getFragmentString(this, R.string.onboarding_fingerprint_accounts))
                        .put("app_name_with_prefix", FragmentHelper.getFragmentString(this, R.string.app_name_with_prefix))
                        .render().toString(),
                    ContextCompat.getDrawable(context, R.drawable.re_ic_check_mark)
                )
            )
        )
        // Same placeholder as above, filled here with a different app name string.
        items.add(
            addElement(
                InfoItem(
                    Localizer.template(FragmentHelper.getFragmentString(this, R.string.onboarding_fingerprint_siva))
                        .put(
                            "app_name_with_prefix",
                            FragmentHelper.getFragmentString(
                                this,
                                R.string.re_siva_5kids_app_name_with_prefix
                            )
                        )
                        .render().toString(),
                    ContextCompat.getDrawable(context, R.drawable.re_ic_check_mark)
                )
            )
        )
        items.add(
            addElement(
                InfoItem(
                    FragmentHelper.getFragmentString(this, R.string.onboarding_fingerprint_easy),
                    ContextCompat.getDrawable(context, R.drawable.re_ic_check_mark)
                )
            )
        )
    }

    private fun mainButtonAction() {
        // Only an existing account without reinforced login triggers the stream request; every
        // other case, including the flag being off, goes straight to resetFlow.
        if (FeatureFlags.isBiometricFlowEnabled()) {
            val credentials = CredentialRepository().getAccount()
            if (credentials != null && !credentials.hasReinforcedLogin())
            {
                // The key combines the Base64 device info and Base64 screen text; when flowHandler
                // handles the command it calls resetFlow, so both branches end the same way.
                StreamCache.requestStream(
                    CredentialRepository()
                        .createStreamKey(buildDeviceInfo(), buildPayload()),
                    flowHandler
                )
            } else {
                resetFlow()
            }
        } else {
            resetFlow()
        }
    }

    /**
     * Created lazily, so it is built only when mainButtonAction first requests a stream.
     */
    private val flowHandler: BaseRouter by lazy {
        object : BaseRouter(
            CallbackDialogSpec(
                this
            ), ChildFragmentStrategy(this)
        ) {
            override fun handleCommand(key: StreamKey, result: SuccessResult) {
                resetFlow()
            }
        }
    }

    /**
     * Shows an info message and starts the transition; registration itself begins when the text
     * fade ends.
     */
    private fun resetFlow() {
        BiometricHelper.showMessage(R.string.fingerprint_is_not_valid, false, LogLevel.INFO)
        animateToSuccess()
    }

    /**
     * Used by the secondary button, user cancel, and the main button once the animation has
     * finished.
     */
    private fun finishFlow() {
        BundleHelper.completeLogin(userId)
        activity?.finish()
    }

    private fun bindSwitch() {
        cguSwitch?.setOnCheckedChangeListener { _, isChecked ->
            mainButton?.isEnabled = isChecked
        }
    }

    private fun startRegistration() {
        // Nothing starts once a result has arrived or while a request is still pending.
        if (!success && !inProgress) {
            inProgress = true
            // The third argument is true only when an account exists and lacks reinforced login.
            BiometricHelper.retrieveValue(
                userId,
                password,
                CredentialRepository().getAccount().let { it != null && !it.hasReinforcedLogin() },
                FingerprintCallback(this, card, context)
            )
        }
    }

    private fun isSwitchHidden(): Boolean {
        val switch = cguSwitch
        // A missing switch, as before createView has run, counts as not hidden.
        return switch != null && !ShapeData.isVisible(switch)
    }

    private fun buildDeviceInfo(): String {
        // Builds semicolon-separated key:value pairs, for example
        // AndroidVersion:13;Model:X;Brand:Y..., then Base64 encodes their UTF-8 bytes.
        val deviceInfo = "AndroidVersion:" + Build.VERSION.RELEASE +
                ";Model:" + Build.MODEL +
                ";Brand:" + Build.BRAND +
                ";Manufacturer:" + Build.MANUFACTURER +
                ";Product:" + Build.PRODUCT +
                ";OsId:" + BundleHelper.osId(context)

        var deviceInfoBytes = ByteArray(1024)
        try {
            deviceInfoBytes = deviceInfo.toByteArray(Charset.forName("UTF-8"))
        } catch (ex: UnsupportedEncodingException) {
            ViewUtils.ImageAsset.debug("Unsuported encoding.")
        }

        // Base64.DEFAULT wraps the output into lines and ends it with a newline.
        return Base64.encodeToString(deviceInfoBytes, Base64.DEFAULT)
    }

    private fun buildPayload(): String {
        // Rebuilds the visible screen text: with title T, subtitle S, items A and B and switch
        // text C the result is T\nS\n\nA\n\nB\n\nC before encoding.
        val payload = StringBuilder()
        payload.append(card?.titleView?.text)
        payload.append("\n")
        payload.append(card?.subtitleView?.text)
        payload.append("\n\n")

        for (item in items) {
            payload.append(item?.text).append("\n\n")
        }

        // The switch label is appended last, with no trailing separator.
        payload.append(cguSwitch?.text)

        var payloadBytes = ByteArray(1024)
        try {
            payloadBytes = payload.toString().toByteArray(Charset.forName("UTF-8"))
        } catch (ex: UnsupportedEncodingException) {
            ViewUtils.ImageAsset.debug("Unsuported encoding.")
        }

        return Base64.encodeToString(payloadBytes, Base64.DEFAULT)
    }

    private fun animateToSuccess() {
        // Animate the things
        val circleSizeSmall =
            context.resources.getDimension(R.dimen.re_size_circle_small)
        val success =
            context.resources.getDimension(R.dimen.re_size_icon)
        val success_small =
            context.resources.getDimension(R.dimen.re_size_icon_small)

        // Example: icon 64 and small icon 32 give scaleFactor 2 and difference 32; with holder
        // height 200, circle 40 and toolbar 56 the offset is (200+32)/2+40+56 = 212.
        val scaleFactor = success / success_small
        val difference = success - success_small
        val offset =
            (((fingerprintHolder?.height ?: 0) + difference) / 2) + circleSizeSmall + (bottomToolbar?.height
                ?: 0)
        // Integer half of the root height minus the offset, e.g. 1000/2-212 = 288; this is how far
        // the holder travels down.
        val screenCenter = ((rootView?.height ?: 0) / 2) - offset

        // The lambda's parameters shadow the nullable fields with non-null values of the same
        // names.
        BundleHelper.animateTransition(card, fingerprintHolder, mainButton, secondaryButton) { card, fingerprintHolder, mainButton, secondaryButton ->
            val textFade = AnimatorSet()
            // First phase: fades all text and controls out together, including the switch and
            // secondary button.
            textFade.playTogether(
                listOf(
                    card.titleView,
                    card.subtitleView,
                    lisaHolder,
                    cguSwitch,
                    mainButton,
                    secondaryButton
                ).map { ObjectAnimator.ofFloat(it, "alpha", 1f, 0f) }
            )
            textFade.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Runs between the two phases while everything is invisible, so the new
                    // content and labels appear as the icon phase fades them back in.
                    card.bindContent(
                        FragmentHelper.getFragmentString(
                            this@FingerprintRegisterFragment,
                            R.string.onboarding_fingerprint_alternate_message
                        ),
                        FragmentHelper.getFragmentString(
                            this@FingerprintRegisterFragment,
                            R.string.onboarding_fingerprint_alternate_description
                        ),
                        false
                    )
                    card.announceAll()
                    mainButton.text = FragmentHelper.getFragmentString(
                        this@FingerprintRegisterFragment,
                        R.string.re_common_cancel
                    )
                    ShapeData.setVisible(secondaryButton, false)
                    cguSwitch?.let { ShapeData.setVisible(it, false) }

                    // Registration starts only here, once the alternate content is bound.
                    startRegistration()
                }
            })

            // Second phase: enlarges and lowers the card's action button, moves the holder by
            // screenCenter, and fades title, subtitle and main button back in; lisaHolder stays
            // faded out.
            val iconAnimation = AnimatorSet()
            iconAnimation.playTogether(
                ObjectAnimator.ofFloat(card.actionButton, "translationY", 1f, difference / 2),
                ObjectAnimator.ofFloat(card.actionButton, "scaleX", 1f, scaleFactor),
                ObjectAnimator.ofFloat(card.actionButton, "scaleY", 1f, scaleFactor),
                ObjectAnimator.ofFloat(
                    fingerprintHolder,
                    "translationY",
                    1f,
                    screenCenter
                ),
                ObjectAnimator.ofFloat(card.titleView, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(card.titleView, "translationY", 1f, difference),
                ObjectAnimator.ofFloat(card.subtitleView, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(card.subtitleView, "translationY", 1f, difference),
                ObjectAnimator.ofFloat(mainButton, "alpha", 0f, 1f)
            )

            val animation = AnimatorSet()
            // Runs the fade first and the icon phase after it; setting the duration on the set
            // gives each phase 300 ms.
            animation.playSequentially(textFade, iconAnimation)
            animation.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    // Lets the holder fill its parent before it starts moving.
                    fingerprintHolder.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                    fingerprintHolder.requestLayout()
                }

                override fun onAnimationEnd(animation: Animator) {
                    // After the animation the main button, now labelled cancel, ends the flow
                    // instead of rerunning mainButtonAction.
                    mainButton.setOnClickListener {
                        finishFlow()
                    }
                }
            })
            animation.duration = 300
            animation.start()
        }
    }

    /**
     * Reacts to BiometricHelper outcomes by updating the fragment's flags, main button and card.
     */
    class FingerprintCallback(
        private val fragment: FingerprintRegisterFragment,
        card: FingerprintCard?,
        context: Context
    ) : FingerprintErrorHandler(card, context) {

        override fun onResult(token: String, salt: ByteArray, fingerprintValue: ByteArray) {
            super.onResult(token, salt, fingerprintValue)
            // Setting success blocks any later startRegistration call, such as one from onResume.
            fragment.success = true
            BundleHelper.clearPending()
            fragment.card?.playEntryAnimation()
            fragment.mainButton?.text = fragment.getString(R.string.re_login_close)
            // The close label only finishes the activity, without calling finishFlow.
            fragment.mainButton?.setOnClickListener {
                fragment.activity?.finish()
            }
        }

        override fun onReset() {
            // Starts LoadingActivity with a removal message and a bio_method entry in its extras
            // map.
            fragment.startActivity(
                LoadingActivity.createIntent(
                    context,
                    StringResources.getString(R.string.ei_biometric_remove_message),
                    hashMapOf<String, Any>("bio_method" to StringResources.getString(R.string.fingerprint_register_fragment_create_intent_theme))
                )
            )
        }

        override fun postMessage(code: Int, reason: CharSequence) {
            // Read failures show a message but leave inProgress set.
            super.postMessage(code, reason)
            BiometricHelper.showMessage(
                R.string.fingerprint_is_not_read,
                false,
                LogLevel.INFO,
                EIFingerprintException(code, reason)
            )
        }

        override fun notifyError(error: Exception) {
            super.notifyError(error)
            // Clearing inProgress lets a later startRegistration retry.
            fragment.inProgress = false
            BiometricHelper.showMessage(
                R.string.fingerprint_has_error_on_register,
                false,
                LogLevel.WARNING,
                error
            )
        }

        override fun handleUserCanceled() {
            super.handleUserCanceled()
            // Clears inProgress and leaves through finishFlow, as the cancel button does.
            fragment.inProgress = false
            fragment.finishFlow()
        }
    }
}

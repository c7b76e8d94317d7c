/*
 * Login entry activity that holds back StartActivity's normal launch until a precheck request
 * returns. launchNext shows loading and sends the OAuth2 parameters taken from the intent. The
 * callback stores the returned AuthorizationRequest and then runs the parent launch, which reads
 * nextIntent. nextIntent is built lazily, so it picks up those stored parameters.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.cm_prod.bad.R
import com.e_i.bad.controls.activities.StartActivity

@Marker2
class OAuthActivity : StartActivity() {

    private var oauthParams: AuthorizationRequest? = null

    /**
     * The value is fixed on first read. If nextIntent were read before the precheck callback sets
     * oauthParams, the intent would keep an empty AuthorizationRequest.
     */
    private val intentLazy by lazy {
        val extractedParams = oauthParams ?: AuthorizationRequest()
        val extractedMap: java.util.HashMap<String, Any>? = intent.extractMap()
        // When both values are null, -1f is passed as the home destination.
        val homeDestination = getStartValue() ?: getFallbackValue() ?: -1f
        ResultActivity.createIntent(this, extractedParams, extractedMap ?: HashMap(), homeDestination)
    }

    override val nextIntent: Intent
        get() = intentLazy

    override fun launchNext() {
        showLoading(true)
        requestOAuthParams()
    }

    /**
     * The callback runs only on success. Any other outcome is left to BaseRouter's defaults, and
     * loading stays shown.
     */
    private fun requestOAuthParams() {
        val extractedMap: java.util.HashMap<String, Any>? = intent?.extractMap()
        StreamCache.requestStream(
            PrecheckRepository().precheckWithErrorMapping(extractedMap),
            object : BaseRouter() {
                override fun handleCommand(key: StreamKey, result: SuccessResult) {
                    oauthParams = result.response as AuthorizationRequest
                    finishLogin()
                }
            }
        )
    }

    /**
     * Calls the parent launchNext directly, because this class's own override would start the
     * precheck again.
     */
    private fun finishLogin() {
        super.launchNext()
    }

    override fun isAutoStartEnabled(): Boolean = false

    companion object Launcher {
        fun createIntent(context: Context, params: Bundle?, uri: Uri?): Intent {
            val intent = Intent(context, OAuthActivity::class.java)
                .apply {
                    if (params != null) {
                        // Nested under OAUTH2_PARAMETERS_EXTRA as a Bundle, which is the shape
                        // extractMap reads back.
                        putExtras(BundleHelper.putParcelable(Bundle(), "OAUTH2_PARAMETERS_EXTRA", params))
                    }
                    if (uri !=null) {
                        data = uri
                    }
                    // Clears the existing task, so this activity becomes the root of a new one.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                }
            return intent
        }

        fun createOAuthIntent(context: Context, params: java.util.HashMap<String, Any>): Intent {
            // The relative precheck link carries the parameters, and LoadingActivity follows it.
            val link = Link(EncodedStringLoader.getDecodedString(R.string.re_path_identity_precheck), Link.LinkType.RELATIVE).also {
                it.parameters = params
            }
            val intent = LoadingActivity.createIntentWithLinks(context, link)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            return intent
        }
    }

}

/**
 * The OAuth2 request parameters: the bundle nested under OAUTH2_PARAMETERS_EXTRA, then the query
 * of the intent's Uri; null when there are none.
 */
private fun Intent.extractMap(): java.util.HashMap<String, Any>? {
    // Query parameters are copied after the bundle and overwrite it. A bundle {a=1} with uri
    // "?a=2&b=3" gives {a=2, b=3}. Null bundle values are skipped.
    val map = java.util.HashMap<String, Any>()
    (extras?.get("OAUTH2_PARAMETERS_EXTRA") as? Bundle)?.let { params ->
        params.keySet().forEach { key -> params.get(key)?.let { map[key] = it } }
    }
    data?.let { uri -> uri.queryParameterNames.forEach { key -> uri.getQueryParameter(key)?.let { map[key] = it } } }
    // An empty map becomes null. The lazy intent then substitutes an empty HashMap, while the
    // precheck receives null.
    return map.takeIf { it.isNotEmpty() }
}

package app.ui

import app.R
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every nested type implements Serializable so the whole request can be serialized; a field of a
 * non-serializable type would make serialization fail at runtime.
 */
class AuthorizationRequest : ApiResponse(), Serializable {
    /**
     * Indicate if the client requesting the access is identified or not
     */
    private var shouldFilterAccounts: Boolean = false
    /**
     * Indicate if the request is made for reading operations history associated to the accounts
     */
    var isReadOnlyAuthenticationMode: Boolean = true
    /**
     * Indicate if the session has to be invalidated after the redirect
     */
    var shouldInvalidateSessionAfterRedirect: Boolean = true
    /**
     * SCA mode of the login
     */
    var loginScaMode: String? = null

    /**
     * Information on the requesting client
     */
    var client : ClientInfo?= null

    /**
     * Indicate if the request is a ticket authentication
     */
    var isTicketAuthentication: Boolean = false

    /**
     * URL of the web page to authenticate on as a fallback
     */
    var webFallbackUrl: String? = null

    /**
     *  Url to redirect to after authentication
     */
    var redirectUri: String? = null

    var canUseOpenSession: Boolean = false
    /**
     * If this url is set, we can redirect the user after authentication by forcing appropriates args
     */
    var postAuthenticationApplication: PostAuthApplication? = null
    /**
     * Returns the preauthentication data
     */
    var userPreAuthenticatedData: HashMap<String, PreAuthData>?= null
    /**
     * Returns requested rights
     */
    @SerializedName("requested_rights")
    var requestedRights: ArrayList<RequestedRight>? = null

    @SerializedName("login_hint_token")
    var loginHintToken: String? = null

    /**
     * The JSON key is strongChannelRequired, so renaming this property leaves the wire name
     * unchanged.
     */
    @SerializedName("strongChannelRequired")
    var isReinforcedLoginRequired: Boolean = false

    /**
     * The error fields below are read from snake_case keys, unlike most other fields here.
     */
    var error: String? = null

    @SerializedName("error_description")
    var errorDescription: String? = null

    @SerializedName("error_uri")
    var errorUri: String? = null

    /**
     * Read from the showConsentScreen key.
     */
    @SerializedName("showConsentScreen")
    var showOptInScreen: Boolean = false

    var consentTitle: String? = null

    /**
     * Returns the identified-client text only when shouldFilterAccounts is true and null
     * otherwise, so callers must handle null.
     */
    val identificationOrigin: String?
        get() {
            val text: String? = StringResources.getString(R.string.ermes_identified_client)
            return if (shouldFilterAccounts) {
                text
            } else {
                null
            }
        }

    var consentText: String? = null

    class ClientInfo : Serializable {
        /**
         * Name of the client which want to be authenticated
         */
        var name: String? = null
        /**
         * Logo of the client which want to be authenticated, encoded in Base64
         */
        @SerializedName("logo")
        var logoBase64: String? = null
    }

    /**
     * Helper structure for authenticated redirect
     */
    class PostAuthApplication : Serializable {
        var url: String? = null
        /**
         * Values are untyped; Gson turns JSON numbers into Double and JSON objects into maps.
         */
        var parameters: HashMap<String, Any?>? = null
    }

    /**
     * Helper structure for rights request
     */
    class RequestedRight : Serializable {
        @SerializedName("resource_type")
        var resourceType: String? = null
        var scope: String? = null
        var rights: ArrayList<String>? = null
    }

    /**
     * Helper structure for pre authentication
     */
    class PreAuthData : Serializable {
        var ticketConsumerParameters: TicketParameters? = null
    }

    /**
     * Helper structure for ticket parameters
     */
    class TicketParameters : Serializable {
        @SerializedName("webfarm_origin")
        var webfarmOrigin: String? = null
        var ticket: String? = null
    }
}

/*
 * Response whose Gson names has_paci, end_url and context map onto differently named properties.
 * Every constructor parameter has a default, so missing keys leave false or null. It also
 * implements Serializable.
 */
package app.ui

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class PostLoginRedirect(@SerializedName("has_paci")
                                  val hasUserWelcomeWorkflow: Boolean = false,
                                  val isMandatory: Boolean = false,
                                  val url: String? = null,
                                  @SerializedName("end_url")
                                  val endUrl: String? = null,
                                  @SerializedName("context")
                                  val cookies: Map<String, String>? = null
) : ResponseData(), Serializable

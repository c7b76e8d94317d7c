/*
 * Gson maps the JSON field userName to userId, which can only be set inside the class.
 */
package app.ui

import com.google.gson.annotations.SerializedName

class UserNameData : ResponseData() {
    @SerializedName("userName")
    var userId: String? = null
        private set
}

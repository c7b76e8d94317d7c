/*
 * Builds non-cacheable requests that add or update push categories. The constructor is private, so
 * the Factory methods are the only way to create one. Each category is a function code, sometimes
 * with "_N" appended. The categories are joined with semicolons and sent along with the mode, the
 * device model and the application code. Replies parse as ApiResponse.
 */
package app.ui

import android.os.Build

class PushCategoriesRequest private constructor(
        token: String,
        categories: Array<String>?,
        mode: FunctionMode
) : CacheableRequest(StringResources.getDecodedString(R.string.url_push_categories)) {

    companion object Factory {
        /**
         * Sends one category: the function code alone when notificationState is true, or with "_N"
         * appended when it is false. For example, "ABC" with false gives "ABC_N".
         */
        fun createAdd(token: String, functionCode: String, notificationState: Boolean) = PushCategoriesRequest(
                token = token,
                categories = arrayOf("$functionCode${if (!notificationState) {
                    "_N"
                } else ""}"),
                mode = FunctionMode.ADD)

        /**
         * Disabled items go first as plain function codes, then enabled items with "_N". For
         * example, disabled [A] and enabled [B] give "A;B_N". A null list adds nothing.
         */
        fun createUpdate(token: String, disabled: List<PreferenceItem>?, enabled: List<PreferenceItem>?): PushCategoriesRequest {
            val categories = ArrayList<String>().apply {
                disabled?.let {
                    it.forEach {
                        add(it.functionCode)
                    }
                }
                enabled?.let {
                    it.forEach {
                        add("${it.functionCode}_N")
                    }
                }
            }.toTypedArray()
            return PushCategoriesRequest(
                    token = token,
                    categories = categories,
                    mode = FunctionMode.UPDATE
            )
        }
    }

    init {
        addParameter("worldId", StringResources.getDecodedString(R.string.worldId))
        addParameter("token", token)
        addParameter("mode", mode)
        // Both factories pass a non-null array, so an update with no items sends an empty string.
        addParameter("categories", categories?.joinToString(separator = ";"))
        addParameter("deviceModel", Build.MODEL)
        addParameter("applicationCode", SecurityFlowHelper.getApplicationCode())
        addParameter("_wsversion", "1")
    }

    override fun getResponseType(): Parser<*> = responseType()
    override fun isCacheable() = false
    fun responseType() = TypedResponseParser(ApiResponse::class.java)
}

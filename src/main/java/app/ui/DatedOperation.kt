/*
 * Wraps one dated money operation as a list Operation. Labels, date and amount are read-only views
 * of the constructor fields. The operation's type selects the web page that the detail intent
 * opens.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.cm_prod.bad.R

data class DatedOperation
(
    val labelList: List<String>,
    val secondaryLabelList: List<String>?,
    val startDate: DateValue,
    val money: Money,
    val hasDocumentationLink: Boolean? = false,
    val type: String?
) : Operation()
{
    // Each setter in these overrides discards its value, so the getters always reflect the
    // constructor fields.
    override var labels: ArrayList<String>
        get()
    {
        // Works on a copy, so labelList is never changed; a null secondaryLabelList adds nothing,
        // and ["A"] with ["B"] gives ["A","B"].
        val labels = ArrayList<String>(labelList)
        labels.addAll(secondaryLabelList ?: emptyList())
        return labels
    }
        set(_)
    {
        // Nothing.
    }

    override var date: DateValue
        get()
    {
        return startDate
    }
        set(_)
    {
        // Nothing.
    }

    override var amount: Money?
        get()
    {
        return money
    }
        set(_)
    {
        // Nothing.
    }

    // A null flag counts as not clickable.
    override fun isClickable(): Boolean = (hasDocumentationLink == true)

    // context and l are unused; the intent depends only on type.
    override fun detailIntent(context: Context, l: String): Intent
    {
        return buildDetailIntent(type)
    }

    companion object
    {
        fun buildDetailIntent(type: String? = null): Intent
        {
            // The root URL plus a decoded string resource forms the base; type becomes the
            // fragment, and a null type leaves no fragment.
            val url = Uri.parse(ApiHostProvider.getRootUrl() + EncodedStringLoader.getDecodedString(R.string.dated_operation_parse_phone))
                .buildUpon().fragment(type).build().toString()

            return WebActivity.createIntent(BundleHelper.getContext(), null, url, null, null, null, false, false, false, false)
        }
    }
}

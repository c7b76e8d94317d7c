/*
 * Gson-mapped PFM settings response holding an activation flag, preferred accounts and a recall
 * flag.
 */
package app.ui

import com.google.gson.annotations.SerializedName

class PfmSettings : ResponseData()
{
    @JvmField
    @SerializedName("pfm_is_activated")
    var isPfmActivated: Boolean? = null

    @SerializedName("preferred_objects")
    private var preferredObjects: ArrayList<Account5>? = null

    private var recall: Boolean? = null

    /**
     * A recall of true maps to -1, and null or false maps to 0; assignments are ignored.
     */
    override var returnCode: Int
        get() = if (recall == true) -1 else 0
        set(status)
        {
            // Nothing.
        }

    fun getPreferredObjects(): ArrayList<Account5>?
    {
        return preferredObjects
    }
}

/*
 * Serializable subscription entry whose startDetail opens a loading screen for a subscription web
 * page, passing its two codes and the account's web id as GET parameters.
 */
package app.ui

import android.content.Context
import java.io.Serializable

class SubscriptionDetail : Serializable {

    /*-----------------------------------------------------------------------------------------------------*/
    /* Definitions                                                                                         */
    /*-----------------------------------------------------------------------------------------------------*/

    var title: String? = null
    var mno: String? = null
    var act: String? = null

    /*-----------------------------------------------------------------------------------------------------*/
    /* Démarrage des souscriptions                                                                         */
    /*-----------------------------------------------------------------------------------------------------*/

    fun startDetail(context: Context, account: Account) {

        // Extraction des informations
        val mno = this.mno ?: ""
        // Missing values are sent as empty strings, so the page always gets all three parameters.
        val act = this.act ?: ""
        val webId = account.webid ?: ""

        // Passes the entry's title, which may be null, together with a fixed page name and the GET
        // method.
        val intent = LoadingActivity.createIntent(context, "DBAD_Souscriptions_SPID.aspx", hashMapOf("mno" to mno, "act" to act, "webId" to webId), title, WebService.HttpMethod.GET)
        context.startActivity(intent)
    }

    /*-----------------------------------------------------------------------------------------------------*/

}

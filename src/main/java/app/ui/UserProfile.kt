/*
 * Serializable profile of the signed-in user, holding identifiers, bank codes, permission menus,
 * contract type and login flags. Derived properties hide the additional-login warning based on a
 * code and resolve the federation site from codeFede.
 */
package app.ui

import app.ui.FeatureFlags.isCinLoginEnabled
import java.io.Serializable
import java.util.HashMap
import java.util.Vector

class UserProfile : Serializable {
    var id: String? = null
    var cin: String? = null
    var fullName: String? = null
    var primaryId: String? = null
    var lastConnection: CalendarTime? = null
    var rib: Iban? = null
    var federation: Federation? = null
    var codeFede = FederationSite.DEFAULT_FEDE.code // used to find the FederationSite value
    var codeBank: String? = null
    var codeBranch: String? = null
    var codeRegional: String? = null
    var domains = Vector<String>()
    var functionCodes = Vector<String>()
    var sepFunctionCodes = Vector<String>()
    var menuEntryHashMap = HashMap<Permission, MenuItem2>()
    var rootUrl: String? = null
    var contractType = ContractType.PAR
    var additionalLoginCode: Int? = null
    private var additionalLoginWarningValue: String? = null
    var additionalLoginWarning: String?
        get() = if ((additionalLoginCode ?: 0) <= 0) {
            null
        } else additionalLoginWarningValue
        set(additionalLoginWarningValue) {
            this.additionalLoginWarningValue = additionalLoginWarningValue
        }
    /**
     * Computed once on first read, so later changes to cin, id or the flag are not reflected.
     */
    val uniqueId: String? by lazy { if (isCinLoginEnabled()) cin else id }

    var isInReinforcedLoginProcess: Boolean? = false
    var isBadContractSigned: Boolean? = true
    var mustMigrateUserId: Boolean? = false
    var passwordChangedDate: String? = null

    var hasPartialAccountProfile = false
    var isDemo = false

    val pianoFede: FederationSite
        get() {
            // Linear search, so codeFede 13 yields CMO and an unmatched code such as 17 yields
            // DEFAULT_FEDE.
            for (site in FederationSite.values()) {
                if (site.code == codeFede) {
                    return site
                }
            }
            return FederationSite.DEFAULT_FEDE
        }
}

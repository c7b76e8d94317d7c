package app.ui

import java.io.Serializable

class AppConfiguration : Serializable {
    var userInfos: PfmStatus? = null /*Gestion du PFM*/
    var categoryVersion: String? = null /*Version des catégories*/
    var hasAccountAggregation: Boolean = false /*Agrégation des comptes*/
    /**
     * Starts as an empty list rather than null, so callers can iterate without a null check.
     */
    var userParameters: ArrayList<UserParameter> = ArrayList<UserParameter>() /*Ligne contenant les préférences de PFM*/
    var isInMaintenanceMode: Boolean = false /*Pour savoir si l'application est en maintenance*/
    var maintenanceModeMessage: String? = null /*message de maintenance*/
    var hasCarbonEstimation: Boolean = false /*Gestion du Carbone*/

    /**
     * Possible values of userInfos.
     */
    enum class PfmStatus {
        PFM_HIDDEN, FIRST_CONNECTION, PFM_DISABLED, PFM_ENABLED
    }
}

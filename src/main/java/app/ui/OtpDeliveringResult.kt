package app.ui

import java.io.Serializable

/**
 * How the one-time code is delivered (OtpDeliveringParser, SecuringRequestResultParser): the
 * chosen delivery, the backup methods offered, and the server's public key with its hash.
 */
class OtpDeliveringResult : Serializable {
    var delivering: DeliveryInfo = DeliveryInfo()
    var backupDeliveryMethods: BackupDeliveryMethods? = null
    var serverPublicKey: String? = null
    var serverPublicKeyHash: String? = null
}

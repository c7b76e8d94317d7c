package app.ui;

import java.io.Serializable;

/**
 * Answer of the OTP delivery service (OtpDeliveringParser, SecuringRequestResultParser): how the
 * code is delivered, the backup delivery methods, and the server public key with its hash.
 */
public class OtpDeliveringResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private DeliveryInfo delivering = null;
	private BackupDeliveryMethods backupDeliveryMethods = null;
	private String serverPublicKey = null;
	private String serverPublicKeyHash = null;

	public DeliveryInfo getDelivering() {
		return delivering;
	}
	public void setDelivering(DeliveryInfo delivering) {
		this.delivering = delivering;
	}
	public BackupDeliveryMethods getBackupDeliveryMethods() {
		return backupDeliveryMethods;
	}
	public void setBackupDeliveryMethods(BackupDeliveryMethods backupDeliveryMethods) {
		this.backupDeliveryMethods = backupDeliveryMethods;
	}
	public String getServerPublicKey() {
		return serverPublicKey;
	}
	public void setServerPublicKey(String serverPublicKey) {
		this.serverPublicKey = serverPublicKey;
	}
	public String getServerPublicKeyHash() {
		return serverPublicKeyHash;
	}
	public void setServerPublicKeyHash(String serverPublicKeyHash) {
		this.serverPublicKeyHash = serverPublicKeyHash;
	}
}

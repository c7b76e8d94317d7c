package app.ui;

import java.io.Serializable;

/**
 * Contient la méthode de secours hors transaction.
 */
public class OutTransactionMethods implements Serializable {
	/**
	 * Holds the single out-of-transaction backup method; null until its setter is called.
	 */
	private static final long serialVersionUID = 1L;
	private BackupDeliveryMethod backupDeliveryMethod = null;

	public BackupDeliveryMethod getBackupDeliveryMethod() {
		return backupDeliveryMethod;
	}

	public void setBackupDeliveryMethod(BackupDeliveryMethod backupDeliveryMethod) {
		this.backupDeliveryMethod = backupDeliveryMethod;
	}
}

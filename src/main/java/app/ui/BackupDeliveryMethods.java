/*
 * Serializable holder for one transaction's backup delivery options. It groups a title with the
 * in-transaction and out-of-transaction method sets, and each part is stored and read back through
 * its own setter and getter. Every field starts null until its setter is called.
 */
package app.ui;

import java.io.Serializable;

/**
 * Contient la liste des méthodes de secours par transaction. 
 */
public class BackupDeliveryMethods implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
 	private String backupDeliveryTitle = null;
	private InTransactionMethods inTransactionMethods = null;
	private OutTransactionMethods outTransactionMethods = null;
	
	
	/**
	 * Only writes a verbose log line; fields keep their null defaults until the setters run.
	 */
	public BackupDeliveryMethods(){
		ViewUtils.logger.verbose("BackupDeliveryMethods cree (constructeur)");
	}
	

	public String getBackupDeliveryTitle() {
		return backupDeliveryTitle;
	}


	public void setBackupDeliveryTitle(String backupDeliveryTitle) {
		this.backupDeliveryTitle = backupDeliveryTitle;
	}


	public InTransactionMethods getInTransactionMethods() {
		return inTransactionMethods;
	}


	public void setInTransactionMethods(InTransactionMethods inTransactionMethods) {
		this.inTransactionMethods = inTransactionMethods;
	}


	public OutTransactionMethods getOutTransactionMethods() {
		return outTransactionMethods;
	}


	public void setOutTransactionMethods(OutTransactionMethods outTransactionMethods) {
		this.outTransactionMethods = outTransactionMethods;
	}

}

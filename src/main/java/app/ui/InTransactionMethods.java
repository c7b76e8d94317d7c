/*
 * Serializable container for backup delivery methods offered inside a transaction. It holds a
 * title, a hidden input key and a list of BackupDeliveryMethod entries. The list starts empty
 * rather than null.
 */
package app.ui;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Contient la liste des méthodes de secours. 
 * Le Champ Données contient un tableau de type BackupDeliveryMethod. 
 */
public class InTransactionMethods implements Serializable{  
	
	private static final long serialVersionUID = 1L; 
	private String inTransactionMethodsTitle = null;
	private String backupInputHiddenKey = null;
	/**
	 * Initialised to an empty list, so it is non-null until setBackupDeliveryMethodsTab replaces
	 * it, possibly with null.
	 */
	private ArrayList<BackupDeliveryMethod> backupDeliveryMethodsTab = new ArrayList<BackupDeliveryMethod>();
	
	
	public InTransactionMethods(){
		ViewUtils.logger.verbose("InTransactionMethods cree (constructeur)");
	}



	public String getInTransactionMethodsTitle() {
		return inTransactionMethodsTitle;
	}



	public void setInTransactionMethodsTitle(String inTransactionMethodsTitle) {
		this.inTransactionMethodsTitle = inTransactionMethodsTitle;
	}



	public String getBackupInputHiddenKey() {
		return backupInputHiddenKey;
	}



	public void setBackupInputHiddenKey(String backupInputHiddenKey) {
		this.backupInputHiddenKey = backupInputHiddenKey;
	}



	/**
	 * Returns the live list, not a copy, so changes made by callers alter this object.
	 */
	public ArrayList<BackupDeliveryMethod> getBackupDeliveryMethodsTab() {
		return backupDeliveryMethodsTab;
	}



	/**
	 * Replaces the whole list reference. Entries are not copied.
	 */
	public void setBackupDeliveryMethodsTab(ArrayList<BackupDeliveryMethod> backupDeliveryMethodsTab) {
		this.backupDeliveryMethodsTab = backupDeliveryMethodsTab;
	}
	
 


}

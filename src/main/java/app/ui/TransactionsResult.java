/*
 * Serializable result of a transaction lookup. It holds a blocked flag, the found transactions and
 * an id linking back to a transaction. The list starts empty and is exposed without copying.
 */
package app.ui;

import java.io.Serializable;
import java.util.ArrayList;

public class TransactionsResult implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private Boolean isBlocked = Boolean.valueOf(""); 
	private ArrayList<Transaction2> transactions = new ArrayList<Transaction2>();
	private String uniqueIdLinkToTransaction;

	public TransactionsResult(){
		ViewUtils.logger.verbose("FindTransactionsResult cree (constructeur)");
	}

	/**
	 * Unboxes the stored Boolean, so a null passed to setIsBlocked makes this throw
	 * NullPointerException.
	 */
	public boolean isIsBlocked() {
		return isBlocked;
	}

	public void setIsBlocked(Boolean isBlocked) {
		this.isBlocked = isBlocked;
	}

	/**
	 * Returns the live list. Edits by callers change this result.
	 */
	public ArrayList<Transaction2> getTransactions() {
		return transactions;
	}

	public void setTransactions(ArrayList<Transaction2> transactions) {
		this.transactions = transactions;
	}

	public String getUniqueIdLinkToTransaction() {
		return uniqueIdLinkToTransaction;
	}

	public void setUniqueIdLinkToTransaction(String uniqueIdLinkToTransaction) {
		this.uniqueIdLinkToTransaction = uniqueIdLinkToTransaction;
	}
	


}

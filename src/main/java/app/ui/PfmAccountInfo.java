/*
 * Serializable summary of personal finance account syncing: a PfmState parsed from text, three
 * counters starting at 0, and a list of BankConnectionInfo entries that starts empty.
 */
package app.ui;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

public class PfmAccountInfo
	implements Serializable
{
	private PfmState state = null;
	private int syncedAccountsCount;
	private int pfmAccountsCount;
	private int totalAccountsCount;

	/** The private static final long serialVersionUID field */
	private static final long serialVersionUID = 1L;
	
	/**
	 * getAccountsList returns this same list, so a caller's changes apply here; setAccountsList
	 * stores whatever reference it gets, null included.
	 */
	private ArrayList<BankConnectionInfo> accountsList = new ArrayList<>();
	
	public PfmAccountInfo() {
		super();

		//Log
		ViewUtils.log.verbose("PFMAccountInfo cree (constructeur)");
	}

	public PfmState getState() {
		return state;
	}

	public void setState(String state) {
		// Locale.ENGLISH keeps "running" as "RUNNING" even under a Turkish default locale, where
		// 'i' would become a dotted capital and valueOf would fail. Text other than the two names,
		// in any case, throws IllegalArgumentException, and null throws NullPointerException.
		this.state = PfmState.valueOf(state.toUpperCase(Locale.ENGLISH));
	}

	public int getSyncedAccountsCount() {
		return syncedAccountsCount;
	}

	public void setSyncedAccountsCount(int alertsCount) {
		this.syncedAccountsCount = alertsCount;
	}

	public int getPfmAccountsCount() {
		return pfmAccountsCount;
	}

	public void setPfmAccountsCount(int pfmAccountsCount) {
		this.pfmAccountsCount = pfmAccountsCount;
	}

	public int getTotalAccountsCount() {
		return totalAccountsCount;
	}

	public void setTotalAccountsCount(int totalAccountsCount) {
		this.totalAccountsCount = totalAccountsCount;
	}

	public ArrayList<BankConnectionInfo> getAccountsList() {
		return accountsList;
	}

	public void setAccountsList(ArrayList<BankConnectionInfo> accountsList) {
		this.accountsList = accountsList;
	}

	public enum PfmState {
		DONE("done"),
		RUNNING("running");


		/**
		 * Lowercase text form returned by toString and compared by equalsName.
		 */
		private final String name;

		PfmState(final String s) {
			name = s;
		}

		/**
		 * The match is exact: "done" matches DONE, "DONE" does not, and null gives false.
		 */
		public boolean equalsName(String otherName) {
			return (otherName == null) ? false : name.equals(otherName);
		}

		/** This function gives the String value of an enumerate item.
		*@return : the String value */
		@Override
		public String toString() {
			return name;
		}
	}

}

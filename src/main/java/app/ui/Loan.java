/*
 * Holds one loan's amounts, dates, rate, status and its list of echeances as public fields.
 * Installment is an inner class tied to an enclosing Loan.
 */
package app.ui;

import java.io.Serializable;
import java.util.ArrayList;

public class Loan implements Serializable {
    /**
     * rateType and status both start at 0, the value of NONE.
     */
    public static final int CANCELED = 5;
    public static final int CLOSED = 4;
    public static final int FIXED = 2;
    public static final int INDEXED = 3;
    public static final int NONE = 0;
    public static final int VARIABLE = 1;
    public Percentage actualRate;
    public Money amount;
    public Money capincAmount;
    public Money caprstAmount;
    public ArrayList<Installment> echeances;
    public DateValue initialDate;
    public Iban loanIban;
    public String loanLabel;
    public Money nextPaymentAmount;
    public DateValue nextPaymentDate;
    public int paymentsLeft;
    public int rateType;
    public Money remainingAmount;
    public Money retav;
    public int status;
    public Iban withdrawalRib;

    public Loan() {
        // echeances is set to null here and replaced by an empty list at the end, so a new Loan
        // always has an empty, non-null list.
        this.echeances = null;
        this.initialDate = null;
        this.amount = null;
        this.withdrawalRib = null;
        this.actualRate = null;
        this.rateType = 0;
        this.paymentsLeft = 0;
        this.nextPaymentDate = null;
        this.nextPaymentAmount = null;
        this.remainingAmount = null;
        this.status = 0;
        this.retav = null;
        this.capincAmount = null;
        this.caprstAmount = null;
        this.loanLabel = null;
        this.loanIban = null;
        this.echeances = new ArrayList<>();
    }

    /**
     * As a non-static inner class, it must be created from a Loan instance, as in loan.new
     * Installment().
     */
    public class Installment extends Operation implements Serializable {
        public String label;

        @Override
        public ArrayList<String> getLabels() {
            ArrayList<String> arrayList = new ArrayList<>();
            // The list always has exactly one entry, which may be null.
            arrayList.add(this.label);
            return arrayList;
        }
    }
}

/*
 * Holds one card account's figures, its summary items and its card transactions, all as public
 * fields that callers fill in directly. The lists start empty and the money fields start null, so
 * readers must check the money fields before use. Transaction is an inner class tied to an
 * AccountDetails instance, so it is created through newTransaction().
 */
package app.ui;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class AccountDetails implements Serializable {
    /**
     * The constructor sets type to 0, which equals NONE.
     */
    public static final int NONE = 0;
    public static final int PRIMARY = 1;
    public static final int SECONDARY = 2;
    public boolean activity;
    public String activityMsg;
    public Money availableBalance;
    public Money balance;
    public String cardHolderName;
    public String cardNumSel;
    public Money limit;
    public ArrayList<SummaryItem> summary;
    public ArrayList<Transaction> transactions;
    public int type;

    /**
     * This is a non-static inner class, so each Transaction needs an enclosing AccountDetails;
     * newTransaction supplies it.
     */
    public class Transaction extends Operation implements Serializable {
        public String cardNumber;
        public String city;
        public String merchantName;

        @Override
        public ArrayList<String> getLabels() {
            // The merchant name is always the first entry, even when null. City and card number
            // are added only when non-empty, and the card number also needs the feature flag. For
            // example, merchant "Shop", empty city and card "1234" with the flag on give ["Shop",
            // "1234"].
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add(this.merchantName);
            if (!TextUtils.isEmpty(this.city)) {
                arrayList.add(this.city);
            }
            if (FeatureFlags.isCardNumberEnabled() && !TextUtils.isEmpty(this.cardNumber)) {
                arrayList.add(this.cardNumber);
            }
            return arrayList;
        }
    }

    public AccountDetails() {
        this.balance = null;
        this.limit = null;
        this.availableBalance = null;
        this.cardHolderName = null;
        this.cardNumSel = null;
        this.summary = new ArrayList<>();
        this.type = 0;
        this.activity = false;
        this.transactions = new ArrayList<>();
        this.activityMsg = null;
    }

    public Transaction newTransaction() {
        return new Transaction();
    }
}

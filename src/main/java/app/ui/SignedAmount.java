package app.ui;

import java.io.Serializable;

/**
 * View-Model invariant
 * - isPositive() returns false whenever isNull() returns true
 * - if isPositive() returns true, amount contains '+'
 * - if isNegative() returns true, amount contains '-'
 * */
public class SignedAmount implements Serializable, SignedNumber {

	private String amount;

	public SignedAmount(String amount) {
        super();
		this.amount = amount;
	}

	@Override
	public boolean isNull() {

		if("+0EUR".equals(this.amount) || "".equals(this.amount) || "+0%".equals(this.amount)
				|| "+0.00EUR".equals(this.amount) || "+0.00%".equals(this.amount)) {
			return true;
		}

		return false;
	}

	@Override
	public boolean isPositive() {
		if (this.amount != null) {
			// A '+' anywhere in the string counts as positive.
			return !isNull() && this.amount.contains("+");
		} else {
			return false;
		}
	}

	@Override
	public boolean isNegative() {
		return (this.amount != null) && this.amount.contains("-");
	}

    /**
     * Groups the integer digits by three with spaces, separates a trailing
     * three-letter currency code with a space, puts a space before '%' and
     * uses a comma as decimal separator.
     *
     * @param amount Raw amount value.
     * @return Formatted amount string.
     */
	public String toString(String amount) {
        // Grouping needs a '.'. Without one, sepCount is 0. It also needs the '.' beyond index 4:
        // "+1234.50EUR" becomes "+1 234.50EUR", but "1234.50" is unchanged. A null amount throws
        // NullPointerException.
        int indexOfPeriod = amount.indexOf('.');
        int digitsPerSeparator = 3;
        int sepCount = amount.indexOf('.') / digitsPerSeparator;
        for (int i = 0; i < sepCount; ++i) {
            if (indexOfPeriod > 1+digitsPerSeparator) {
                // Spaces are inserted from right to left, so earlier insertions do not shift later
                // positions. Example: "1234567.89EUR" becomes "1 234 567.89EUR".
                int index = indexOfPeriod -((i+1)*digitsPerSeparator);
                if (index > 0 && Character.isDigit(amount.charAt(index - 1))) {
                    amount = amount.substring(0, index) + ' ' +  amount.substring(index);
                }
            }
        }
        if (amount.length() > 3) {
            String currencySymbol = amount.substring(amount.length()-3, amount.length());
            // Only three uppercase ASCII letters count as a currency code. "+5.00%" is left alone
            // here and ends as "+5,00 %".
            if (currencySymbol.matches("[A-Z][A-Z][A-Z]")) {
                amount = amount.subSequence(0, amount.length() - 3) + " " +
                        amount.subSequence(amount.length() - 3, amount.length());
            }
        }
		amount = amount.replace("%", " %");
        amount = amount.replace('.', ',');

        return amount;
    }

    @Override
    public String toString() {
		return CurrencyFormat.Companion.appendCurrencySymbol(toString(this.amount));
    }

	public String getAmount() {
        return this.amount;
    }
}

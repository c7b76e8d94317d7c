/*
 * Declares callbacks that take a signed amount with a sign display mode, optionally a custom
 * formatter, or plain text, and nests a mutable amount-and-scale holder.
 */
package app.ui;

import java.text.NumberFormat;

public interface AmountListener {
	void setAmount(SignedNumber amount, Money.SignDisplay sign);
	void setAmount(SignedNumber amount, Money.SignDisplay sign, CurrencyFormatter customFormatter);
	void onTextSet(CharSequence text);
	public static final class AmountValue {
		private int amount;
		private int scale;

		/* Calls setAmount, using no sign display when bit 2 of the mask is set. */
		public static void setAmount(AmountListener amountListener, SignedNumber amount, Money.SignDisplay signDisplay,
		        int i, Object obj) {
			// A non-null trailing argument always throws before the listener is reached.
			if (obj != null) {
				throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setAmount");
			}
			// Only the mask bit worth 2 is read: i = 3 drops the sign display, i = 1 keeps it.
			if ((i & 2) != 0) {
				signDisplay = null;
			}
			amountListener.setAmount(amount, signDisplay);
		}

		public AmountValue(int amount, int scale) {
			this.amount = amount;
			this.scale = scale;
		}

		public int getAmount() {
			return this.amount;
		}

		public int getScale() {
			return this.scale;
		}

		@Override
		public String toString() {
			// Formats only the amount with the default locale's number format; scale plays no
			// part.
			return NumberFormat.getNumberInstance().format((long) this.amount);
		}

		public final void setAmountAndScale(int amount, int scale) {
			this.amount = amount;
			this.scale = scale;
		}
	}
}

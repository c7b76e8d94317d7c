package app.ui;

import java.io.Serializable;

/**
 * Start of a PIN change (SecurityPinUpdateInitParser): the validation id of the transaction and
 * the server's asymmetric key with its hash.
 */
public class PinUpdateInitResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private String transactionValidationId = null;
	private String asymKey = null;
	private String hashedAsymKey = null;

	public String getTransactionValidationId() {
		return transactionValidationId;
	}
	public void setTransactionValidationId(String transactionValidationId) {
		this.transactionValidationId = transactionValidationId;
	}
	public String getAsymKey() {
		return asymKey;
	}
	public void setAsymKey(String asymKey) {
		this.asymKey = asymKey;
	}
	public String getHashedAsymKey() {
		return hashedAsymKey;
	}
	public void setHashedAsymKey(String hashedAsymKey) {
		this.hashedAsymKey = hashedAsymKey;
	}
}

/*
 * Serializable description of how a transaction's code is delivered. It holds the delivery method,
 * a description, a transaction id, a delivery status, notification flags, a maximum wait time and
 * optional password and hidden inputs. Boolean predicates test the method against specific enum
 * constants.
 */
package app.ui;

import java.io.Serializable;

public class DeliveryInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private DeliveryMethod method = null;
	private String desc = null;
	private String transactionId = null;
	private DeliveryStatus status = null;
	private Boolean isNotificationOptional = Boolean.valueOf(""); 
	private Boolean isNotificationSent = Boolean.valueOf(""); //A notification has been sent
	/**
	 * Plain int, so it is 0 until set. Its unit is not fixed here.
	 */
	private int waitForNotificationMaxTime;
	private InputPassword inputPassword = null;
	private InputHidden inputHidden = null;

	public DeliveryInfo(){
		ViewUtils.logger.verbose("Delivering cree (constructeur)");
	}
	public DeliveryMethod getMethod() {
		return method;
	}
	/**
	 * These predicates use ==, so a null method makes each of them false.
	 */
	public boolean isPersonalCardKeyCodeDeliveringMethod() {
			return method == DeliveryMethod.PKC;
	}
	public boolean isPostalMailDeliveringMethod() {
		return method == DeliveryMethod.PMAIL;
	}
	
	/**
	 * True only for the explicit NONE constant. An unset (null) method returns false.
	 */
	public boolean hasNoDeliveryMethod() {
		return method == DeliveryMethod.NONE;
	}
	
	public void setMethod(DeliveryMethod method) {
		this.method = method;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getTransactionId() {
		return transactionId;
	}
	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}
	public DeliveryStatus getStatus() {
		return status;
	}
	public void setStatus(DeliveryStatus status) {
		this.status = status;
	}
	/**
	 * Returns the boxed Boolean, which is null if null was stored.
	 */
	public Boolean isIsNotificationOptional() {
		return isNotificationOptional;
	}
	public void setIsNotificationOptional(Boolean isNotificationOptional) {
		this.isNotificationOptional = isNotificationOptional;
	}
	public Boolean isIsNotificationSent() {
		return isNotificationSent;
	} 
	public void setIsNotificationSent(Boolean isNotificationSent) {
		this.isNotificationSent = isNotificationSent;
	}
		

	public int getWaitForNotificationMaxTime() {
		return waitForNotificationMaxTime;
	}
	public void setWaitForNotificationMaxTime(int waitForNotificationMaxTime) {
		this.waitForNotificationMaxTime = waitForNotificationMaxTime;
	}
	public InputPassword getInputPassword() {
		return inputPassword;
	}
	public void setInputPassword(InputPassword inputPassword) {
		this.inputPassword = inputPassword;
	}
	public InputHidden getInputHidden() {
		return inputHidden;
	}
	public void setInputHidden(InputHidden inputHidden) {
		this.inputHidden = inputHidden;
	}
	/**
	 * Possible channels for delivering the code. NONE marks an explicit absence of a method.
	 */
	public enum DeliveryMethod {
		SMS, PKC, IVS, EMAIL, PMAIL, INMOBILEAPP, FLOATINGCODE , NONE
	}

	/**
	 * Delivery outcome: delivered immediately, or delayed.
	 */
	public enum DeliveryStatus {
		DeliverDelayed, DeliverSuccess
	}
    
	

}

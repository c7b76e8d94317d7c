/*
 * A serializable bean describing a phone number and its call costs. Every getter returns null
 * until the matching setter is called.
 */
package app.ui;

import java.io.Serializable;

public class PhoneInfo implements Serializable {

    private Money costPerMinute;
    private Money costPerCall;
    private String costLabel;
    private String phoneNumber;
    private PhoneType phoneType;

    public Money getCostPerMinute() {
        return costPerMinute;
    }

    public void setCostPerMinute(Money costPerMinute) {
        this.costPerMinute = costPerMinute;
    }

    public Money getCostPerCall() {
        return costPerCall;
    }

    public void setCostPerCall(Money costPerCall) {
        this.costPerCall = costPerCall;
    }

    public String getCostLabel() {
        return costLabel;
    }

    public void setCostLabel(String costLabel) {
        this.costLabel = costLabel;
    }

    public PhoneType getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(PhoneType phoneType) {
        this.phoneType = phoneType;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * True whenever any phone type has been set. A null type means an ordinary number.
     */
    public boolean isSpecialPhoneNumber() {
        return phoneType != null;
    }

    public enum PhoneType {
        Free_Service_Free_Call, Free_Service_Paid_Call, Paid_Service_Paid_Call
    }


}

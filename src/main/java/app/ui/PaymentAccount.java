package app.ui;

import java.io.Serializable;

/**
 * Result of a transaction validation (transactionValidationResult): whether the position is now
 * blocked, the channel it went through and the link the app opens next.
 */
public class PaymentAccount implements Serializable {
    private boolean isBlocked;
    private String channel;
    private String appRedirectUrl;

    public boolean isIsBlocked() {
        return isBlocked;
    }

    public void setIsBlocked(boolean isBlocked) {
        this.isBlocked = isBlocked;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getAppRedirectUrl() {
        return appRedirectUrl;
    }

    public void setAppRedirectUrl(String appRedirectUrl) {
        this.appRedirectUrl = appRedirectUrl;
    }
}

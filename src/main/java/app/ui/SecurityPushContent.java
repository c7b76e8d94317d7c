/*
 * Push payload of the SECURITY type. After PushContent reads the alert and title, it fills the
 * user, transaction, random-push and route fields and an optional usage from the extras.
 */
package app.ui;

import java.util.Map;

public class SecurityPushContent extends PushContent {
    private static final String RANDOM_PUSH_KEY = "randomPush";
    private static final String ROUTE_URL = "routeUrl";
    private static final String TRANSACTION_ID_KEY = "transactionId";
    private static final String UNIQUE_ID_KEY = "userId";
    private static final String USAGE_KEY = "usage";
    private String randomPush;
    private String routeUrl;
    private String transactionId;
    private String uniqueId;
    private Usage usage;

    public enum Usage {
        mobile,
        website
    }

    public SecurityPushContent() {
        setType(PushType.SECURITY);
    }

    public String getUniqueId() {
        return this.uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getTransactionId() {
        return this.transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getRandomPush() {
        return this.randomPush;
    }

    public void setRandomPush(String randomPush) {
        this.randomPush = randomPush;
    }

    public Usage getUsage() {
        return this.usage;
    }

    public void setUsage(String usageName) {
        // valueOf is case-sensitive and accepts only mobile or website. Any other name throws
        // IllegalArgumentException, and null throws NullPointerException.
        this.usage = Usage.valueOf(usageName);
    }

    public String getRouteUrl() {
        return this.routeUrl;
    }

    public void setRouteUrl(String routeUrl) {
        this.routeUrl = routeUrl;
    }

    @Override // app.ui.PushContent
    public void fillWithExtras(Map<String, String> map) {
        super.fillWithExtras(map);
        // The usage changes only when its key is present.
        if (map.containsKey(USAGE_KEY)) {
            setUsage(map.get(USAGE_KEY));
        }
        // These four fields are set from the map on every call and become null when their key is
        // missing.
        setUniqueId(map.get(UNIQUE_ID_KEY));
        setTransactionId(map.get(TRANSACTION_ID_KEY));
        setRandomPush(map.get(RANDOM_PUSH_KEY));
        setRouteUrl(map.get(ROUTE_URL));
    }
}

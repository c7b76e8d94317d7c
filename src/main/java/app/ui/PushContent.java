/*
 * Base push payload. The type, set by each subclass constructor, decides which extras
 * fillWithExtras reads and which text getMessageText returns. ADOBE reads its body from _msg.
 * Every other type reads alert and title, and only when alert is present.
 */
package app.ui;

import java.io.Serializable;
import java.util.Map;

public class PushContent implements Serializable {
    private static final String ALERT_ID_KEY = "alert";
    private static final String BODY_ID_KEY = "_msg";
    private String alertText;
    private String bodyText;
    private PushType type;
    private static final String ALERT_TITLE = "title";
    private String titleText;

    public PushType getType() {
        return this.type;
    }

    public void setType(PushType type) {
        this.type = type;
    }

    public void setAlertText(String alertText) {
        this.alertText = alertText;
    }

    public void setBodyText(String bodyText) {
        this.bodyText = bodyText;
    }

    public String getMessageText() {
        return this.type == PushType.ADOBE ? this.bodyText : this.alertText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public String getTitleText() {
        String str = this.titleText;
        // A null or empty title falls back to the app name string resource.
        return (str == null || str.isEmpty()) ? EncodedStringLoader.getDecodedString(com.cyvaren.R.string.app_name) : this.titleText;
    }

    public void fillWithExtras(Map<String, String> map) {
        if (this.type == PushType.ADOBE) {
            if (map.containsKey("_msg")) {
                setBodyText(map.get("_msg"));
                return;
            }
            return;
        }
        // Without an alert key, the title is not read even when one is present.
        if (map.containsKey("alert")) {
            setAlertText(map.get("alert"));
            setTitleText(map.get(ALERT_TITLE));
        }
    }
}

/*
 * Turns the string extras of a NOMO push message into a navigation link and an optional function
 * code. After PushContent reads the alert and title, a present spid_link becomes a relative link
 * with optional JSON parameters and an authentication prerequisite. Without spid_link, the link
 * points natively to the home scheme.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

public final class NomoPushContent extends PushContent {
    private static final String AUTHENTICATED_KEY = "needs_authentication";
    private static final String FUNCTION_CODE_KEY = "function_code";
    private static final String PARAMETERS_KEY = "parameters";
    private static final String SPID_LINK_KEY = "spid_link";
    private String functionCode;
    private Link spidLink;

    public String getFunctionCode() {
        String code = this.functionCode;
        // Returns an empty string, never null, when no function_code was received.
        return code == null ? "" : code;
    }

    public NomoPushContent() {
        setType(PushType.NOMO);
    }

    public Link getSpidLink() {
        return this.spidLink;
    }

    @Override // app.ui.PushContent
    public void fillWithExtras(Map<String, String> map) {
        super.fillWithExtras(map);
        if (map.containsKey("spid_link")) {
            Link link = new Link(map.get("spid_link"), Link.LinkType.RELATIVE);
            this.spidLink = link;
            if (map.containsKey("parameters")) {
                this.spidLink.setParameters(GsonProvider.getGson().fromJson(String.valueOf(map.get("parameters")), HashMap.class));
            }
            if (Boolean.valueOf(map.get("needs_authentication")).booleanValue()) {
                this.spidLink.setPrerequisites(new AuthState(true));
            }
        } else {
            this.spidLink = new Link(LinkScheme.HOME.getScheme(), Link.LinkType.NATIVE);
        }
        // An absent key leaves any earlier function code unchanged.
        if (map.containsKey("function_code")) {
            this.functionCode = map.get("function_code");
        }
    }
}

/*
 * Turns the string extras of a push message of the ADOBE type into a navigation link and an
 * optional function code. fillWithExtras lets PushContent read the body text first. It then builds
 * spidLink from spid_link, or a native home link when that key is absent.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

public final class AdobePushContent extends PushContent {
    private static final String AUTHENTICATED_KEY = "needs_authentication";
    private static final String FUNCTION_CODE_KEY = "function_code";
    private static final String PARAMETERS_KEY = "parameters";
    private static final String SPID_LINK_KEY = "spid_link";
    private String functionCode;
    private Link spidLink;

    public String getFunctionCode() {
        String code = this.functionCode;
        // An absent function_code gives an empty string, never null.
        return code == null ? "" : code;
    }

    public AdobePushContent() {
        setType(PushType.ADOBE);
    }

    public Link getSpidLink() {
        return this.spidLink;
    }

    @Override // app.ui.PushContent
    public void fillWithExtras(Map<String, String> map) {
        super.fillWithExtras(map);
        if (map.containsKey(SPID_LINK_KEY)) {
            Link link = new Link(map.get(SPID_LINK_KEY), Link.LinkType.RELATIVE);
            this.spidLink = link;
            if (map.containsKey(PARAMETERS_KEY)) {
                // The parameters value is JSON text, parsed by the shared Gson into a HashMap that
                // becomes the link's parameters.
                this.spidLink.setParameters(GsonProvider.getGson().fromJson(String.valueOf(map.get(PARAMETERS_KEY)), HashMap.class));
            }
            // Boolean.valueOf is true only for "true" in any letter case, and a missing key gives
            // false.
            if (Boolean.valueOf(map.get("needs_authentication")).booleanValue()) {
                this.spidLink.setPrerequisites(new AuthState(true));
            }
        } else {
            this.spidLink = new Link(LinkScheme.HOME.getScheme(), Link.LinkType.NATIVE);
        }
        if (map.containsKey(FUNCTION_CODE_KEY)) {
            this.functionCode = map.get(FUNCTION_CODE_KEY);
        }
    }
}

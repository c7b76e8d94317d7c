/*
 * Reads login settings out of a Bundle into a Serializable object and hands them out. The
 * credentials get empty-string defaults, and a Link is built from the endpoint and HTTP method.
 * Only the eight spid.* keys are read; any other key is skipped, and absent keys leave their field
 * at the Java default.
 */
package app.ui;

import android.os.Bundle;
import android.text.TextUtils;

import java.io.Serializable;

public final class SpidLoginParams implements Serializable {
    private static final String COOKIE_EXTRA = "spid.cookie";
    private static final String DIGIPASS_EXTRA = "spid.digipass";
    private static final String ENDPOINT_EXTRA = "spid.endpoint";
    private static final String LOGIN_EXTRA = "spid.login";
    private static final String METHOD_EXTRA = "spid.http.method";
    private static final String PASSWORD_EXTRA = "spid.password";
    private static final String ROOTURL_EXTRA = "spid.rooturl";
    private static final String SKIPIDENT_EXTRA = "spid.skipident";
    public static String SPID_DEV_REQUEST_OBJECT = "om.e_i.bad.spid.SpidDevbRequest";
    private String cookie;
    private String digipass;
    private String endpoint;
    private WebService.HttpMethod method;
    private String password;
    private String rootUrl;
    private boolean skipIdent;
    private String username;

    /**
     * Each value passes through String.valueOf, so a stored null becomes the text "null"; a null
     * bundle leaves every field unset.
     */
    public SpidLoginParams(Bundle bundle) {
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                if (COOKIE_EXTRA.equals(key)) {
                    this.cookie = String.valueOf(bundle.get(key));
                } else if (SKIPIDENT_EXTRA.equals(key)) {
                    // parseBoolean yields true only for "true" in any case; any other text, or a
                    // missing key, leaves false.
                    this.skipIdent = Boolean.parseBoolean(String.valueOf(bundle.get(key)));
                } else if (ENDPOINT_EXTRA.equals(key)) {
                    this.endpoint = String.valueOf(bundle.get(key));
                } else if (ROOTURL_EXTRA.equals(key)) {
                    this.rootUrl = String.valueOf(bundle.get(key));
                } else if (METHOD_EXTRA.equals(key)) {
                    // Enum valueOf needs the exact constant name; any other text, including
                    // "null", throws IllegalArgumentException out of the constructor.
                    this.method = WebService.HttpMethod.valueOf(String.valueOf(bundle.get(key)));
                } else if (LOGIN_EXTRA.equals(key)) {
                    this.username = String.valueOf(bundle.get(key));
                } else if (PASSWORD_EXTRA.equals(key)) {
                    this.password = String.valueOf(bundle.get(key));
                } else if (DIGIPASS_EXTRA.equals(key)) {
                    this.digipass = String.valueOf(bundle.get(key));
                }
            }
        }
    }

    public String getRootUrl() {
        // Both null and an empty string come back as null.
        if (TextUtils.isEmpty(this.rootUrl)) {
            return null;
        }
        return this.rootUrl;
    }

    public String getCookie() {
        return this.cookie;
    }

    public boolean skipIdent() {
        return this.skipIdent;
    }

    /**
     * The endpoint and method go in as stored, so either may be null when its key was absent.
     */
    public Link toSpidLink() {
        Link link = new Link(this.endpoint, Link.LinkType.RELATIVE);
        link.setMethod(this.method);
        return link;
    }

    public String getUsername() {
        // Null maps to an empty string here and in getPassword and getDigipass, unlike getCookie
        // and getEndpoint, which can return null.
        String username = this.username;
        return username == null ? "" : username;
    }

    public String getPassword() {
        String password = this.password;
        return password == null ? "" : password;
    }

    public String getDigipass() {
        String digipass = this.digipass;
        return digipass == null ? "" : digipass;
    }

    public String getEndpoint() {
        return this.endpoint;
    }

    public WebService.HttpMethod getMethod() {
        return this.method;
    }
}

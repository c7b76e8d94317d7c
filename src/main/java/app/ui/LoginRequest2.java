/*
 * Request that sends a user id and a password as parameters to a resource-defined path. The reply
 * is parsed by a DefaultResponseParser.
 */
package app.ui;

import com.cm_prod.bad.R;
import kotlin.jvm.internal.Intrinsics;

public final class LoginRequest2 extends CacheableRequest {
    public LoginRequest2(String userId, String password) {
        super(EncodedStringLoader.getDecodedString(R.string.login_request2_path), null);

        // These checks run after super, so the path is resolved even when an argument is null.
        Intrinsics.checkNotNullParameter(userId, "");
        Intrinsics.checkNotNullParameter(password, "");
        addParameter("userId", userId);
        addParameter("password", password);
    }

    public DefaultResponseParser createResponse() {
        return new DefaultResponseParser();
    }

    @Override
    public Parser getResponseType() {
        return (Parser)this.createResponse();
    }
}

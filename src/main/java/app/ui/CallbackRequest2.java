/*
 * Builds a callback request: a fixed target and site code, the caller's phone number and an
 * optional subject, time range and message. Optional values go out as empty strings or are left
 * out. createResponse supplies a new WebCallbackParser for the reply.
 */
package app.ui;

import java.io.Serializable;
import java.util.Locale;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class CallbackRequest2 extends AbstractSocketRequest {

    public CallbackRequest2(@Nullable String subject, @NonNull String hostPhoneNumber,
                           @Nullable DateValue callRangeStart, @Nullable DateValue callRangeEnd,
                           @Nullable String additionalMessage) {
        // The target and the site code come from encoded string resources decoded at construction
        // time. The optional schedule code is sent only when its decoded value is not blank.
        super(EncodedStringLoader.getDecodedString(R.string.CallbackRequestTo));
        addParameter(
                "codeSite",
                EncodedStringLoader.getDecodedString(R.string.CallbackRequestCodeSite));
        String codeDefinitionHoraires = EncodedStringLoader
                .getDecodedString(R.string.CallbackRequestCodeAdvisorOpeningHours);
        if (!StringUtils.isBlank(codeDefinitionHoraires)) {
            addParameter("codeDefinitionHoraires", codeDefinitionHoraires);
        }
        if (subject != null) {
            addParameter("origin", subject);
        }
        addParameter("number", hostPhoneNumber);
        if (FeatureFlags.isLanguageParamEnabled()) {
            // The language of the current locale, lower-cased, is compared to the Dutch short code.
            // Any other value sends "fr".
            String lang = LanguageRegistry.INSTANCE.getCurrentLocale().getLanguage().toLowerCase(Locale.ROOT);
            addParameter("langue", lang.equals(LanguageRegistry.Language.DUTCH.getLanguageShort()) ? "nl" : "fr");
        }
        // The request is immediate only when both range ends are null. For example, a start with
        // no end sends "0", with an empty callRangeEnd.
        addParameter("immediate", (callRangeStart == null && callRangeEnd == null) ? "1" : "0");

        // The casts to Serializable let the conditional mix a DateValue and a String in one
        // expression.
        addParameter("callRangeStart", (callRangeStart != null) ? (Serializable) callRangeStart : (Serializable) "");
        addParameter("callRangeEnd", (callRangeEnd != null) ? (Serializable) callRangeEnd : (Serializable) "");
        addParameter("additionnalUserMessage", (additionalMessage != null ? additionalMessage : ""));
        addParameter("simulationMode", "1");


    }

    @Override
    public XmlResponseHandler<? extends ResponseBase<?>> createResponse() {
        return new WebCallbackParser();
    }


    @Override
    public Parser getResponseType() {
        // Each call builds a new parser through createResponse. The cast succeeds only if
        // WebCallbackParser is a Parser; otherwise it throws ClassCastException.
        return (Parser) createResponse();
    }

}

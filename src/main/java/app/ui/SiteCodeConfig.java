package app.ui;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.xml.sax.InputSource;

public final class SiteCodeConfig extends AbstractSocketRequest {


  /**
   * codeSite is always sent. codeDefinitionHoraires is added after it only when StringsKt.isBlank returns
   * false for the configured value; otherwise the request has no such parameter.
   */
  public SiteCodeConfig() {
    super(EncodedStringLoader.getDecodedString(2131889234), null);
    String scheduleDefinitionCode = null;
    addParameter("codeSite", EncodedStringLoader.getDecodedString(2131887307));
    String configuredCode = EncodedStringLoader.getDecodedString(2131887306);
    // the schedule definition is only sent when it is configured
    if (!StringsKt.isBlank(configuredCode)) {
      scheduleDefinitionCode = configuredCode;
    }
    if (scheduleDefinitionCode != null) {
      addParameter("codeDefinitionHoraires", scheduleDefinitionCode);
    }
  }

  @Override
  public XmlResponseHandler<? extends ResponseBase<?>> createResponse() {
        return createParser();
  }

    public XmlResponseHandler<? extends ResponseBase<?>> createParser() {
        return new AvailabilityHandler();
    }

  @Override
    public boolean onParse(InputSource inputSource) {
    Intrinsics.checkNotNullParameter(inputSource, "");
    return false;
    }
}

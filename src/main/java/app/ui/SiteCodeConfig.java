package app.ui;

import com.cm_prod.bad.R;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.xml.sax.InputSource;

public final class SiteCodeConfig extends AbstractSocketRequest {


  /**
   * codeSite is always sent. codeDefinitionHoraires is added after it only when StringsKt.isBlank returns
   * false for the configured value; otherwise the request has no such parameter.
   */
  public SiteCodeConfig() {
    super(EncodedStringLoader.getDecodedString(R.string.site_code_config_super_context), null);
    String scheduleDefinitionCode = null;
    addParameter("codeSite", EncodedStringLoader.getDecodedString(R.string.site_code_config_add_parameter));
    String configuredCode = EncodedStringLoader.getDecodedString(R.string.site_code_config_configured_code);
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

package app.ui;

import app.ui.WebService.HttpMethod;
import com.cm_prod.bad.R;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class StatsDateRequest extends CacheableRequest {
   @Override
   public HttpMethod getHttpMethod() {
      return HttpMethod.GET;
   }

   public TypedResponseParser<ObjectList> createResponse() {
      return new TypedResponseParser<>(ObjectList.class);
   }

   @Override
   public Parser getResponseType() {
      return this.createResponse();
   }

   /**
    * Sends the start day as yyyy-MM-dd, version "7".
    */
   public StatsDateRequest(DateValue day) {
      super(EncodedStringLoader.getDecodedString(R.string.stats_date_request_path), null);
      Intrinsics.checkNotNullParameter(day, "");
      Locale locale = EIApplication.getLocale();
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", locale);
      // The UTC zone is applied to the format
      format.setTimeZone(TimeZone.getTimeZone("UTC"));
      Unit unit = Unit.INSTANCE;
      // The format uses the UTC zone, so the same instant gives the same day in every zone.
      this.addParameter("dateStartStats", format.format(Long.valueOf(day.getTimeInMillis())));
      this.addParameter("_wsversion", "7");
   }
}

package app.ui;

import app.ui.WebService.HttpMethod;
import com.cm_prod.bad.R;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

/**
 * Account stats also ask the server to include favourite product data.
 */
public final class AccountStatsRequest extends CacheableRequest {
   @Override
   public HttpMethod getHttpMethod() {
      return HttpMethod.GET;
   }

   public TypedResponseParser<ObjectsWithStats> createResponse() {
      return new TypedResponseParser<>(ObjectsWithStats.class);
   }

   @Override
   public Parser getResponseType() {
      return this.createResponse();
   }

   /**
    * day must be non-null. It is formatted as yyyy-MM-dd in UTC, and the version is "7".
    */
   public AccountStatsRequest(DateValue day) {
      super(EncodedStringLoader.getDecodedString(R.string.account_stats_request_path), null);
      Intrinsics.checkNotNullParameter(day, "");
      this.addParameter("include", "account-stats,favorite-product-informations");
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

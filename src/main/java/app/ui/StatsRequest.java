/*
 * GET request on a decoded path, with no parameters, whose reply a typed parser reads into
 * PfmFeatures; getResponseType returns a new parser on each call.
 */
package app.ui;

import app.ui.WebService.HttpMethod;
import com.cm_prod.bad.R;

public final class StatsRequest extends CacheableRequest {
   @Override
   public HttpMethod getHttpMethod() {
      return HttpMethod.GET;
   }

   public TypedResponseParser<PfmFeatures> createResponse() {
      return new TypedResponseParser<>(PfmFeatures.class);
   }

   @Override
   public Parser getResponseType() {
      return this.createResponse();
   }

   public StatsRequest() {
      super(EncodedStringLoader.getDecodedString(R.string.stats_request_path), null);
   }
}

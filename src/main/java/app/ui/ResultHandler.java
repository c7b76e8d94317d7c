/*
 * Typed parser for ResponseCodeStub that never reads the body it is given.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

public final class ResultHandler extends TypedResponseParser<ResponseCodeStub> {
   @Override
   public void parseJson(String responseBody) {
      Intrinsics.checkNotNullParameter(responseBody, "");
      // Any non-null body, even an empty one, yields a fresh default ResponseCodeStub.
      this.setResponse(new ResponseCodeStub());
   }

   public ResultHandler() {
      super(ResponseCodeStub.class);
   }
}

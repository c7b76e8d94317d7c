/*
 * Session data with a fixed zero return code and an authorization string built from two fields.
 */
package app.ui;

public class ApiSessionInfo extends ResponseData {
   private String rootUrl;
   private String tokenType;
   private String token;
   private String userId;

   @Override
   public int getReturnCode() {
      return 0;
   }

   public String getRootUrl() {
      return this.rootUrl;
   }

   public String getUserId() {
      return this.userId;
   }

   /**
    * The two fields are joined with one space, e.g. tokenType "Bearer" and token "abc" give
    * "Bearer abc".
    */
   public String getAuthorization() {
      return this.tokenType + " " + this.token;
   }
}

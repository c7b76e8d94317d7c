/*
 * Socket request that updates one account's selection, sending webid, action UPDATE and
 * is_selected, and reads the reply with PfmAccountsManagerParser.
 */
package app.ui;

import com.cm_prod.bad.R;
import kotlin.jvm.internal.Intrinsics;

public final class AccountUpdateRequest extends AbstractSocketRequest {
   @Override
   public Parser getResponseType() {
      return this.createResponse();
   }

   @Override
   public PfmAccountsManagerParser createResponse() {
      return new PfmAccountsManagerParser();
   }

   public AccountUpdateRequest(String webId, Boolean isSelected) {
      super(EncodedStringLoader.getDecodedString(R.string.account_update_request_path));
      Intrinsics.checkNotNullParameter(webId, "");
      ViewUtils.imageAsset.verbose("PFMAccountsManagerService cree (constructeur)");
      this.addParameter("webid", webId);
      this.addParameter("action", "UPDATE");
      // Only Boolean.TRUE gives "1"; both FALSE and a null isSelected give "0".
      this.addParameter("is_selected", Intrinsics.areEqual(isSelected, Boolean.TRUE) ? "1" : "0");
   }
}

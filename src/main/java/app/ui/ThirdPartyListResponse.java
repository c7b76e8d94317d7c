package app.ui;

import java.util.ArrayList;

/**
 * Response of the thirds list request (ListRequest): the document users ("tiers") the customer
 * can see documents for, held as the typed payload.
 */
public final class ThirdPartyListResponse extends ResponseBase<ArrayList<DocumentUser>> {

    public void setThirdPartyList(ArrayList<DocumentUser> thirdPartyList) {
        setObjects(thirdPartyList);
    }
}

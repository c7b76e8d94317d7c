package app.ui;

import java.util.ArrayList;

/**
 * Response of the document search criteria request (CriteriaDocumentParser): the criteria of a
 * folder, held as the typed payload.
 */
public final class CriteriaResponse extends ResponseBase<ArrayList<SearchCriterion>> {

    public void setCriteriaList(ArrayList<SearchCriterion> criteriaList) {
        setObjects(criteriaList);
    }

    public ArrayList<SearchCriterion> getCriteria() {
        return getObjects();
    }
}

/*
 * Typed response whose ResponseBase payload is an ArrayList of DocumentUser objects.
 */
package app.ui;

import java.util.ArrayList;

public final class DocumentUsersResponse extends ResponseBase<ArrayList<DocumentUser>> {
}

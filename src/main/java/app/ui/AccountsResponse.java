/*
 * Typed response whose ResponseBase payload is an ArrayList of Account objects.
 */
package app.ui;

import java.util.ArrayList;

public final class AccountsResponse extends ResponseBase<ArrayList<Account>> {
}

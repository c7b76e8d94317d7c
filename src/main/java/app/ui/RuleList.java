/*
 * WsResult whose payload is an ArrayList of Rule entries.
 */
package app.ui;

import java.util.ArrayList;

public final class RuleList extends WsResult<ArrayList<Rule>> {
}

/*
 * WsResult whose payload is an ArrayList of CarbonTransaction entries.
 */
package app.ui;

import java.util.ArrayList;

public final class OperationsBuilder extends WsResult<ArrayList<CarbonTransaction>> {
}

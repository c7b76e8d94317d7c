/*
 * WsResult whose payload is an ArrayList of BankConnection entries.
 */
package app.ui;

import java.util.ArrayList;

public final class Connections extends WsResult<ArrayList<BankConnection>> {
}

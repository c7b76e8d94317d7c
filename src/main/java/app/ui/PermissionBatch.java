/*
 * Groups permission requests with the request code and result code they travel under. All three
 * fields are fixed at construction, and the list is kept as the caller passed it.
 */
package app.ui;

import java.util.ArrayList;

public class PermissionBatch {
    public final ArrayList<PermissionRequest> requests;
    public final int requestCode;
    public final int resultCode;

    public PermissionBatch(int requestCode, int resultCode, ArrayList<PermissionRequest> requests) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.requests = requests;
    }
}

/*
 * Exposes the texts_flow view id through a static getter.
 */
package app.ui;

import com.cm_prod.bad.R;

public final class RowIds {
    private static final int flowId;

    static {
        flowId = R.id.texts_flow;
    }

    public static final int textsFlowId() {
        return flowId;
    }
}

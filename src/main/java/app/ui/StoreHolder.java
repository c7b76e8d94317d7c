package app.ui;

import app.ui.aiT;

public final class StoreHolder {
    /**
     * Created once when the class loads; every getStore call returns this same instance.
     */
    private static final aiT<ConversationStatus> store;

    static {
        aiT<ConversationStatus> subject = aiT.con();
        store = subject;
    }

    public static final aiT<ConversationStatus> getStore() {
        return store;
    }
}

/*
 * Holds one process-wide BehaviorSubject of ConversationStatus, made at class load. It starts with
 * no value, and each new subscriber then receives the latest emitted value.
 */
package app.ui;

import io.reactivex.subjects.BehaviorSubject;

public final class StoreHolder {
    private static final BehaviorSubject<ConversationStatus> store;

    static {
        BehaviorSubject<ConversationStatus> subject = BehaviorSubject.create();
        store = subject;
    }

    public static final BehaviorSubject<ConversationStatus> getStore() {
        return store;
    }
}

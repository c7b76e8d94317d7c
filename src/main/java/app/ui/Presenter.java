package app.ui;

/**
 * Receives what its small listener objects forward: offset updates tagged with an index, and
 * requests tagged with a value.
 */
public interface Presenter {

    interface OffsetCallback {
        void onUpdate(UpdateEvent event);
    }

    interface RequestListener {
        void onRequest(Request2 request);
    }

    void applyUpdate(int index, UpdateEvent event);

    void process(float value, Request2 request);

    void processAlternate(float value, Request2 request);
}

package app.ui;

/**
 * An update that a Presenter.OffsetCallback (ViewUtils) forwards to Presenter.applyUpdate, tagged
 * with its index. Its callers only pass it on.
 */
public class UpdateEvent {
}

package app.ui;

/**
 * What ViewUtils.AppVersion refreshes when it runs.
 */
public interface Refresher {
    void refresh();
}

package app.ui;

/**
 * A request that the Presenter's listeners forward (PdfLauncher's DateFormatter and
 * IntentFactory) and that its DialogFactory hands on to be processed.
 */
public interface Request2 {
}

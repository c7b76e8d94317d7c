/*
 * Adds step and partial progress updates, and notice of a downloaded file with its content type,
 * to the service events.
 */
package app.ui;

import java.io.File;

public interface WebServiceProgressListener extends WebServiceListener {
	public void onStep(WebService webService, int currentStep);
	public void onProgress(WebService webService, int currentStep, int partialProgress);
    public void onFileDownloaded(WebService service, File file, String contentType);
}

/*
 * Receives a web service's start, finish and error events, each given the service involved.
 */
package app.ui;

import com.ei.webservice.exceptions.WebServiceException;

public interface WebServiceListener {
	void onError(WebServiceException exception, WebService webService);
	void onServiceStarted(WebService webService);
	void onServiceFinished(WebService webService);
}

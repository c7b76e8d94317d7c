/*
 * Lets WebView JavaScript log analytics: logEvent translates the event name, parses the JSON
 * parameters into a string map and hands both to AnalyticsTracker.
 */
package app.ui

import android.webkit.JavascriptInterface

class AnalyticsBridge : HasLabel {
	
	companion object
	
	@JavascriptInterface
	fun logEvent(eventName : String, parametersJson : String) {
		AnalyticsTracker.trackScreen(TrackingKeys.translateKey(eventName), TrackingKeys.parseToMap(parametersJson) as Map<String, String>)
	}
	
	override fun getLabel() : String {
		return "AnalyticsWebInterface"
	}
}

/*
 * Sends spoken announcements to the system accessibility service, but only when a screen reader
 * appears to be active. Each call looks up the AccessibilityManager again, using the context
 * returned by EncodedStringLoader.getInstance(). If that service is missing, every check returns
 * false and announce does nothing.
 */
package app.ui

import android.content.Context
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager

object AccessibilityAnnouncer {

	/**
	 * The type check plus safe cast yields null, instead of throwing, when the service is absent
	 * or of another type.
	 */
	private fun getAccessibilityManager(c: android.content.Context): AccessibilityManager? =
		c.getSystemService(Context.ACCESSIBILITY_SERVICE).takeIf{ it is AccessibilityManager } as? AccessibilityManager

    fun announce(text: CharSequence) {
    
        if (!isScreenReaderActive()) { return }

        val event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT)
        event.getText().add(text)

        event.setSource(null)
        event.setClassName(javaClass.getName())
        event.setPackageName(EncodedStringLoader.getInstance().packageName)
        event.setEnabled(true)

        val accessibilityManager = getAccessibilityManager(EncodedStringLoader.getInstance())

        accessibilityManager?.sendAccessibilityEvent(event)
        
    }

    /**
     * Both accessibility and touch exploration must be on; accessibility enabled by itself returns
     * false.
     */
    fun isScreenReaderActive(): Boolean = getAccessibilityManager(EncodedStringLoader.getInstance())?.let{ it.isEnabled() && isTouchExplorationEnabled() } ?: false

    fun isTouchExplorationEnabled(): Boolean = getAccessibilityManager(EncodedStringLoader.getInstance())?.let { it.isTouchExplorationEnabled() } ?: false
	
}

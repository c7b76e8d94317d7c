/*
 * Serializable view-model holding whether an immediate callback is allowed, the allowed
 * CallbackModes and a list of CallbackDay entries, all read and written through plain accessors.
 */
package app.ui;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * View-model representing the allowed callback options and days
 *
 */
public class WebCallback implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private Boolean isImmediateCallbackAllowed;
	private CallbackModes callbackModesAllowed;
	private ArrayList<CallbackDay> days;
	
	public WebCallback() {
		super();
		// Each construction logs a verbose message through ViewUtils.imageAsset.
		ViewUtils.imageAsset.verbose("WebCallback cree (constructeur)");
		this.isImmediateCallbackAllowed = Boolean.valueOf("");
		// The modes stay null until setCallbackModesAllowed is called, so readers must allow for
		// null.
		this.callbackModesAllowed = null;
		// Days start as an empty list and only become null if setDays is given null.
		this.days = new ArrayList<CallbackDay>();
	}

	public Boolean isIsImmediateCallbackAllowed() {
		return isImmediateCallbackAllowed;
	}

	public void setIsImmediateCallbackAllowed(Boolean isImmediateCallbackAllowed) {
		this.isImmediateCallbackAllowed = isImmediateCallbackAllowed;
	}

	public CallbackModes getCallbackModesAllowed() {
		return callbackModesAllowed;
	}

	public void setCallbackModesAllowed(CallbackModes callbackModesAllowed) {
		this.callbackModesAllowed = callbackModesAllowed;
	}

	/**
	 * Returns the held list itself, so changes made by callers alter this object.
	 */
	public ArrayList<CallbackDay> getDays() {
		return days;
	}

	public void setDays(ArrayList<CallbackDay> days) {
		this.days = days;
	}

}

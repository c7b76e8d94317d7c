/*
 * Serializable view-model holding the start and end DateValue of a scheduled callback. Both stay
 * null until set, and each construction logs a verbose message.
 */
package app.ui;

import java.io.Serializable;

/**
 * View-model representing a callback scheduled date
 *
 */
public class WebCallbackSchedule implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private DateValue start;
	private DateValue end;
	
	public WebCallbackSchedule() {
		super();
		ViewUtils.imageAsset.verbose("WebCallbackSchedule cree (constructeur)");
		this.start = null;
		this.end = null;
	}
	public DateValue getStart() {
		return start;
	}
	public void setStart(DateValue start) {
		this.start = start;
	}
	public DateValue getEnd() {
		return end;
	}
	public void setEnd(DateValue end) {
		this.end = end;
	}

}

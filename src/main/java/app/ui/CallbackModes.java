/*
 * Serializable view-model holding three nullable Boolean flags, for phone, 3G video and Skype
 * video callback modes. Each flag is read and written through its own plain accessor pair.
 * WebCallback stores an instance in a field, so it serializes along with it.
 */
package app.ui;

import java.io.Serializable;

/**
 * View-model representing a callback mode
 *
 */
public class CallbackModes implements Serializable {

	private static final long serialVersionUID = 1L;

	private Boolean canPhone;
	private Boolean canVisio3G;
	private Boolean canVisioSkype;

	public CallbackModes() {
		super();
		// Each construction logs a verbose message through ViewUtils.imageAsset.
		ViewUtils.imageAsset.verbose("CallbackModesAllowed cree (constructeur)");
		this.canPhone = Boolean.valueOf("");
		this.canVisio3G = Boolean.valueOf("");
		this.canVisioSkype = Boolean.valueOf("");
	}

	public Boolean isCanPhone() {
		return canPhone;
	}

	public void setCanPhone(Boolean canPhone) {
		this.canPhone = canPhone;
	}

	public Boolean isCanVisio3G() {
		return canVisio3G;
	}

	public void setCanVisio3G(Boolean canVisio3G) {
		this.canVisio3G = canVisio3G;
	}

	public Boolean isCanVisioSkype() {
		return canVisioSkype;
	}

	public void setCanVisioSkype(Boolean canVisioSkype) {
		this.canVisioSkype = canVisioSkype;
	}

}

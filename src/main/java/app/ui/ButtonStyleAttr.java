package app.ui;

/**
 * Retrieval of the button style attribute.
 */
public final class ButtonStyleAttr {
	private static final int BUTTON_STYLE = androidx.transition.R.attr.buttonStyle;

	/**
	 * Returns the same attribute id as BUTTON_STYLE.
	 */
	public static final int getButtonStyle() {
		return androidx.transition.R.attr.buttonStyle;
	}
}

/*
 * Validator that passes only for a non-null String with at least one character; any other type
 * fails.
 */
package app.ui;

public final class NonEmptyRule extends Validator {
	public NonEmptyRule(String message) {
		super(message);
	}

	@Override
	public boolean validate(Object value) {
		String text = value instanceof String ? (String) value : null;
		return (text == null || text.length() == 0) ? false : true;
	}
}

package app.ui;

public final class NonEmptyRule extends Validator {
	public NonEmptyRule(String str) {
		super(str);
	}

	/**
	 * Null and non-String values fail, "" fails, and " " passes.
	 */
	@Override
	public boolean validate(Object obj) {
		String str = obj instanceof String ? (String) obj : null;
		return (str == null || str.length() == 0) ? false : true;
	}
}

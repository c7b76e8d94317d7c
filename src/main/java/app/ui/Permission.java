package app.ui;

/**
 * toString returns the description, which can differ from name(); VIEW_RIB gives "VIEW RIB".
 */
public enum Permission {

	 VIEW_RIB("VIEW RIB"),

	 SECURED_MESSAGING("SECURED MESSAGING"),

	 PSH("PSH"),

	 RVD("RVD"),

	 HAS_CIVILITY("HAS_CIVILITY"),

	 VIEW_ACCOUNTS("VIEW ACCOUNTS"),

	 VIEW_MOVEMENTS("VIEW MOVEMENTS"),

	 VIEW_LOAN("VIEW_LOAN"),

	 DVI("DOCUMENTS"),

	 SPONSORSHIP_GROUP("SPONSORSHIP_GROUP");


	private String description;

	/**
	 * Main constructor
	 * 
	 * @param description
	 *            String which describes this permission
	 */
	Permission(String description) {
		this.description = description;
	}

	/**
	 * Overriden "toString" method
	 * 
	 * @see java.lang.Object#toString()
	 * @return description
	 */
	@Override
	public String toString() {
		return this.description;
	}

}

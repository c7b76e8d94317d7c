/*
 * Holds a serializable user record with a number, a label, an extension flag and an employee flag,
 * whose identity is its number.
 */
package app.ui;

import java.io.Serializable;

public class DocumentUser implements Serializable {

  /** serialVersionUID. */
  private static final long serialVersionUID = 1L;

  private String number = null;

  private String label = null;

  private Boolean extension = Boolean.valueOf("");

  private boolean isEmployee = false;

  /**
   * Logs a verbose message on every construction.
   */
  public DocumentUser() {
    Logger.instance.verbose("DocumentUser cree (constructeur)");
  }

  public String getNumber() {
    return this.number;
  }

  public void setNumber(String number) {
    this.number = number;
  }

  /**
   * Returns the stored label title-cased, so it can differ from what setLabel received.
   */
  public String getLabel() {
    return TextFormatter.INSTANCE.toTitleCase(label);
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public Boolean haveExtension() {
    return this.extension;
  }

  public void setExtension(Boolean extension) {
    this.extension = extension;
  }

  public boolean isEmployee() {
    return this.isEmployee;
  }

  public void setEmployee(boolean employee) {
    this.isEmployee = employee;
  }

  /**
   * Equality and hashCode use only the number; a user whose number is null equals no object.
   */
  @Override
  public boolean equals(Object o) {
    return this.getNumber() != null
        && o instanceof DocumentUser
        && this.getNumber().equals(((DocumentUser) o).getNumber());
  }

  @Override
  public int hashCode() {
    return this.getNumber() == null ? 0 : this.getNumber().hashCode();
  }

}

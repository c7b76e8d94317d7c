/*
 * Immutable value holding a chart marker's title, its value text and an optional date value, with
 * equality, hashing and toString over all three fields.
 */
package app.ui;

/**
 * Defines the data displayed in the marker popup of a chart.
 */
public final class SpidChartMarkerData {
  private final String title;
  private final String value;
  /**
   * The only field that may be null, and a null date hashes as 0.
   */
  private final Float dateValue;

  public SpidChartMarkerData(String title, String value, Float dateValue) {
    Checks.checkParameter(title, "");
    Checks.checkParameter(value, "");
    this.title = title;
    this.value = value;
    this.dateValue = dateValue;
  }

  public final Float getDateValue() {
    return dateValue;
  }

  public final String getValue() {
    return value;
  }

  public final String getTitle() {
    return this.title;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    } else if (!(other instanceof SpidChartMarkerData)) {
      return false;
    } else {
      SpidChartMarkerData otherData = (SpidChartMarkerData)other;
      if (!Checks.areEqual((Object)this.title, (Object)otherData.title)) {
        return false;
      } else if (!Checks.areEqual((Object)this.value, (Object)otherData.value)) {
        return false;
      } else {
        return Checks.areEqual(this.dateValue, otherData.dateValue);
      }
    }
  }

  @Override
  public int hashCode() {
    // Example: hash = (title.hashCode() * 31 + value.hashCode()) * 31 + date hash. Title and value
    // are dereferenced directly, so both must be non-null.
    int result = this.title.hashCode();
    result = result * 31 + this.value.hashCode();
    Float dateValue = this.dateValue;
    result = result * 31 + (dateValue == null ? 0 : ((Object)dateValue).hashCode());
    return result;
  }

  @Override
  public String toString() {
    return "SpidChartMarkerData(title=" + this.title + ", value=" + this.value + ", dateValue=" + this.dateValue + ")";
  }

}

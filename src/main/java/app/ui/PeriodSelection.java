/*
 * Serializable page listener that forwards each page change to its owner's navigate call along
 * with its stored key; PeriodType lists the periods that can be selected.
 */
package app.ui;

import java.io.Serializable;

public final class PeriodSelection
    implements Serializable,
        AnimationContext.PageListener {

  public enum PeriodType {
    CURRENT_MONTH,
    LAST_31_DAYS,
    LAST_3_MONTHS,
    LAST_6_MONTHS,
    CURRENT_YEAR,
    LAST_12_MONTHS,
    ALL,
    CUSTOM
  }

  private AnimationContext owner;

  private String key;

  /**
   * Leaves owner null, so onPageChanged throws NullPointerException unless the two-argument
   * constructor was used.
   */
  public PeriodSelection() {

  }

  public PeriodSelection(AnimationContext owner, String key) {
    this.owner = owner;
    this.key = key;
  }

  @Override
  public void onPageChanged(AnimationComposition view) {
    this.owner.navigate(this.key, view);
  }
}

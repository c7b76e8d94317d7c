package app.ui;

import app.ui.amB;

/**
 * Holds a predicate over a stream key and a success result, alongside the two event callbacks.
 */
public abstract class EventFilter {
  private final amB<StreamKey, SuccessResult, Boolean> predicate;

  public abstract void onEvent(ApiResult result);

  public abstract void onEvent(SuccessResult result);

  public final amB<StreamKey, SuccessResult, Boolean> getPredicate() {
    return this.predicate;
  }

  /**
   * The cast only drops the wildcards so the getter has a fixed type. No check happens at runtime.
   */
  @SuppressWarnings("unchecked")
  public EventFilter(amB<? super StreamKey, ? super SuccessResult, Boolean> predicate) {
    super();
    this.predicate = (amB<StreamKey, SuccessResult, Boolean>) predicate;
  }
}

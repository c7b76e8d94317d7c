/*
 * Abstract event receiver with one onEvent overload for any ApiResult and one for SuccessResult.
 * It holds a predicate over a StreamKey and a SuccessResult, which callers read through
 * getPredicate.
 */
package app.ui;

import kotlin.jvm.functions.Function2;

public abstract class EventFilter {
  private final Function2<StreamKey, SuccessResult, Boolean> predicate;

  public abstract void onEvent(ApiResult result);

  public abstract void onEvent(SuccessResult result);

  public final Function2<StreamKey, SuccessResult, Boolean> getPredicate() {
    return this.predicate;
  }

  @SuppressWarnings("unchecked")
  public EventFilter(Function2<? super StreamKey, ? super SuccessResult, Boolean> predicate) {
    super();
    // The unchecked cast only narrows the static wildcard type; the same function object is
    // stored.
    this.predicate = (Function2<StreamKey, SuccessResult, Boolean>) predicate;
  }
}

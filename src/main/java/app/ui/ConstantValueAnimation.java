/*
 * Keyframe animation with no keyframes, whose value always comes from a value callback. Progress
 * is only stored. getValue and getValueAtKeyframe both ask the callback, giving the fixed end
 * value as both start and end. Listeners are notified only while a callback is set.
 */
package app.ui;

import java.util.Collections;

public final class ConstantValueAnimation<K, A> extends BaseKeyframeAnimation<K, A> {

  private final A endValue;

  public ConstantValueAnimation(ValueCallback2<A> callback) {
    this(callback, null);
  }

  public ConstantValueAnimation(ValueCallback2<A> callback, A argument) {
    // An empty keyframe list means interpolation never runs, and getValue supplies every value.
    super(Collections.emptyList());

    setValueCallback(callback);
    endValue = argument;
  }

  @Override public void setProgress(float progress) {
    this.progress = progress;
  }

  @Override public void notifyListeners(){
    if (valueCallback != null) {
      super.notifyListeners();
    }
  }

  @Override public A getValue() {
    // The callback must be non-null here. Frames are passed as 0 and the current progress fills
    // all three progress arguments.
    return valueCallback.getValueInternal(
        0f /*startFrame*/, 0f /*endFrame*/, endValue, endValue, getProgress(), getProgress(), getProgress());
  }

  @Override A getValueAtKeyframe(Keyframe<K> keyframe, float progress) {
    return getValue();
  }

  @Override float getEndProgress() { return 1f; }
}

/*
 * Keyframe animation whose output type is the same as its keyframe value type.
 */
package app.ui;

import java.util.List;

abstract class ScalarKeyframeAnimation<T> extends BaseKeyframeAnimation<T, T> {
  ScalarKeyframeAnimation(List<? extends Keyframe<T>> keyframes) {
    super(keyframes);
  }
}

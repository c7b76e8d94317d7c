/*
 * Supplies keyframes and builds a BaseKeyframeAnimation over them. isStatic marks keyframe data
 * that does not change.
 */
package app.ui;

import java.util.List;

public interface AnimationProvider<K, A> {
    BaseKeyframeAnimation<K, A> createAnimation();

    List<Keyframe<K>> getKeyframes();

    boolean isStatic();
}

/*
 * Two-slot holder of one element type whose values can be overwritten in place with setValues.
 * Equality compares its contents against an androidx Pair, and the hash XORs the element hashes.
 */
package app.ui;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

public final class MutablePair<T> {
  private T first;
  private T second;

  public void setValues(@Nullable T first, @Nullable T second) {
    this.first = first;
    this.second = second;
  }

  @Override public boolean equals(@Nullable Object o) {
    // True only when the other object is an androidx Pair whose elements match slot by slot.
    if (!(o instanceof Pair)) {
      return false;
    }
    Pair p = (Pair) o;
    return objectsEqual(p.first, first) && objectsEqual(p.second, second);
  }

  private static boolean objectsEqual(Object a, Object b) {
    // Null-tolerant comparison: two nulls are equal, and a null never equals a non-null value.
    return a == b || (a != null && a.equals(b));
  }

  @Override public int hashCode() {
    // Null slots contribute 0. For example, (null, x) hashes to x.hashCode().
    return (first == null ? 0 : first.hashCode())
        ^ (second == null ? 0 : second.hashCode());
  }

  @Override public String toString() {
    return "Pair{" + first + " " + second + "}";
  }
}

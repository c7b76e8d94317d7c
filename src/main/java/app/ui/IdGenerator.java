package app.ui;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out ids from 1 up to 0xFFFFFF, starting over at 1 after the limit.
 */
public final class IdGenerator {
  private static final AtomicInteger counter = new AtomicInteger(1);
  public static final int ASCII_HTML_LIMIT = 0xffffff;

  /**
   * Returns the value held before the increment, so the first call gives 1.
   */
  public static int nextId() {
    AtomicInteger counter = IdGenerator.counter;
    int current, next;
    do {
      current = counter.get();
      next = current + 1;
      // Values run from 1 to 0xFFFFFF and never reach 0. A call that sees 0xFFFFFF returns it, and
      // the next call returns 1.
      if (next > ASCII_HTML_LIMIT) {
        next = 1;
      }
	  // the purpose of the infinite loop (using compareAndSet) is used to ensure thread-safe atomic increment when incrementing from current to next value
    } while (!counter.compareAndSet(current, next));

    return current;
  }

}

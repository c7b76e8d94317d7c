/*
 * Lists the strategies for handling items a consumer can't yet accept.
 */
package app.ui;

public enum BackpressureStrategy {
    MISSING,
    ERROR,
    BUFFER,
    DROP,
    LATEST
}

/*
 * Four named thread choices: posting, main, background, or asynchronous.
 */
package app.ui;

public enum ThreadMode {
    PostThread,
    MainThread,
    BackgroundThread,
    Async;
}

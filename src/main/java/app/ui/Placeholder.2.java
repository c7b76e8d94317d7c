package app.ui;

/**
 * Final class with no members or behaviour.
 */
public final class Placeholder {}

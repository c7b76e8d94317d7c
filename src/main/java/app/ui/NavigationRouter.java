/*
 * Adds nothing to FeatureLauncher, so every request gets the inherited routing.
 */
package app.ui;

public final class NavigationRouter extends FeatureLauncher {}

package app.ui;

/**
 * A FeatureLauncher that adds no overrides and keeps all inherited behaviour.
 */
public final class SecondaryRouter extends FeatureLauncher {
}

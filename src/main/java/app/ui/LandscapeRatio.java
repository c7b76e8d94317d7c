/*
 * Singleton Shape holding ratio 1.5 under the key LANDSCAPE.
 */
package app.ui;

public final class LandscapeRatio extends Shape {
    public static final LandscapeRatio INSTANCE = new LandscapeRatio();

    private LandscapeRatio() {
        super(1.5F, "LANDSCAPE");
    }
}

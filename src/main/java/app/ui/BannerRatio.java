/*
 * Singleton Shape holding ratio 3.5 under the key BANNER.
 */
package app.ui;

public final class BannerRatio extends Shape {
    public static final BannerRatio INSTANCE = new BannerRatio();

    private BannerRatio() {
        super(3.5F, "BANNER");
    }
}

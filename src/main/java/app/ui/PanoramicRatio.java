/*
 * Singleton Shape holding ratio 1.7777778 under the key PANORAMIC.
 */
package app.ui;

public final class PanoramicRatio extends Shape {
    public static final PanoramicRatio INSTANCE = new PanoramicRatio();

    private PanoramicRatio() {
        super(1.7777778F, "PANORAMIC");
    }
}

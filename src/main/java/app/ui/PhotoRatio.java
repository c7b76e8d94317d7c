/*
 * Singleton Shape holding ratio 1.3333334 under the key PHOTO.
 */
package app.ui;

public final class PhotoRatio extends Shape {
    public static final PhotoRatio INSTANCE = new PhotoRatio();

    private PhotoRatio() {
        super(1.3333334F, "PHOTO");
    }
}

/*
 * Looks up three platform methods by reflection once, when the class loads, and keeps each in a
 * static field that stays null where the running platform lacks it. setMediaOverlay calls the
 * z-order method through its cached handle and does nothing when that handle is null. A failure
 * inside the invoked method is logged, then its cause is rethrown as is when it is a runtime
 * exception or error, and wrapped otherwise.
 */
package app.ui;

import android.hardware.Camera;
import android.view.SurfaceView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class CameraCompat {

    private static Method pictureSizesMethod;
    private static Method previewSizesMethod;
    private static Method zOrderMethod;

    static {
        lookupMethods();
    }

   /**
    * Each lookup has its own try block, so a missing method leaves only its own field null.
    */
   private static void lookupMethods() {
        try {
            pictureSizesMethod = Camera.Parameters.class.getMethod("getSupportedPictureSizes");
        } catch (NoSuchMethodException e) {
        }
        try {
            previewSizesMethod = Camera.Parameters.class.getMethod("getSupportedPreviewSizes");
        } catch (NoSuchMethodException e) {
        }
        try {
            // android.view.SurfaceView.setZOrderMediaOverlay(boolean)
            zOrderMethod = SurfaceView.class.getMethod("setZOrderMediaOverlay", new Class[] { boolean.class });
        } catch (NoSuchMethodException e) {
        }
    }

   public static void setMediaOverlay(boolean enable, SurfaceView surfaceView) {
        try {
            try {
                if (zOrderMethod != null) {
                    zOrderMethod.invoke(surfaceView, enable);
                }
            } catch (InvocationTargetException e) {
                ViewUtils.imageAsset.info(e);
                Throwable t = e.getCause();
                if (t instanceof RuntimeException) {
                    throw (RuntimeException) t;
                } else if (t instanceof Error) {
                    throw (Error) t;
                }
                // The wrapper is built through its reflected constructor; if that fails, the
                // failure's cause, or the failure itself when it has none, is thrown instead.
                RuntimeException wrapped;
                try {
                    wrapped = RuntimeException.class.getDeclaredConstructor(new Class[] {
                        Throwable.class
                    }).newInstance(new Object[] {
                        e
                    });
                } catch (Throwable t1) {
                    t = t1.getCause();
                    if (t != null) {
                        throw t;
                    }
                    throw t1;
                }
                throw wrapped;
            } catch (IllegalAccessException e) {
                ViewUtils.imageAsset.info(e);
            }
        } catch (Throwable t) {
            // Every throwable from above, checked ones included, leaves through sneakyThrow, which
            // never returns.
            throw sneakyThrow(t);
        }
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original object is thrown unchanged whatever
        // its type.
        throw (T) thrown;
    }
}

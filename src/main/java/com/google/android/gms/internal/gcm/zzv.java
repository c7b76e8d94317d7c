/*
 * Attaches one throwable to another as suppressed by calling addSuppressed through reflection, and
 * rethrows any failure of that call unchecked.
 */
package com.google.android.gms.internal.gcm;

final class zzv extends zzr {
    @Override
    public final void zzd(Throwable ex, Throwable exception) {
        try {
            try {
                Throwable.class.getMethod("addSuppressed", Throwable.class).invoke(ex, exception);
            } catch (Throwable cause) {
                // Method.invoke wraps an exception thrown inside addSuppressed in an
                // InvocationTargetException, so the cause is unwrapped before rethrowing.
                Throwable cause2 = cause.getCause();

                if (cause2 != null) {
                    cause = cause2;
                }
                throw cause;
            }
        } catch (Throwable th) {
            throw rethrow$(th);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable ex) throws T {
        throw (T) ex;
    }
}

package app.ui;

public enum RenderingMode {
    AUTOMATIC,
    HARDWARE,
    SOFTWARE;

    public boolean useSoftwareRendering(int sdkInt, boolean z, int i2) {
        switch (this) {
            case HARDWARE:
                return false;
            case SOFTWARE:
                return true;
            default:
                // Automatic mode picks software when z is set below API 28, when i2 exceeds 4, or
                // at API 25 and lower. Example: sdkInt=26, z=false, i2=3 gives hardware.
                if (z && sdkInt < 28) {
                    return true;
                }
                if (i2 > 4) {
                    return true;
                }
                return sdkInt <= 25;
        }
    }
}

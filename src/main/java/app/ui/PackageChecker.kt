package app.ui

object PackageChecker {
    /**
     * Checks whether a package is installed and has a launch intent.
     */
    fun isPackageInstalled(targetPackage: String): Boolean {
        // Packages without a launcher activity count as not installed.
        return EncodedStringLoader.getInstance().packageManager.getLaunchIntentForPackage(targetPackage) != null
    }
}

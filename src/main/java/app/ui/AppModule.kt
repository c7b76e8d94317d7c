package app.ui

/**
 * Feature modules that the app registers at start.
 */
enum class AppModule {
    LYF_PAY
}

package app.ui

/**
 * Four platform constants, whose ordinals follow declaration order from IOS at 0.
 */
enum class Platform {
    IOS, ANDROID, HUAWEI, WINDOWSPHONE
}

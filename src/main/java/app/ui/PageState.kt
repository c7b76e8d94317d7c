package app.ui

import android.graphics.Bitmap

/**
 * Display state of one page: Loading until a rendered Bitmap replaces it.
 */
sealed interface PageState {
    object Loading : PageState
    data class Rendered(val bitmap: Bitmap) : PageState
}

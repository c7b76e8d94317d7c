package app.ui

import androidx.annotation.StringRes

/**
 * The title (a string resource) of the screen a fragment stands for (ConsentUpdateFragment,
 * FolderSelectionFragment).
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class FragmentConfig(@StringRes val titleRes: Int)

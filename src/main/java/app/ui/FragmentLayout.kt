package app.ui

/**
 * The resource id a fragment names for its screen (DocumentsFragment, AccountManageFragment).
 * Nothing in the app reads it at run time.
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS)
annotation class FragmentLayout(val layoutId: Int)

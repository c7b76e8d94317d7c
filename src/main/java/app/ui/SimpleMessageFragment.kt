package app.ui

/**
 * All behavior comes from AccountWebFragment; only the resource id passed here is specific.
 */
class SimpleMessageFragment : AccountWebFragment(2131888409)

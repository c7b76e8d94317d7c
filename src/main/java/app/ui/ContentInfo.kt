package app.ui

import java.io.Serializable

/**
 * A navigation screen with the texts the server gives every page: subtitle and caption.
 */
open class ContentInfo(
    title: String? = null,
    layout: String? = null,
    var subtitle: String? = null,
    var caption: String? = null,
    configurations: HashMap<String, String>? = null,
    navigationType: NavigationType? = null
) : NavigationScreen(title, layout, null, null, configurations, navigationType), Serializable

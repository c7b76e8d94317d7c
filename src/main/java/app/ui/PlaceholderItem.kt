package app.ui

import com.cm_prod.bad.R

/**
 * The shimmering card a home widget pager shows until its real cards arrive.
 */
class PlaceholderItem : ListItem3(R.layout.re_element_widget_content_shimmer)

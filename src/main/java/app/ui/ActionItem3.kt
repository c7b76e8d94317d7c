/*
 * Holds an action's id, title and icon; @JvmOverloads lets Java callers leave out the id.
 */
package app.ui

import android.graphics.drawable.Drawable
import com.cm_prod.bad.R

data class ActionItem3 @JvmOverloads constructor(val actionId: Int = R.id.action_default,
                                                 val title: String?,
                                                 val icon: Drawable?)

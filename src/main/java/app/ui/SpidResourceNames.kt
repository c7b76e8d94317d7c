package app.ui

/*
 * Kotlin forms of the ViewHelper2 resource-name helpers used by the Spid page models.
 */

/** The entry name of [resId] in the application's resources. */
fun getResourceName(resId: Int): String = ViewHelper2.getResourceName(resId, null, 1, null)

@JvmName("resourceNameOf")
fun Int.getResourceName(): String = getResourceName(this)

fun String.toPrefixedKey(): String = ViewHelper2.toPrefixedKey(this)

fun String.getStringResId(): Int = ViewHelper2.getStringResId(this)

/** The id of the layout named by this string (0 when there is none). */
fun String.getDrawableResId(): Int = ViewHelper2.getDrawableResId(this)

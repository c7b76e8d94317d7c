/*
 * Serializable pair of tutorial text and title shown to the user.
 */
package app.ui

import java.io.Serializable

data class Tutorial(val tutorialText: String, val tutorialTitle: String) : Serializable

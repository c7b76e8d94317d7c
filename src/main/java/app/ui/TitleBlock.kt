/*
 * Serializable title header of five optional strings, each defaulting to null, including image and
 * lottie URLs.
 */
package app.ui

import java.io.Serializable

data class TitleBlock(
        val superTitle: String? = null,
        val mainTitle: String? = null,
        val subTitle: String? = null,
        val imageURL: String? = null,
        val lottieURL: String? = null
) : Serializable

/*
 * Immutable, serializable pair of a code and its display name; as a data class, equality and
 * hashing compare both fields.
 */
package app.ui

import java.io.Serializable

data class CodeName (

    /*-----------------------------------------------------------------------------------------------------*/
    /* Constructeur                                                                                        */
    /*-----------------------------------------------------------------------------------------------------*/

    val code: String,
    val name: String

    ): Serializable

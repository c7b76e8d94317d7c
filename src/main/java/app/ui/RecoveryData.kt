/*
 * Serializable page of operations with a recovery key and paging info; the out projection on
 * objects lets callers read operations through it but not add them.
 */
package app.ui

import java.io.Serializable

data class RecoveryData (

    /*-----------------------------------------------------------------------------------------------------*/
    /* Constructeur                                                                                        */
    /*-----------------------------------------------------------------------------------------------------*/

    val recovery_key: String?,
    val meta: PagingInfo?,

    var objects: ArrayList<out Operation> = ArrayList<Operation>()

): Serializable {

    /*-----------------------------------------------------------------------------------------------------*/

}

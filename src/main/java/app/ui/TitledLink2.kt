/*
 * Serializable title and link pair, both mutable and nullable; as a plain class, equality is by
 * identity, not by contents.
 */
package app.ui

import java.io.Serializable

class TitledLink2(

    /*-----------------------------------------------------------------------------------------------------*/
    /* Definitions                                                                                         */
    /*-----------------------------------------------------------------------------------------------------*/

    var title: String? = null,
    var link: String? = null

): Serializable {

    companion object

}

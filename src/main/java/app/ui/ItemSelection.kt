/*
 * Pairs a RequestState item with a nullable flag, which is null unless given.
 */
package app.ui

class ItemSelection(
    @JvmField var item: RequestState, private var flag: Boolean? = null) {

    fun setFlag(value: Boolean?) {
        this.flag = value
    }

    fun getFlag(): Boolean? {
        return flag
    }
}

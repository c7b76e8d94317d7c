/*
 * Supplies a fixed description and empty properties for container validation errors.
 */
package app.ui

class SpidContainerValidator: SpidInfo {
    override fun getProperties(): HashMap<String, String> = HashMap()
    override fun getSpidDescription(): String = "SpidContainer"
}

package app.ui

data class ObjectList(val objects: ArrayList<BankAccount2>) : ResponseData() {
    /**
     * Always reports return code 0. The setter ignores assignments.
     */
    override fun getReturnCode(): Int = 0

    override fun setReturnCode(returnCode: Int) = Unit
}

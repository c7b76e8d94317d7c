package app.ui

class LastTransactionComparator(
    private val thenByDescending: Comparator<Any>
): Comparator<Any> {

    /**
     * @param a un objet de type [Operation].
     * @param b un objet de type [Operation].
     * @return Un entier positif si la date de l'opÃ©ration de [a] est
     * antÃ©rieure Ã  celle de [b]. Renvoie zÃ©ro si [a] et [b] ont une mÃªme
     * date. Renvoie un entier nÃ©gatif si la date de [b] est antÃ©rieure Ã  celle de [a].
     * Si les dates de [a] et [b] sont identiques, renvoie une valeur filtrÃ©e
     * selon que l'objet est une opÃ©ration datÃ©e ou non.
     */
    override fun compare(a: Any, b: Any): Int {
        val theResult = thenByDescending.compare(a, b)
        if (theResult == 0) {
            // On equal dates, DatedOperation items come first: with only b dated,
            // compareValues(true, false) is positive, so a sorts after b.
            return compareValues(
                b as Operation is DatedOperation,
                a as Operation is DatedOperation
            )
        }
        return theResult
    }
}

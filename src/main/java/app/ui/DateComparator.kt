package app.ui

class DateComparator : Comparator<Any> {
    /**
     * @param a un objet de type [Operation].
     * @param b un objet de type [Operation].
     * @return un entier positif si la date de l'opÃ©ration de [a]
     * est antÃ©rieure Ã  celle de [b]. Renvoie zÃ©ro si [a] et [b] ont
     * une mÃªme date. Renvoie un entier nÃ©gatif si la date de [b] est antÃ©rieure Ã  celle de [a].
     */
    override fun compare(a: Any, b: Any): Int {
        // The arguments are swapped, so later dates sort first. A non-Operation argument throws
        // ClassCastException.
        return compareValues(
            (b as Operation).date.date,
            (a as Operation).date.date
        )
    }
}

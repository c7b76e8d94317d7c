package app.ui

/**
 * Bank network a point of interest belongs to (the agency search's bankGroup); it picks the ATM
 * marker.
 */
enum class BankGroup {
    BMCE,
    CIC,
    TBK,
    TBE,
    MONA,
    BCA,
    CSP,
    BEO
}

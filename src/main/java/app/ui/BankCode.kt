/*
 * Lists bank codes, with NONE as the value for no bank.
 */
package app.ui

enum class BankCode{
    NONE,
    CM,
    CIC,
    MONA,
    TARGO,
    FLOA,
    BMCE,
    BEOBANK
}

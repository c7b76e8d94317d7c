/*
 * Enumerates eight product kinds in a fixed order, with no fields or behaviour.
 */
package app.ui

enum class ProductKind {
    Plus, Aucun, Compte, Carte, CompteEtCompte, CompteEtCarte, CarteEtCompte, CarteEtCarte
}

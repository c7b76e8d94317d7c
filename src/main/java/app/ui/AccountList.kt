/*
 * Generic wrapper holding a list of accounts of one Account subtype.
 */
package app.ui

data class AccountList <T : Account>(val accounts: ArrayList<T>)

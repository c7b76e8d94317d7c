/*
 * A mutable wrapper around a list of PhoneContact entries.
 */
package app.ui

class ContactList(var contactList: ArrayList<PhoneContact>)

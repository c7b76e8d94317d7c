/*
 * An exception type with no message or cause, carrying only its class.
 */
package com.ei.preferences

class NullPreferencesException : Exception()

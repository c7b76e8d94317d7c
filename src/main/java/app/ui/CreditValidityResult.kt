/*
 * Marker type with no fields, serializable so it fits inside LoginWorkflowState.
 */
package app.ui

import java.io.Serializable

class CreditValidityResult : Serializable

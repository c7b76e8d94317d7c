/*
 * Describes one input requirement as a type, a value and an error message for the user, and checks
 * that combination. The value is first checked for presence and for non-blank text, and only then
 * parsed according to the type. Each failed check adds its own error, so one requirement can
 * report several. Apart from the value, CHECKED and ITEM_CLICKED requirements must also carry an
 * error message.
 */
package app.ui

import android.text.TextUtils
import java.io.Serializable
import app.ui.ValidationError2 as ValidationError

class Requirement(
    var type: RequirementType? = null,
    var value: String? = null,
    var errorMessage: String? = null
): Serializable, SpidInfo {
    override fun toString(): String = value ?: ""

    override fun checkSpidValidity(messages: ReportMessages, path: String): Boolean {
        var isValid = true

        if (type == null) {
            messages.errors.add(
                ValidationError(
                    "Missing or invalid requirement type",
                    this, path
                )
            )
            isValid = false
        }

        if (value == null) {
            messages.errors.add(
                ValidationError(
                    "Missing requirement value",
                    this, path
                )
            )
            isValid = false
        }
        else if (value.isNullOrBlank()) {
            messages.errors.add(
                ValidationError(
                    "Empty requirement value",
                    this, path
                )
            )
            isValid = false
        }
        else {
            // A null type also reaches this when and falls into the empty else branch, so it adds
            // no type-specific error beyond the one above.
            when (type) {
                RequirementType.MAX_LENGTH, RequirementType.MIN_LENGTH -> {
                    // toIntOrNull accepts signed numbers, so "-3" passes while "ten" or "3.5"
                    // fails.
                    if(value?.toIntOrNull() == null) {
                        messages.errors.add(
                            ValidationError(
                                "MAX/MIN_LENGTH value is not a valid integer",
                                this, path
                            )
                        )
                        isValid = false
                    }
                }

                RequirementType.CHECKED -> {
                    // The comparison ignores case, so "TRUE" and "False" pass but "yes" or "1"
                    // fail.
                    if(
                        !"true".equals(value, true) &&
                        !"false".equals(value, true)) {
                        messages.errors.add(
                            ValidationError(
                                "CHECKED value is not a valid boolean",
                                this, path
                            )
                        )
                        isValid = false
                    }
                }

                RequirementType.MIME_TYPE -> {
                    // Matches enum constant names exactly and case-sensitively, so the value must
                    // equal a FileType name.
                    val found = FileType.values().find {
                        it.name == (value ?: "")
                    }
                    if(found == null) {
                        messages.errors.add(
                            ValidationError(
                                "MIME TYPE value is not a valid value (PDF or IMAGE)",
                                this, path
                            )
                        )
                        isValid = false
                    }
                }
                RequirementType.DATE_FORMAT -> {
                    // valueOf throws for an unknown name, and runCatching turns that into a
                    // failure result instead of a crash.
                    if(runCatching { DatePattern.valueOf(value ?: "") }.isFailure) {
                        messages.errors.add(
                            ValidationError(
                                "DATE_FORMAT value is not a valid format",
                                this, path
                            )
                        )
                        isValid = false
                    }
                }
                RequirementType.MAX_SELECTABLE_ITEMS, RequirementType.MIN_SELECTABLE_ITEMS -> {
                    // Accepts "*" or an unsigned integer; toUIntOrNull rejects "-1" and "abc", so
                    // those report an error.
                    if(value != null && value?.toUIntOrNull() == null && value != "*") {
                        messages.errors.add(
                            ValidationError(
                                "$type must be an unsigned integer",
                                this, path
                            )
                        )
                        isValid = false
                    }
                }
                else -> { }
            }
        }

        // error message not specified for CHECKED or ITEM_CLICKED
        if((type == RequirementType.CHECKED || type == RequirementType.ITEM_CLICKED) && TextUtils.isEmpty(errorMessage)) {
            // TextUtils.isEmpty is true for null or "", so an error message made only of spaces
            // passes this check.
            messages.errors.add(
                ValidationError(
                    "Missing error message to guide user",
                    this, path
                )
            )
            isValid = false
        }

        return isValid
    }

    /* SpidInfo */
    override fun getSpidDescription(): String
        = this.toString()
    override fun getProperties(): HashMap<String, String>
        {
            // The string templates render a null type or a null errorMessage as the text "null",
            // while a null value shows "no value".
            return hashMapOf(
                "type" to "$type",
                "value" to "${value ?: "no value"}",
                "error message" to "$errorMessage"
            )
        }
}

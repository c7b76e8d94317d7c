/*
 * Consent switch whose texts follow its state. It starts with the unconsented title and
 * description, and a listener added at construction swaps in the consented pair when switched on.
 */
package app.ui

class ConsentItem(switchUnConsentedTitle: String, switchUnConsentedDescription: String, switchConsentedTitle: String?, switchConsentedDescription: String?): SwitchFormItem(title = switchUnConsentedTitle, description = switchUnConsentedDescription) {
    init {
        listeners.add { consented -> if (consented) {
            setTitleAndDescription(switchConsentedTitle, switchConsentedDescription)
        } else {
            setTitleAndDescription(switchUnConsentedTitle, switchUnConsentedDescription)
        }
        }
    }
}

/*
 * Fills in every argument of the PinCodeItem constructor. It passes two strings read through the
 * string resource loaders, numeric input type, and the security pin login element and molecule
 * layouts as the two layout ids.
 */
package app.ui;

import com.cm_prod.bad.R;

final public class PinLoginScreen extends PinCodeItem {
    public PinLoginScreen() {
        super(StringResources.getDecodedString(R.string.pin_login_screen_super_context), EncodedStringLoader.getDecodedString(R.string.dialog_factory2_char_sequence_2), 6, true, android.text.InputType.TYPE_CLASS_NUMBER, false, null, Integer.valueOf(R.layout.re_element_security_pin_login), Integer.valueOf(R.layout.re_molecule_security_pin_code_login));
    }
}

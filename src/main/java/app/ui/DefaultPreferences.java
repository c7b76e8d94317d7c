/*
 * Adapts the encrypted preference cache to the preferences and editor exposed by the
 * SecurePreferences companion, passing false to the base constructor.
 */
package app.ui;

import android.content.SharedPreferences;

public final class DefaultPreferences extends EncryptedPrefsCache {
    public DefaultPreferences() {
        super(false);
    }

    @Override
    protected SharedPreferences getPreferences() {
        return SecurePreferences.Companion.getPreferences$bad();
    }

    @Override
    protected SharedPreferences.Editor getEditor() {
        return SecurePreferences.Companion.getEditor();
    }
}

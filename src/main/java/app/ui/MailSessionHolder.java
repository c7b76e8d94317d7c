/*
 * Keeps one process-wide instance, created on first getInstance call, that holds the current mail
 * config and bank parameters profile. MailFormFragment reads the profile from it.
 */
package app.ui;

public final class MailSessionHolder extends DeprecatedBase {
    private static MailSessionHolder instance;
    private MailConfig config;
    private MailBankParameters profile;

    public static MailSessionHolder getInstance() {
        if (instance == null) {
            instance = new MailSessionHolder();
        }
        return instance;
    }

    private MailSessionHolder() {
    }

    public MailConfig getConfig() {
        return this.config;
    }

    public void setConfig(MailConfig config) {
        this.config = config;
    }

    public MailBankParameters getProfile() {
        return this.profile;
    }

    public void setProfile(MailBankParameters profile) {
        this.profile = profile;
    }

    /**
     * After clear, MailFormFragment.canSend is false until setProfile is called again.
     */
    public void clear() {
        this.config = null;
        this.profile = null;
    }
}

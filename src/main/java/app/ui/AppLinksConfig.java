/*
 * Immutable value holding a destination link and four authentication flags, compared and hashed on
 * all five fields.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

public final class AppLinksConfig {
    /**
     * Never null, because the constructor checks it.
     */
    private final String destinationLink;
    private final boolean isReadOnlyAuthentication;
    private final boolean needReinforcedAuthentication;
    private final boolean shouldInvalidateSessions;
    private final boolean shouldUseOpenedSession;

    /**
     * Flag order is opened session, reinforced authentication, read-only and invalidate
     * sessions. This differs from the field declaration order.
     */
    public AppLinksConfig(String destinationLink, boolean shouldUseOpenedSession, boolean needReinforcedAuthentication, boolean isReadOnlyAuthentication, boolean shouldInvalidateSessions) {
        Intrinsics.checkNotNullParameter(destinationLink, "");
        this.destinationLink = destinationLink;
        this.shouldUseOpenedSession = shouldUseOpenedSession;
        this.needReinforcedAuthentication = needReinforcedAuthentication;
        this.isReadOnlyAuthentication = isReadOnlyAuthentication;
        this.shouldInvalidateSessions = shouldInvalidateSessions;
    }

    public final String getDestinationLink() {
        return this.destinationLink;
    }

    /**
     * Getter names differ from field names; for example, this one returns shouldUseOpenedSession
     * and isReadOnly returns isReadOnlyAuthentication.
     */
    public final boolean isOpenedSession() {
        return this.shouldUseOpenedSession;
    }

    public final boolean needsReinforcedAuthentication() {
        return this.needReinforcedAuthentication;
    }

    public final boolean isReadOnly() {
        return this.isReadOnlyAuthentication;
    }

    public final boolean getShouldInvalidateSessions() {
        return this.shouldInvalidateSessions;
    }

    /**
     * Equal only when the links are equal by equals and all four flags match. Any object that is
     * not an AppLinksConfig, including null, gives false.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AppLinksConfig)) {
            return false;
        }
        AppLinksConfig appLinksConfig = (AppLinksConfig) other;
        if (!Intrinsics.areEqual((Object) this.destinationLink, (Object) appLinksConfig.destinationLink) || this.shouldUseOpenedSession != appLinksConfig.shouldUseOpenedSession || this.needReinforcedAuthentication != appLinksConfig.needReinforcedAuthentication || this.isReadOnlyAuthentication != appLinksConfig.isReadOnlyAuthentication || this.shouldInvalidateSessions != appLinksConfig.shouldInvalidateSessions) {
            return false;
        }
        return true;
    }

    /**
     * Uses the usual 31 multiplier over the link hash, with each flag counted as 0 or 1 in the
     * order opened session, reinforced, read-only, invalidate. Equal configs therefore get equal
     * hashes.
     */
    @Override
    public int hashCode() {
        int hashCode = this.destinationLink.hashCode();
        int openedSession = this.shouldUseOpenedSession ? 1 : 0;
        int reinforced = this.needReinforcedAuthentication ? 1 : 0;
        int readOnly = this.isReadOnlyAuthentication ? 1 : 0;
        int invalidate = this.shouldInvalidateSessions ? 1 : 0;
        // Example: link hash 10 with flags true, false, false, true gives 311, then 9641, 298871,
        // 9265001, and finally 9265002. Larger values wrap around as int arithmetic.
        return (((((((hashCode * 31) + openedSession) * 31) + reinforced) * 31) + readOnly) * 31) + invalidate;
    }

    /**
     * Lists all five fields in constructor parameter order.
     */
    public String toString() {
        String destinationLink = this.destinationLink;
        boolean shouldUseOpenedSession = this.shouldUseOpenedSession;
        boolean needReinforcedAuthentication = this.needReinforcedAuthentication;
        boolean isReadOnlyAuthentication = this.isReadOnlyAuthentication;
        return "AppLinksConfigurationModel(destinationLink=" + destinationLink + ", shouldUseOpenedSession=" + shouldUseOpenedSession + ", needReinforcedAuthentication=" + needReinforcedAuthentication + ", isReadOnlyAuthentication=" + isReadOnlyAuthentication + ", shouldInvalidateSessions=" + this.shouldInvalidateSessions + ")";
    }
}

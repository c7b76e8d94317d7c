package app.ui;

import kotlin.jvm.internal.Intrinsics;

/**
 * Value object: equals and hashCode cover the link and all four flags.
 */
public final class AppLinksConfig {
    private final String destinationLink;
    private final boolean isReadOnlyAuthentication;
    private final boolean needReinforcedAuthentication;
    private final boolean shouldInvalidateSessions;
    private final boolean shouldUseOpenedSession;

    /**
     * Flag order is z opened session, z2 reinforced authentication, z3 read-only and z4 invalidate
     * sessions. This differs from the field declaration order.
     */
    public AppLinksConfig(String destinationLink, boolean z, boolean z2, boolean z3, boolean z4) {
        Intrinsics.checkNotNullParameter(destinationLink, "");
        this.destinationLink = destinationLink;
        this.shouldUseOpenedSession = z;
        this.needReinforcedAuthentication = z2;
        this.isReadOnlyAuthentication = z3;
        this.shouldInvalidateSessions = z4;
    }

    public final String getDestinationLink() {
        return this.destinationLink;
    }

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

    @Override
    public int hashCode() {
        int hashCode = this.destinationLink.hashCode();
        int i2 = this.shouldUseOpenedSession ? 1 : 0;
        int i3 = this.needReinforcedAuthentication ? 1 : 0;
        int i4 = this.isReadOnlyAuthentication ? 1 : 0;
        int i = this.shouldInvalidateSessions ? 1 : 0;
        // 31-multiplier fold. With every flag false the result is destinationLink.hashCode() *
        // 923521, which is 31^4.
        return (((((((hashCode * 31) + i2) * 31) + i3) * 31) + i4) * 31) + i;
    }

    /**
     * The text names the model AppLinksConfigurationModel, so log searches need that name.
     */
    public String toString() {
        String str = this.destinationLink;
        boolean z = this.shouldUseOpenedSession;
        boolean z2 = this.needReinforcedAuthentication;
        boolean z3 = this.isReadOnlyAuthentication;
        return "AppLinksConfigurationModel(destinationLink=" + str + ", shouldUseOpenedSession=" + z + ", needReinforcedAuthentication=" + z2 + ", isReadOnlyAuthentication=" + z3 + ", shouldInvalidateSessions=" + this.shouldInvalidateSessions + ")";
    }
}

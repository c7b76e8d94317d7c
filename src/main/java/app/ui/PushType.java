/*
 * Each push type names the PushContent subclass that holds its payload; getPushContentClass
 * returns it as a raw Class.
 */
package app.ui;

public enum PushType {
    SECURITY(SecurityPushContent.class),
    NOMO(NomoPushContent.class),
    ADOBE(AdobePushContent.class);
    
    private Class<? extends PushContent> pushContentClass;

    PushType(Class<? extends PushContent> pushContentClass) {
        this.pushContentClass = pushContentClass;
    }

    public Class getPushContentClass() {
        return this.pushContentClass;
    }
}

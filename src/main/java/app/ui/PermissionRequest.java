/*
 * Describes one permission ask: a display name, whether it is required, how it is launched, its
 * Android permission group, the permission strings it covers and optional serializable metadata.
 * All fields are final and set only by the constructors. The group helpers query PackageManager by
 * the stored group name and, after logging, return null when the platform does not know that
 * group.
 */
package app.ui;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public final class PermissionRequest implements Serializable {
    public static final String ALREADY_ASKED_PERMISSION = "com.ei.controls.permissions.EIPermission.ALREADY_ASKED_PERMISSION";
    /**
     * EXPLICIT and IMPLICIT are launch-type values, while MANDATORY and OPTIONNAL are
     * required-type values. IMPLICIT and MANDATORY are both 1, and EXPLICIT and OPTIONNAL are both
     * 2, so an int alone does not say which kind it is.
     */
    public static final int EXPLICIT = 2;
    public static final int IMPLICIT = 1;
    public static final int MANDATORY = 1;
    public static final String NEEDED_PERMISSION = "com.ei.controls.permissions.EIPermission.NEEDED_PERMISSION";
    public static final int OPTIONNAL = 2;
    public static final String ORIGINAL_INTENT = "com.ei.controls.permissions.EIPermission.ORIGINAL_INTENT";
    public static final String ORIGINAL_OPTIONS = "com.ei.controls.permissions.EIPermission.ORIGINAL_OPTIONS";
    private final Serializable metaData;
    private final String permissionGroup;
    private final int permissionLaunchType;
    private final String permissionName;
    private final int permissionRequiredType;
    private final ArrayList<String> permissions;

    /**
     * Keeps the caller's list itself, so later changes to that list show through getPermissions.
     */
    public PermissionRequest(String permissionName, int permissionRequiredType, int permissionLaunchType, String permissionGroup, ArrayList<String> permissions, Serializable metaData) {
        this.permissionName = permissionName;
        this.permissionRequiredType = permissionRequiredType;
        this.permissionLaunchType = permissionLaunchType;
        this.metaData = metaData;
        this.permissionGroup = permissionGroup;
        this.permissions = permissions;
    }

    public String getPermissionName() {
        return this.permissionName;
    }

    public int getPermissionLaunchType() {
        return this.permissionLaunchType;
    }

    /**
     * Returns the stored list, not a copy.
     */
    public ArrayList<String> getPermissions() {
        return this.permissions;
    }

    /**
     * Copies the names into a new modifiable ArrayList. A null array makes Arrays.asList throw
     * NullPointerException.
     */
    public PermissionRequest(String permissionName, int permissionRequiredType, int permissionLaunchType, String permissionGroup, String[] permissionNames, Serializable metaData) {
        this.permissionName = permissionName;
        this.permissionRequiredType = permissionRequiredType;
        this.permissionLaunchType = permissionLaunchType;
        this.metaData = metaData;
        this.permissionGroup = permissionGroup;
        this.permissions = new ArrayList<>(Arrays.asList(permissionNames));
    }

    @Override
    public String toString() {
        return "EIPermission: " + getPermissionName();
    }

    /**
     * Looks up the group with flags 0. An unknown group is logged at info level and yields null,
     * so callers must handle a null label.
     */
    public CharSequence getPermissionGroupLabel(PackageManager packageManager) {
        try {
            return packageManager.getPermissionGroupInfo(this.permissionGroup, 0).loadLabel(packageManager);
        } catch (PackageManager.NameNotFoundException e) {
            ViewUtils.logger.info(e);
            return null;
        }
    }

    /**
     * Follows the same lookup and null-on-unknown-group rule as the label.
     */
    public CharSequence getPermissionGroupDescription(PackageManager packageManager) {
        try {
            return packageManager.getPermissionGroupInfo(this.permissionGroup, 0).loadDescription(packageManager);
        } catch (PackageManager.NameNotFoundException e) {
            ViewUtils.logger.info(e);
            return null;
        }
    }

    /**
     * Follows the same lookup and null-on-unknown-group rule, returning the group icon.
     */
    public Drawable getPermissionIcon(PackageManager packageManager) {
        try {
            return packageManager.getPermissionGroupInfo(this.permissionGroup, 0).loadIcon(packageManager);
        } catch (PackageManager.NameNotFoundException e) {
            ViewUtils.logger.info(e);
            return null;
        }
    }

    /**
     * The metadata is returned typed as Object, so callers cast it to the type they stored.
     */
    public Object getMetaData() {
        return this.metaData;
    }

    public int getPermissionRequiredType() {
        return this.permissionRequiredType;
    }

    public String getPermissionGroup() {
        return this.permissionGroup;
    }
}

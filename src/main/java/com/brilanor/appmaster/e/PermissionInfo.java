/*
 * Pairs a full permission name with its short form after the last dot; equality and hashing use
 * only the full name.
 */
package com.brilanor.appmaster.e;

public class PermissionInfo {

    private String name;
    private String shortName;

    PermissionInfo(String permissionName) {
        // 取最后一个"."之后的部分作为短名称，
        // 如 android.permission.ACCESS_COARSE_LOCATION -> ACCESS_COARSE_LOCATION
        this.name = permissionName;
        // With no dot, lastIndexOf gives -1, so the substring starts at 0 and the short name is
        // the whole string.
        this.shortName = permissionName.substring(permissionName.lastIndexOf(".") + 1);
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "PermissionInfo{" +
                "mName='" + name + '\'' +
                ", mShortName='" + shortName + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        PermissionInfo info = (PermissionInfo) object;
        // shortName is derived from name, so comparing name alone is enough.
        return name.equals(info.name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}

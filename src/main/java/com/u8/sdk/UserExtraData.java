/*
 * Plain holder of the role data a game reports: data type, role ID, name and level, server ID and
 * name, and role creation time. Each setter stores its value unchecked, and each getter returns it
 * as stored.
 */
package com.u8.sdk;

/**
 * Role data the game reports (data type 1, 2 = role created, 3 = login).
 */
public class UserExtraData {

    private int dataType;
    private String roleID;
    private String roleName;
    /**
     * Kept as a String, unlike serverID, so the level is passed on as text and never parsed.
     */
    private String roleLevel;
    private int serverID;
    private String serverName;
    /**
     * No unit is checked or converted here; the value is returned as the caller set it.
     */
    private long roleCreateTime;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getServerID() {
        return serverID;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }
}

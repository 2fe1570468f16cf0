/*
 * Role data the game reports, stored as plain strings. toMap turns it into the parameter map that
 * uploadRole sends and that PayInfo merges into its own map.
 */
package com.dalvibex.international.sdk.bean;

import java.util.LinkedHashMap;
import java.util.Map;

public class RoleInfo {
    private String roleId;
    private String roleLevel;
    private String roleName;
    private String zoneName;
    private String vip;
    private String zoneId;
    private String partyName;
    private String balance;
    private String createTime;
    private String levelTime;

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setLevelTime(String levelTime) {
        this.levelTime = levelTime;
    }

    /**
     * 上报服务器及存储所用的键值
     */
    public Map<String, Object> toMap() {
        // A LinkedHashMap, so keys keep the insertion order below, and requests list them in that
        // order. Unset fields stay as null values and go out as empty strings. A new map is built
        // on each call, so uploadRole can add uid and chapterNo to it without changing this
        // object.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("roleId", roleId);
        map.put("roleLevel", roleLevel);
        map.put("roleName", roleName);
        map.put("zoneName", zoneName);
        map.put("vip", vip);
        map.put("zoneId", zoneId);
        map.put("partyName", partyName);
        map.put("balance", balance);
        map.put("createTime", createTime);
        map.put("levelTime", levelTime);
        return map;
    }
}

/*
 * Order data the game passes in for a purchase. toMap flattens the role fields and the product
 * fields into one parameter map, which getOrder sends to the server and which getJson and toString
 * render.
 */
package com.dalvibex.international.sdk.bean;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PayInfo {
    /** 商品金额 */
    private String money;
    private String productId;
    private String productName;
    private String desc;
    /** 游戏自定义数据 */
    private String extraInfo;
    private RoleInfo roleInfo;

    public void setMoney(String money) {
        this.money = money;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    /**
     * 订单参数，角色信息平铺在商品信息之后
     */
    public Map<String, Object> toMap() {
        // A HashMap, so key order is not kept. The role keys and the five product keys have
        // different names, so nothing is overwritten. With no role, only the product keys are
        // present. A new map is built on each call, so callers can add entries to it.
        Map<String, Object> map = new HashMap<>();
        if (roleInfo != null) {
            map.putAll(roleInfo.toMap());
        }
        map.put("money", money);
        map.put("productId", productId);
        map.put("productName", productName);
        map.put("desc", desc);
        map.put("extraInfo", extraInfo);
        return map;
    }

    public JSONObject getJson() {
        // A new JSONObject is built from a fresh toMap() on each call.
        return new JSONObject(toMap());
    }

    @Override
    public String toString() {
        return "PayInfo" + getJson();
    }
}

/*
 * Receives a Huawei game login result: the signed-in Player, or an error text.
 */
package com.dalvibex.international.sdk.othersdk.huawei;

import com.huawei.hms.jos.games.player.Player;

public interface HuaWeiLoginCallback {
    void onSuccess(Player player);

    void onError(String error);
}

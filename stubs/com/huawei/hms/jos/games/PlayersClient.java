/*
 * Stand-in for Huawei's game players client (Huawei IDs can't be had here): no HUAWEI ID is signed
 * in on this machine, so getCurrentPlayer fails, and the sign-in intent leads nowhere.
 */
package com.huawei.hms.jos.games;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.jos.games.player.Player;

public class PlayersClient {
    public static PlayersClient get(Activity activity) {
        return new PlayersClient();
    }

    public Task<Player> getCurrentPlayer() {
        return new Task<>(null, new IllegalStateException("no HUAWEI ID signed in"));
    }

    public Intent getSignInIntent() {
        return new Intent("com.huawei.hms.account.SIGN_IN");
    }
}

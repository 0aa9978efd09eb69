/*
 * Stand-in for the T store's ARM licence SDK (ArmManager), which no registry serves.
 * It answers unpaid; only a test's own call sets it paid.
 */
package com.skt.arm;

import android.app.Activity;

import store.auth.callback.ArmAuthState;
import store.auth.callback.ArmResultCallback;

public class ArmManager {

    // The callback that the licence check answers through.
    public static ArmResultCallback i;
    public static boolean paid = false;

    public ArmManager(Activity activity) {
    }

    // Asks for the licence of the app id aid.
    public void a(String aid) {
        ArmAuthState.finished = true;
        i.onArmResult(paid, paid ? "認証しました (" + aid + ")" : "T storeで購入されていません (" + aid + ")");
    }
}

/*
 * Stand-in for the VK SDK (a sign-in service, not rebuilt here): only the members that the SDK's
 * code calls. login() starts an activity for result, as the real sign-in screen would; whoever
 * plays that screen hands back RESULT_OK with the extras below, which onActivityResult turns into
 * the current VKAccessToken. Payments stay off.
 */
package com.vk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vk.sdk.api.VKError;

public class VKSdk {
    public static final String ACTION_LOGIN = "com.vk.sdk.LOGIN";
    public static final int LOGIN_REQUEST_CODE = 0x7601;
    public static final String EXTRA_SCOPE = "vk_scope";
    public static final String EXTRA_USER_ID = "vk_user_id";
    public static final String EXTRA_ACCESS_TOKEN = "vk_access_token";
    public static final String EXTRA_FIRST_NAME = "vk_first_name";
    public static final String EXTRA_LAST_NAME = "vk_last_name";

    public static VKSdk initialize(Context context) {
        return new VKSdk();
    }

    /** Payments stay off in this stand-in. */
    public VKSdk withPayments() {
        return this;
    }

    public static void login(Activity activity, String... scope) {
        Intent intent = new Intent(ACTION_LOGIN).putExtra(EXTRA_SCOPE, scope);
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    /** False for a request code that is not VK's sign-in; else the callback gets the outcome. */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data,
            VKCallback<VKAccessToken> callback) {
        if (requestCode != LOGIN_REQUEST_CODE) {
            return false;
        }
        String userId = data == null ? null : data.getStringExtra(EXTRA_USER_ID);
        String token = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
        if (resultCode != Activity.RESULT_OK || userId == null || token == null) {
            callback.onError(new VKError(resultCode == Activity.RESULT_OK
                    ? "no user id or access token" : "sign-in canceled"));
            return true;
        }
        VKAccessToken accessToken = new VKAccessToken(userId, token,
                data.getStringExtra(EXTRA_FIRST_NAME), data.getStringExtra(EXTRA_LAST_NAME));
        VKAccessToken.setCurrent(accessToken);
        callback.onResult(accessToken);
        return true;
    }
}

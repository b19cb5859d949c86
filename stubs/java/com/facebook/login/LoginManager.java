/*
 * Part of the Facebook SDK stand-in (see com.facebook.FacebookSdk): starts the sign-in for result
 * and turns the result, with the extras below, into the current AccessToken and Profile.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final int LOGIN_REQUEST_CODE = 0xFB01;
    public static final String EXTRA_PERMISSIONS = "fb_permissions";
    public static final String EXTRA_USER_ID = "fb_user_id";
    public static final String EXTRA_ACCESS_TOKEN = "fb_access_token";
    public static final String EXTRA_FIRST_NAME = "fb_first_name";
    public static final String EXTRA_MIDDLE_NAME = "fb_middle_name";
    public static final String EXTRA_LAST_NAME = "fb_last_name";

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager,
            final FacebookCallback<LoginResult> callback) {
        // The extras here become the token and profile directly, whereas Facebook's LoginManager
        // reads its own login result and fetches the profile separately.
        callbackManager.registerHandler(LOGIN_REQUEST_CODE, (resultCode, data) -> {
            if (resultCode != Activity.RESULT_OK) {
                callback.onCancel();
                return;
            }
            String userId = data == null ? null : data.getStringExtra(EXTRA_USER_ID);
            String token = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
            if (userId == null || token == null) {
                callback.onError(new FacebookException("no user id or access token"));
                return;
            }
            AccessToken accessToken = new AccessToken(token, userId);
            AccessToken.setCurrentAccessToken(accessToken);
            Profile.setCurrentProfile(new Profile(userId, data.getStringExtra(EXTRA_FIRST_NAME),
                    data.getStringExtra(EXTRA_MIDDLE_NAME), data.getStringExtra(EXTRA_LAST_NAME)));
            callback.onSuccess(new LoginResult());
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // Starts a bare action intent, whereas Facebook's starts its own login activity or browser
        // tab.
        Intent intent = new Intent(ACTION_LOGIN)
                .putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }
}

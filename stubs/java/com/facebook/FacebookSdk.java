/*
 * Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): only the members that the
 * SDK's code calls. LoginManager starts an activity for result, as the real sign-in screen would;
 * whoever plays that screen hands back RESULT_OK with LoginManager's extras, which the
 * CallbackManager turns into the current AccessToken and Profile.
 */
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }
}

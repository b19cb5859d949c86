/* Part of the VK SDK stand-in (see VKSdk): the signed-in user's token; trackers hear of changes. */
package com.vk.sdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VKAccessToken {
    static final List<VKAccessTokenTracker> TRACKERS = new CopyOnWriteArrayList<>();
    private static VKAccessToken current;

    public final String userId;
    public final String accessToken;
    public final String firstName;
    public final String lastName;

    VKAccessToken(String userId, String accessToken, String firstName, String lastName) {
        this.userId = userId;
        this.accessToken = accessToken;
        this.firstName = firstName == null ? "" : firstName;
        this.lastName = lastName == null ? "" : lastName;
    }

    public static VKAccessToken currentToken() {
        return current;
    }

    static void setCurrent(VKAccessToken token) {
        VKAccessToken old = current;
        current = token;
        for (VKAccessTokenTracker tracker : TRACKERS) {
            tracker.onVKAccessTokenChanged(old, token);
        }
    }
}

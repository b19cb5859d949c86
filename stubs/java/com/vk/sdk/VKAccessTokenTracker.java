/* Part of the VK SDK stand-in (see VKSdk): hears when the current token changes. */
package com.vk.sdk;

public abstract class VKAccessTokenTracker {
    public abstract void onVKAccessTokenChanged(VKAccessToken oldToken, VKAccessToken newToken);

    public void startTracking() {
        VKAccessToken.TRACKERS.add(this);
    }
}

/*
 * Part of the VK SDK stand-in (see com.vk.sdk.VKSdk): users.get, answered from the signed-in
 * user's token as {"response":[{"id":..,"first_name":..,"last_name":..}]}.
 */
package com.vk.sdk.api;

import com.vk.sdk.VKAccessToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VKRequest {
    VKRequest() {
    }

    public void executeWithListener(VKRequestListener listener) {
        VKAccessToken token = VKAccessToken.currentToken();
        if (token == null) {
            listener.onError(new VKError("not signed in"));
            return;
        }
        try {
            JSONObject user = new JSONObject().put("id", token.userId)
                    .put("first_name", token.firstName).put("last_name", token.lastName);
            listener.onComplete(new VKResponse(
                    new JSONObject().put("response", new JSONArray().put(user))));
        } catch (JSONException e) {
            listener.onError(new VKError(e.getMessage()));
        }
    }

    public abstract static class VKRequestListener {
        public void onComplete(VKResponse response) {
        }

        public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
        }

        public void onError(VKError error) {
        }
    }
}

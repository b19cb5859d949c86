/* Part of the VK SDK stand-in (see com.vk.sdk.VKSdk): a request's JSON answer. */
package com.vk.sdk.api;

import org.json.JSONObject;

public class VKResponse {
    public final JSONObject json;

    VKResponse(JSONObject json) {
        this.json = json;
    }
}

/* Part of the VK SDK stand-in (see com.vk.sdk.VKSdk): the API methods that the SDK's code calls. */
package com.vk.sdk.api;

public class VKApi {
    public static Users users() {
        return new Users();
    }

    public static class Users {
        /** users.get of the signed-in user. */
        public VKRequest get() {
            return new VKRequest();
        }
    }
}

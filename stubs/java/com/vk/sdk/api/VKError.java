/* Part of the VK SDK stand-in (see com.vk.sdk.VKSdk): why a sign-in or a request failed. */
package com.vk.sdk.api;

public class VKError {
    private final String message;

    public VKError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "VKError: " + message;
    }
}

/* Part of the VK SDK stand-in (see VKSdk): the outcome of a sign-in. */
package com.vk.sdk;

import com.vk.sdk.api.VKError;

public interface VKCallback<T> {
    void onResult(T res);

    void onError(VKError error);
}

/* Part of the Facebook SDK stand-in (see FacebookSdk): hands activity results to the handler of their request code. */
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {
    public interface ResultHandler {
        void onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, ResultHandler> handlers = new HashMap<>();

    public void registerHandler(int requestCode, ResultHandler handler) {
        handlers.put(requestCode, handler);
    }

    /** False when no handler is registered for the request code. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler handler = handlers.get(requestCode);
        if (handler == null) {
            return false;
        }
        handler.onActivityResult(resultCode, data);
        return true;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}

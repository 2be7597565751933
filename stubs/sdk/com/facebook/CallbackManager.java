// Stand-in for the Facebook SDK's callback manager: hands an activity result to the callback
// registered for its request code.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

public class CallbackManager {
    private final Map<Integer, BiConsumer<Integer, Intent>> callbacks = new HashMap<>();

    public void registerCallback(int requestCode, BiConsumer<Integer, Intent> callback) {
        callbacks.put(requestCode, callback);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        BiConsumer<Integer, Intent> callback = callbacks.get(requestCode);
        if (callback != null) {
            callback.accept(resultCode, data);
        }
        return callback != null;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}

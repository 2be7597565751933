// Stand-in for Facebook's game request dialog: starts the request screen for result; RESULT_OK
// with "request" succeeds, anything else cancels.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

public class GameRequestDialog {
    private static final int REQUEST_CODE = 64213;
    private final Activity activity;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("request")) {
                callback.onSuccess(new Result(data.getStringExtra("request")));
            } else {
                // Every other outcome counts as a cancel here; the Facebook SDK reports failures
                // through onError.
                callback.onCancel();
            }
        });
    }

    public void show(GameRequestContent content) {
        Intent intent = new Intent("com.facebook.GAME_REQUEST")
                .putExtra("title", content.getTitle()).putExtra("message", content.getMessage());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static class Result {
        private final String requestId;

        Result(String requestId) {
            this.requestId = requestId;
        }

        public String getRequestId() {
            return requestId;
        }
    }
}

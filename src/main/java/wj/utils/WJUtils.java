/*
 * Base class that links the native game to Android. start stores the host interface and activity,
 * makes this object the static instance and creates a handler on the main looper. It then calls
 * registerIap, registerNotification and onActivityCreate, in that order. The game reaches this
 * class through two static calls: one is queued to the main thread and the other is answered at
 * once. Subclasses supply the message handling, store details and lifecycle hooks through the
 * abstract methods. The state is static, so the most recently started instance takes every call.
 */
package wj.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class WJUtils implements Handler.Callback {

    /**
     * Static so getMetaData and other classes can reach the activity; set by start.
     */
    public static Activity activityObj;
    protected WJUtilsInterface activityInterface;

    // The instance and handler that the native game's static calls reach.
    private static WJUtils instance;
    private static Handler handler;

    public void start(WJUtilsInterface inf) {
        activityInterface = inf;
        activityObj = inf.getActivity();
        instance = this;
        handler = new Handler(Looper.getMainLooper(), this);

        registerIap();
        registerNotification();
        onActivityCreate();
    }

    // 게임(native)에서 호출: 메인 스레드에서 onHandleMessage 로 처리
    public static void sendMessage(int msgType, String param) {
        // Needs start to have run, since handler is null before that. The param travels in the
        // message data under "param", and msgType becomes the message's what.
        Message msg = handler.obtainMessage(msgType);
        Bundle data = new Bundle();
        data.putString("param", param);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    // 게임(native)에서 호출: 바로 결과를 돌려준다
    public static String sendRetStringMessage(int msgQueryType, String param) {
        // Runs on the caller's thread, not the main thread, and returns the subclass's string as
        // it is.
        return instance.onHandleRetStringMessage(msgQueryType, param);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return onHandleMessage(msg);
    }

    public Activity getActivity() {
        return activityObj;
    }

    // The application's meta-data in the manifest, null when missing.
    public static String getMetaData(String name) {
        try {
            // Reads activityObj, so this also needs start to have run first.
            Bundle metaData = activityObj.getPackageManager().getApplicationInfo(
                    activityObj.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public void onStart() {
        onActivityStart();
    }

    public void onResume() {
        onActivityResume();
    }

    public void onPause() {
        onActivityPause();
    }

    public void onStop() {
        onActivityStop();
    }

    /**
     * Does nothing here; a subclass overrides it to receive activity results.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public String onBackPressed() {
        // AppActivity treats "0" as the back key not being taken.
        return onBackKeyPressed();
    }

    public void updateMoreGameData(String packageData) {
    }

    protected abstract boolean onHandleMessage(Message msg);

    protected abstract String onHandleRetStringMessage(int msgQueryType, String param);

    protected abstract String onBackKeyPressed();

    protected abstract void registerIap();

    protected abstract void unRegisterIap();

    protected abstract void registerNotification();

    protected abstract void extractObbFile();

    protected abstract String getPlatformName();

    protected abstract String getStoreName();

    protected abstract String getPlatformMoreGameUrl();

    protected abstract boolean canExitGame();

    protected abstract String getGAID(Context context);

    protected abstract void onActivityCreate();

    protected abstract void onActivityStart();

    protected abstract void onActivityStop();

    protected abstract void onActivityPause();

    protected abstract void onActivityResume();
}

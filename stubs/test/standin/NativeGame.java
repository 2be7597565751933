// Stand-in for the native game: records each native callback as "name result callbackType data".
package standin;

import com.fenvabex.utils.LBFashionFantasyUtils;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import wj.utils.WJAdmobVideo;

@Implements(LBFashionFantasyUtils.class)
public class NativeGame {
    public static final List<String> calls = new ArrayList<>();

    static void record(String name, int result, String data, int callbackType) {
        // The native game gets nothing here; each call is only printed and added to calls, with
        // callbackType before data.
        String call = name + " " + result + " " + callbackType + " " + data;
        System.out.println("native game: " + call);
        calls.add(call);
    }

    @Implementation
    protected static void iapCppCallback(int result, String data, int callbackType) {
        record("iap", result, data, callbackType);
    }

    @Implementation
    protected static void facebookCppCallback(int result, String data, int callbackType) {
        record("facebook", result, data, callbackType);
    }

    @Implements(WJAdmobVideo.class)
    public static class Video {
        @Implementation
        protected static void videoCppCallback(int result, String data, int callbackType) {
            record("video", result, data, callbackType);
        }
    }
}

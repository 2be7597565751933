// Replacement of the OpenUDID library, own code: one id a device, kept in SharedPreferences.
package org.OpenUDID;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.security.SecureRandom;

public class OpenUDID_manager {
    private static final String PREFS = "openudid_prefs", KEY = "openudid";
    private static String openUDID;

    public static void sync(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        openUDID = prefs.getString(KEY, null);
        if (openUDID == null) {
            // Other apps are not asked for their id here, as the OpenUDID library does before
            // making one.
            openUDID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (openUDID == null) {
                openUDID = Long.toHexString(new SecureRandom().nextLong());
            }
            prefs.edit().putString(KEY, openUDID).apply();
        }
    }

    public static String getOpenUDID() {
        return openUDID;
    }
}

// Stand-in for Facebook app events: what is logged is kept in a list.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {
    public static final List<String> logged = new ArrayList<>();

    /**
     * Does nothing in this stub, unlike the Facebook SDK, which starts logging app activation
     * events.
     */
    public static void activateApp(Application application) {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        logged.add(eventName);
    }

    public void logEvent(String eventName, Bundle parameters) {
        logged.add(eventName + " " + parameters);
    }

    public void logPurchase(BigDecimal amount, Currency currency) {
        logged.add("purchase " + amount + " " + currency);
    }
}

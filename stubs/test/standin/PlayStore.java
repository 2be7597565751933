// Stand-in for the Play Store's billing service: keeps owned purchases; the purchase screen
// answers unpaid unless the test sets paid.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

public class PlayStore extends IInAppBillingService.Stub {
    public final Map<String, String> owned = new LinkedHashMap<>(); // purchaseToken to purchase data
    public boolean paid;
    public String asked; // the item on the purchase screen

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        asked = sku;
        Intent screen = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku);
        Bundle bundle = new Bundle();
        // Always 0, where the Play Store answers 7 for an item already owned.
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, screen, PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    // The purchase screen closes and its result goes to the activity that started it.
    public void answer(Activity activity) throws JSONException {
        Intent data = new Intent().putExtra("RESPONSE_CODE", paid ? 0 : 1);
        if (paid) {
            String token = UUID.randomUUID().toString();
            String purchase = new JSONObject().put("orderId", "GPA." + token).put("productId", asked)
                    .put("purchaseToken", token).toString();
            owned.put(token, purchase);
            // No INAPP_DATA_SIGNATURE here, unlike the Play Store, which signs each purchase.
            data.putExtra("INAPP_PURCHASE_DATA", purchase);
        }
        asked = null;
        shadowOf(activity).callOnActivityResult(shadowOf(activity).getLastIntentSenderRequest().requestCode,
                paid ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        // The Play Store also returns INAPP_PURCHASE_ITEM_LIST and INAPP_DATA_SIGNATURE_LIST,
        // which this stub leaves out.
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(owned.values()));
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? 0 : 8;
    }
}

/*
 * Buys and consumes one-time in-app products through the Play Store billing service. registerIab
 * binds the service, and the connection callback fills the service field asynchronously; until
 * then each billing call logs an error and returns. purchaseItem opens the store's buy screen, and
 * its result comes back through onActivityResult. onPurchased then hands the purchase JSON to the
 * game and consumes it unless server verification is on. With verification on, the game must call
 * finishTransaction, and refreshIabInfo delivers purchases that are still owned a second time.
 */
package com.fenvabex.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// Google Play in-app billing v3
public class LBGoogleIabUtils 
{
	private static final int API_VERSION = 3;
	/**
	 * Marks the buy screen so onActivityResult can tell its result from the results of other
	 * activities.
	 */
	private static final int REQUEST_CODE_PURCHASE = 10001;
	private static final int RESPONSE_OK = 0;
	
	// 开启时购买不会立即消耗，等待游戏的 finishTransaction
	private static boolean serverVerification = false;
	/**
	 * Static, so the setting covers every instance and outlives one activity.
	 */
	public static void setServerVerification(boolean enabled)
	{
		serverVerification = enabled;
	}
	
	private Activity activity;
	private LBFashionFantasyUtils utils;
	private IInAppBillingService service;
	private String lastItemId;
	
	private final ServiceConnection serviceConnection = new ServiceConnection() 
	{
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) 
		{
			service = IInAppBillingService.Stub.asInterface(binder);
		}
		
		@Override
		public void onServiceDisconnected(ComponentName name) 
		{
			service = null;
		}
	};
	
	public void registerIab(Activity activity, LBFashionFantasyUtils utils)
	{
		this.activity = activity;
		this.utils = utils;
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}
	
	public void unRegisterIab()
	{
		// Needs registerIab to have run first, since activity is null until then.
		activity.unbindService(serviceConnection);
	}
	
	// 没有商店(Play Store)时服务为null
	private boolean hasService()
	{
		if(service == null)
		{
			LogUtils.E("Iab failed : no billing service.");
		}
		return service != null;
	}
	
	public void purchaseItem(String itemId)
	{
		// Recorded before the service check, so retryPurchase repeats even an attempt that failed
		// for lack of a service.
		lastItemId = itemId;
		if(!hasService())
		{
			return;
		}
		try 
		{
			Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, activity.getPackageName(), itemId, "inapp", "");
			// Any other response code ends the call with no log and no result.
			if(buyIntentBundle.getInt("RESPONSE_CODE") == RESPONSE_OK)
			{
				PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
				activity.startIntentSenderForResult(pendingIntent.getIntentSender(), REQUEST_CODE_PURCHASE, new Intent(), 0, 0, 0);
			}
		} 
		catch (RemoteException | IntentSender.SendIntentException e) 
		{
			LogUtils.E("Iab purchase " + itemId + " failed : " + e);
		}
	}
	
	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(requestCode != REQUEST_CODE_PURCHASE)
		{
			return false;
		}
		// A missing RESPONSE_CODE extra counts as OK. True comes back for this request code
		// whatever the outcome, so only other codes are left to the caller.
		if(resultCode == Activity.RESULT_OK && data.getIntExtra("RESPONSE_CODE", RESPONSE_OK) == RESPONSE_OK)
		{
			onPurchased(data.getStringExtra("INAPP_PURCHASE_DATA"));
		}
		return true;
	}
	
	// 将购买交给游戏，没有服务器验证时立即消耗
	private void onPurchased(String purchaseData)
	{
		if(!serverVerification)
		{
			// Consumed before the game sees it, so the store no longer lists the purchase as
			// owned.
			finishTransaction(purchaseData);
		}
		utils.requestServerValidation(purchaseData);
	}
	
	public void finishTransaction(String purchaseData)
	{
		if(!hasService())
		{
			return;
		}
		try 
		{
			// The token is the purchase JSON's purchaseToken field; JSON without that field fails
			// here and is only logged.
			String token = new JSONObject(purchaseData).getString("purchaseToken");
			service.consumePurchase(API_VERSION, activity.getPackageName(), token);
		} 
		catch (RemoteException | JSONException e) 
		{
			LogUtils.E("Iab consume failed : " + e);
		}
	}
	
	public void retryPurchase()
	{
		purchaseItem(lastItemId);
	}
	
	// 已拥有但尚未消耗的购买，再次交给游戏
	public void refreshIabInfo(String itemIds)
	{
		if(!hasService())
		{
			return;
		}
		// Comma-separated product ids: "coin,gem" gives [coin, gem]. An owned gem purchase is then
		// delivered again, while an owned product that is not listed is skipped.
		List<String> ids = Arrays.asList(itemIds.split(","));
		try 
		{
			Bundle owned = service.getPurchases(API_VERSION, activity.getPackageName(), "inapp", null);
			for(String purchaseData : owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST"))
			{
				if(ids.contains(new JSONObject(purchaseData).getString("productId")))
				{
					onPurchased(purchaseData);
				}
			}
		} 
		catch (RemoteException | JSONException e) 
		{
			LogUtils.E("Iab refresh failed : " + e);
		}
	}
}

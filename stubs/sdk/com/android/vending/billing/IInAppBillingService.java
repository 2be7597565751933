// Stand-in for the Play Store's in-app billing v3 AIDL interface: the called methods only.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {
        // In this process the binder is the service itself; null when no store is bound.
        public static IInAppBillingService asInterface(IBinder binder) {
            return (IInAppBillingService) binder;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

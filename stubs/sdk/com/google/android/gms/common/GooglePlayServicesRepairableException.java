// Stand-in for Play services' exception: repairable.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}

// Stand-in for Play services' exception: not available.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}

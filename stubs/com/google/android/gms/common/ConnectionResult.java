// Stand-in for Google Play services, which no registry here serves: a failed sign-in, with no way
// offered to resolve it.
package com.google.android.gms.common;

public class ConnectionResult {
}

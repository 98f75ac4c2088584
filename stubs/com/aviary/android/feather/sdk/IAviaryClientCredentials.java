/* Stand-in for the Aviary photo editor SDK's client credentials interface. */
package com.aviary.android.feather.sdk;

public interface IAviaryClientCredentials {
	String getBillingKey();

	String getClientID();

	String getClientSecret();
}

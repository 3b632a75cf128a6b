// Replacement for Play services' GoogleApiAvailability: the location replacement works wherever the
// device has Android's location service.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability
{
	private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

	public static GoogleApiAvailability getInstance() { return INSTANCE; }

	public int isGooglePlayServicesAvailable( Context context )
	{
		return (context.getSystemService( Context.LOCATION_SERVICE ) != null) ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_MISSING;
	}
}

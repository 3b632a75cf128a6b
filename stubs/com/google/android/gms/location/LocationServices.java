// Replacement for Play services' LocationServices: the clients of the replacement over LocationManager.
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices
{
	public static FusedLocationProviderClient getFusedLocationProviderClient( Context context ) { return new FusedLocationProviderClient( context ); }

	public static SettingsClient getSettingsClient( Context context ) { return new SettingsClient( context ); }

	public static GeofencingClient getGeofencingClient( Context context ) { return GeofencingClient.forApplication( context ); }
}

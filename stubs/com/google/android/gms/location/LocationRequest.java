// Replacement for Play services' LocationRequest: the priority picks the LocationManager providers
// that serve it.
package com.google.android.gms.location;

import android.location.LocationManager;

public class LocationRequest
{
	public static final int PRIORITY_HIGH_ACCURACY = 100;
	public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;
	public static final int PRIORITY_LOW_POWER = 104;
	public static final int PRIORITY_NO_POWER = 105;

	int priority = PRIORITY_BALANCED_POWER_ACCURACY;
	long interval = 3600000;

	public LocationRequest setPriority( int priority ) { this.priority = priority; return this; }

	public LocationRequest setInterval( long millis ) { interval = millis; return this; }

	public LocationRequest setFastestInterval( long millis ) { return this; }

	public LocationRequest setMaxWaitTime( long millis ) { return this; }

	/** GPS for high accuracy, the network or GPS for balanced and low power, and only others' fixes for no power. */
	String[] providers()
	{
		switch (priority)
		{
			case PRIORITY_HIGH_ACCURACY: return new String[] { LocationManager.GPS_PROVIDER };
			case PRIORITY_NO_POWER: return new String[] { LocationManager.PASSIVE_PROVIDER };
			default: return new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER };
		}
	}

	/** The first provider serving this request that is on, or null. */
	String enabledProvider( LocationManager manager )
	{
		for (String provider : providers())
			if (manager.isProviderEnabled( provider ))
				return provider;
		return null;
	}
}

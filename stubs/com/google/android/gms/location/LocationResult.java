// Replacement for Play services' LocationResult: the fixes of one delivery.
package com.google.android.gms.location;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import java.util.Collections;
import java.util.List;

public class LocationResult
{
	private final List<Location> _locations;

	private LocationResult( List<Location> locations ) { _locations = locations; }

	public static LocationResult create( List<Location> locations ) { return new LocationResult( locations ); }

	/** The fix LocationManager put in a PendingIntent's intent, or null when it holds none. */
	public static LocationResult extractResult( Intent intent )
	{
		Location location = (intent == null) ? null : (Location) intent.getParcelableExtra( LocationManager.KEY_LOCATION_CHANGED );
		return (location == null) ? null : create( Collections.singletonList( location ) );
	}

	public Location getLastLocation() { return _locations.isEmpty() ? null : _locations.get( _locations.size() - 1 ); }
}

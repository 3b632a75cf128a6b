// Replacement for Play services' FusedLocationProviderClient over Android's LocationManager: each
// request asks the first enabled provider that serves its priority for updates.
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("MissingPermission")
public class FusedLocationProviderClient
{
	private static final Map<LocationCallback, LocationListener> LISTENERS = new HashMap<LocationCallback, LocationListener>();

	private final LocationManager _manager;

	FusedLocationProviderClient( Context context )
	{
		_manager = (LocationManager) context.getSystemService( Context.LOCATION_SERVICE );
	}

	/** The newest last-known fix of the enabled providers, or null when none has one. */
	public Task<Location> getLastLocation()
	{
		Location newest = null;
		for (String provider : _manager.getProviders( true ))
		{
			Location location = _manager.getLastKnownLocation( provider );
			if (location != null && (newest == null || location.getTime() > newest.getTime()))
				newest = location;
		}
		return new Task<Location>( newest, null );
	}

	public Task<Void> requestLocationUpdates( LocationRequest request, PendingIntent intent )
	{
		// The interval becomes LocationManager's minimum time with no minimum distance, and a
		// fastest interval is never applied here, unlike Play services, which honours it.
		_manager.requestLocationUpdates( provider( request ), request.interval, 0, intent );
		return new Task<Void>( null, null );
	}

	public Task<Void> requestLocationUpdates( LocationRequest request, final LocationCallback callback, Looper looper )
	{
		removeLocationUpdates( callback );
		LocationListener listener = new LocationListener()
		{
			@Override
			public void onLocationChanged( Location location )
			{
				// Each result here holds a single fix, while Play services can batch several fixes
				// into one result.
				callback.onLocationResult( LocationResult.create( Collections.singletonList( location ) ) );
			}
		};
		LISTENERS.put( callback, listener );
		_manager.requestLocationUpdates( provider( request ), request.interval, 0, listener, looper );
		return new Task<Void>( null, null );
	}

	public Task<Void> removeLocationUpdates( PendingIntent intent )
	{
		_manager.removeUpdates( intent );
		return new Task<Void>( null, null );
	}

	public Task<Void> removeLocationUpdates( LocationCallback callback )
	{
		LocationListener listener = LISTENERS.remove( callback );
		if (listener != null)
			_manager.removeUpdates( listener );
		return new Task<Void>( null, null );
	}

	private String provider( LocationRequest request )
	{
		String provider = request.enabledProvider( _manager );
		return (provider != null) ? provider : request.providers()[0];
	}
}

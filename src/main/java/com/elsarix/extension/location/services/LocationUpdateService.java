/*
 * Runs fused location updates inside a service that callers reach by binding and taking the
 * instance from LocalBinder. startLocationUpdates enters the foreground with the caller's
 * notification and then registers one shared callback on the main looper. Each result's last
 * location goes to LocationReceiver.processLocation, with this service as the context.
 * stopLocationUpdates removes that same callback and leaves the foreground state.
 */
package com.elsarix.extension.location.services;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;

import com.elsarix.extension.location.receivers.LocationReceiver;
import com.elsarix.extension.location.utils.Logger;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

/**
 * A bound service that keeps location updates running in the foreground, with an ongoing
 * notification, while the app is in the background.
 */
public class LocationUpdateService extends Service
{
	public static final String TAG = "LocationUpdateService";

	private static final int NOTIFICATION_ID = 4323460;

	private final IBinder _binder = new LocalBinder();

	/**
	 * Kept in one field so that stopLocationUpdates removes exactly the callback that was
	 * registered.
	 */
	private final LocationCallback _callback = new LocationCallback()
	{
		@Override
		public void onLocationResult( LocationResult result )
		{
			LocationReceiver.processLocation( result.getLastLocation(), LocationUpdateService.this );
		}
	};


	public class LocalBinder extends Binder
	{
		public LocationUpdateService getService()
		{
			return LocationUpdateService.this;
		}
	}


	@Override
	public IBinder onBind( Intent intent )
	{
		return _binder;
	}


	public void startLocationUpdates( LocationRequest request, Notification notification )
	{
		Logger.d( TAG, "startLocationUpdates()" );
		startForeground( NOTIFICATION_ID, notification );
		LocationServices.getFusedLocationProviderClient( this )
				.requestLocationUpdates( request, _callback, Looper.getMainLooper() );
	}


	public void stopLocationUpdates()
	{
		Logger.d( TAG, "stopLocationUpdates()" );
		LocationServices.getFusedLocationProviderClient( this ).removeLocationUpdates( _callback );
		// Passing true also removes the ongoing notification.
		stopForeground( true );
	}
}

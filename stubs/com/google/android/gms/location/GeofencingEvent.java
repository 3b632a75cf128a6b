// Replacement for Play services' GeofencingEvent: the transition and geofence ids that
// GeofencingClient fills into the caller's PendingIntent.
package com.google.android.gms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class GeofencingEvent
{
	static final String EXTRA_TRANSITION = "com.google.android.gms.location.extra.TRANSITION";
	static final String EXTRA_IDS = "com.google.android.gms.location.extra.GEOFENCE_IDS";
	/** An intent that carries no transition: no geofence information is available. */
	static final int GEOFENCE_NOT_AVAILABLE = 1000;

	private final Intent _intent;

	private GeofencingEvent( Intent intent ) { _intent = intent; }

	public static GeofencingEvent fromIntent( Intent intent ) { return new GeofencingEvent( intent ); }

	public boolean hasError() { return getErrorCode() != -1; }

	public int getErrorCode() { return _intent.hasExtra( EXTRA_TRANSITION ) ? -1 : GEOFENCE_NOT_AVAILABLE; }

	public int getGeofenceTransition() { return _intent.getIntExtra( EXTRA_TRANSITION, -1 ); }

	public List<Geofence> getTriggeringGeofences()
	{
		List<Geofence> geofences = new ArrayList<Geofence>();
		for (String id : _intent.getStringArrayListExtra( EXTRA_IDS ))
			geofences.add( new Geofence( id, 0, 0, 0, 0 ) );
		return geofences;
	}
}

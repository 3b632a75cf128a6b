// Replacement for Play services' GeofencingRequest.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

public class GeofencingRequest
{
	public static final int INITIAL_TRIGGER_ENTER = 1;

	final List<Geofence> geofences = new ArrayList<Geofence>();
	int initialTrigger = INITIAL_TRIGGER_ENTER;

	public static class Builder
	{
		private final GeofencingRequest _request = new GeofencingRequest();

		public Builder setInitialTrigger( int initialTrigger ) { _request.initialTrigger = initialTrigger; return this; }

		public Builder addGeofences( List<Geofence> geofences ) { _request.geofences.addAll( geofences ); return this; }

		/**
		 * build accepts an empty geofence list here, which Play services' build rejects with an
		 * exception.
		 */
		public GeofencingRequest build() { return _request; }
	}
}

// Replacement for Play services' Geofence: a circle watched for enter and exit.
package com.google.android.gms.location;

public class Geofence
{
	public static final int GEOFENCE_TRANSITION_ENTER = 1;
	public static final int GEOFENCE_TRANSITION_EXIT = 2;
	public static final long NEVER_EXPIRE = -1;

	final String requestId;
	final double latitude, longitude;
	final float radius;
	final int transitionTypes;

	Geofence( String requestId, double latitude, double longitude, float radius, int transitionTypes )
	{
		this.requestId = requestId;
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.transitionTypes = transitionTypes;
	}

	public String getRequestId() { return requestId; }

	public static class Builder
	{
		private String _requestId;
		private double _latitude, _longitude;
		private float _radius;
		private int _transitionTypes;

		public Builder setRequestId( String requestId ) { _requestId = requestId; return this; }

		public Builder setCircularRegion( double latitude, double longitude, float radius )
		{
			_latitude = latitude;
			_longitude = longitude;
			_radius = radius;
			return this;
		}

		/** Geofences here are kept until removed, whatever the duration. */
		public Builder setExpirationDuration( long millis ) { return this; }

		public Builder setTransitionTypes( int transitionTypes ) { _transitionTypes = transitionTypes; return this; }

		/**
		 * build checks nothing here, so an unset id, region or transition type stays null or zero,
		 * while Play services' build throws IllegalArgumentException for them.
		 */
		public Geofence build() { return new Geofence( _requestId, _latitude, _longitude, _radius, _transitionTypes ); }
	}
}

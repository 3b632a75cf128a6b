/*
 * toGeofence turns a region into a Play services geofence, using the identifier as its request id.
 * toJSONObject and fromJSONObject use the same nine keys, so a region written by one can be read
 * back by the other.
 */
package com.elsarix.extension.location.geofences;

import com.google.android.gms.location.Geofence;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A circular region monitored for enter and exit, with what to post and whether to start the app
 * on each transition.
 */
public class Region
{
	public String identifier = "";
	public double latitude;
	public double longitude;
	/**
	 * Radius of the circle in metres around the centre point.
	 */
	public float radius;

	public String enterUrl = "";
	public String exitUrl = "";
	public String enterData = "";
	public String exitData = "";

	public boolean startApplicationOnEnter = false;


	public Geofence toGeofence()
	{
		// The geofence never expires and reports both entering and leaving.
		return new Geofence.Builder()
				.setRequestId( identifier )
				.setCircularRegion( latitude, longitude, radius )
				.setExpirationDuration( Geofence.NEVER_EXPIRE )
				.setTransitionTypes( Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT )
				.build();
	}


	public JSONObject toJSONObject()
	{
		JSONObject json = new JSONObject();
		// org.json rejects NaN or infinite doubles; in that case the keys written before the
		// failing one are still returned.
		try
		{
			json.put( "identifier", identifier );
			json.put( "latitude", latitude );
			json.put( "longitude", longitude );
			json.put( "radius", radius );
			json.put( "enterUrl", enterUrl );
			json.put( "exitUrl", exitUrl );
			json.put( "enterData", enterData );
			json.put( "exitData", exitData );
			json.put( "startApplicationOnEnter", startApplicationOnEnter );
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return json;
	}


	public static Region fromJSONObject( JSONObject json ) throws JSONException
	{
		Region region = new Region();
		// Every key is read with a strict getter, so a JSON object missing any of the nine keys
		// throws instead of producing defaults.
		region.identifier = json.getString( "identifier" );
		region.latitude = json.getDouble( "latitude" );
		region.longitude = json.getDouble( "longitude" );
		// JSON keeps the radius as a double; narrowing it back to float gives the value that
		// toJSONObject stored.
		region.radius = (float) json.getDouble( "radius" );
		region.enterUrl = json.getString( "enterUrl" );
		region.exitUrl = json.getString( "exitUrl" );
		region.enterData = json.getString( "enterData" );
		region.exitData = json.getString( "exitData" );
		region.startApplicationOnEnter = json.getBoolean( "startApplicationOnEnter" );
		return region;
	}
}

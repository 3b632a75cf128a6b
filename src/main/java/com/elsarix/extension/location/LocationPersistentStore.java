/*
 * Stores each region as a JSON string under the key "region:" plus its identifier, and the request
 * as one JSON string under a single key, all in one private preferences file. Every instance opens
 * the same file by name, so a receiver that builds its own store reads what the context wrote.
 * Writes go through commit, so they finish before the method returns. Reads parse the stored JSON
 * back and return null both when nothing is stored and when parsing fails, so callers cannot tell
 * these two cases apart.
 */
package com.elsarix.extension.location;

import android.content.Context;
import android.content.SharedPreferences;

import com.elsarix.extension.location.geofences.Region;
import com.elsarix.extension.location.location.LocationRequest;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the monitored regions, by identifier, and the current location request in the app's
 * shared preferences, so receivers can read them when the app is not running.
 */
public class LocationPersistentStore
{
	private static final String PREFERENCES = "com.elsarix.extension.location";
	/**
	 * Marks region keys so getIdentifiers can tell them from the request key; for example,
	 * identifier "home" is stored under "region:home".
	 */
	private static final String REGION_PREFIX = "region:";
	private static final String REQUEST = "request";

	private final SharedPreferences _preferences;


	public LocationPersistentStore( Context context )
	{
		_preferences = context.getSharedPreferences( PREFERENCES, Context.MODE_PRIVATE );
	}


	public void setRegion( String identifier, Region region )
	{
		// Storing under an identifier that is already used replaces the earlier region.
		_preferences.edit().putString( REGION_PREFIX + identifier, region.toJSONObject().toString() ).commit();
	}


	/**
	 * The stored region, or null when none is stored under that identifier.
	 */
	public Region getRegion( String identifier )
	{
		try
		{
			String json = _preferences.getString( REGION_PREFIX + identifier, null );
			// Malformed JSON, or a region missing any field that fromJSONObject requires, throws
			// and ends up as null below.
			return (json == null) ? null : Region.fromJSONObject( new JSONObject( json ) );
		}
		catch (Exception e)
		{
			return null;
		}
	}


	public void clearRegion( String identifier )
	{
		// Removing an identifier that was never stored changes nothing.
		_preferences.edit().remove( REGION_PREFIX + identifier ).commit();
	}


	public List<String> getIdentifiers()
	{
		List<String> identifiers = new ArrayList<String>();
		// Scans every key in the file and skips the request key because it lacks the prefix; the
		// order of the result follows the map's iteration, not the order the regions were stored
		// in.
		for (String key : _preferences.getAll().keySet())
		{
			// Strips the prefix, turning "region:home" back into "home".
			if (key.startsWith( REGION_PREFIX ))
				identifiers.add( key.substring( REGION_PREFIX.length() ) );
		}
		return identifiers;
	}


	public void setRequest( LocationRequest request )
	{
		try
		{
			JSONObject json = new JSONObject();
			json.put( "accuracy", request.accuracy );
			json.put( "priority", request.priority );
			json.put( "interval", request.interval );
			json.put( "fastestInterval", request.fastestInterval );
			json.put( "maxWaitTime", request.maxWaitTime );
			json.put( "updateUrl", request.updateUrl );
			json.put( "updateData", request.updateData );
			json.put( "updateMinimumInterval", request.updateMinimumInterval );
			// lastUpdateTime is stored with the rest, so the throttle in
			// LocationReceiver.processLocation still applies after the process restarts.
			json.put( "lastUpdateTime", request.lastUpdateTime );
			json.put( "persistInBackground", request.persistInBackground );
			json.put( "notificationIconName", request.notificationIconName );
			json.put( "notificationText", request.notificationText );
			_preferences.edit().putString( REQUEST, json.toString() ).commit();
		}
		catch (Exception e)
		{
			// On failure the previously stored request stays as it was.
			e.printStackTrace();
		}
	}


	/**
	 * The stored request, or null when none has been stored.
	 */
	public LocationRequest getRequest()
	{
		try
		{
			String stored = _preferences.getString( REQUEST, null );
			if (stored == null)
				return null;
			JSONObject json = new JSONObject( stored );
			LocationRequest request = new LocationRequest();
			// org.json drops a key that is put with a null value, so a null accuracy is stored as
			// a missing key; optString with a null default restores it as null.
			request.accuracy = json.optString( "accuracy", null );
			// The remaining fields use the strict getters, so a missing or mistyped key throws,
			// and the whole read returns null instead of a partly filled request.
			request.priority = json.getInt( "priority" );
			request.interval = json.getInt( "interval" );
			request.fastestInterval = json.getInt( "fastestInterval" );
			request.maxWaitTime = json.getInt( "maxWaitTime" );
			request.updateUrl = json.getString( "updateUrl" );
			request.updateData = json.getString( "updateData" );
			request.updateMinimumInterval = json.getInt( "updateMinimumInterval" );
			request.lastUpdateTime = json.getLong( "lastUpdateTime" );
			request.persistInBackground = json.getBoolean( "persistInBackground" );
			request.notificationIconName = json.getString( "notificationIconName" );
			request.notificationText = json.getString( "notificationText" );
			return request;
		}
		catch (Exception e)
		{
			return null;
		}
	}
}

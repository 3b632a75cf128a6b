// Replacement for Play services' GeofencingClient over Android's LocationManager. The app's geofences
// are kept per application; while there are any, every provider's fixes are watched, and a fix that
// crosses a circle sends the PendingIntent given with it, filled in with the transition and the id.
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("MissingPermission")
public class GeofencingClient
{
	private static final Map<Context, GeofencingClient> CLIENTS = new HashMap<Context, GeofencingClient>();

	private static class Fence
	{
		Geofence geofence;
		PendingIntent intent;
		boolean enterIfInside;
		Boolean inside;
	}

	private final Context _context;
	private final LocationManager _manager;
	/**
	 * Fences live only in this process's memory, so they are lost when it ends, while Play
	 * services keeps registered geofences watched after the app's process stops.
	 */
	private final Map<String, Fence> _fences = new LinkedHashMap<String, Fence>();
	private final List<LocationListener> _listeners = new ArrayList<LocationListener>();

	private GeofencingClient( Context context )
	{
		_context = context;
		_manager = (LocationManager) context.getSystemService( Context.LOCATION_SERVICE );
	}

	/** The one client of the application that the context belongs to. */
	static synchronized GeofencingClient forApplication( Context context )
	{
		Context application = context.getApplicationContext();
		GeofencingClient client = CLIENTS.get( application );
		if (client == null)
		{
			client = new GeofencingClient( application );
			CLIENTS.put( application, client );
		}
		return client;
	}

	/**
	 * There is no limit here, while Play services refuses more than 100 geofences per app with an
	 * error.
	 */
	public Task<Void> addGeofences( GeofencingRequest request, PendingIntent intent )
	{
		for (Geofence geofence : request.geofences)
		{
			Fence fence = new Fence();
			fence.geofence = geofence;
			fence.intent = intent;
			fence.enterIfInside = (request.initialTrigger & GeofencingRequest.INITIAL_TRIGGER_ENTER) != 0;
			_fences.put( geofence.requestId, fence );
		}
		if (_listeners.isEmpty() && !_fences.isEmpty())
		{
			for (String provider : _manager.getAllProviders())
			{
				if (LocationManager.PASSIVE_PROVIDER.equals( provider ))
					continue;
				LocationListener listener = new LocationListener()
				{
					@Override
					public void onLocationChanged( Location location ) { onFix( location ); }
				};
				_manager.requestLocationUpdates( provider, 0, 0, listener, Looper.getMainLooper() );
				_listeners.add( listener );
			}
		}
		return new Task<Void>( null, null );
	}

	public Task<Void> removeGeofences( List<String> requestIds )
	{
		for (String id : requestIds)
			_fences.remove( id );
		if (_fences.isEmpty())
		{
			for (LocationListener listener : _listeners)
				_manager.removeUpdates( listener );
			_listeners.clear();
		}
		return new Task<Void>( null, null );
	}

	private void onFix( Location location )
	{
		float[] distance = new float[1];
		for (Fence fence : new ArrayList<Fence>( _fences.values() ))
		{
			Geofence g = fence.geofence;
			Location.distanceBetween( location.getLatitude(), location.getLongitude(), g.latitude, g.longitude, distance );
			boolean inside = distance[0] <= g.radius;
			boolean crossed = (fence.inside == null) ? (inside && fence.enterIfInside) : (inside != fence.inside);
			fence.inside = inside;
			int transition = inside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
			if (crossed && (g.transitionTypes & transition) != 0)
			{
				ArrayList<String> ids = new ArrayList<String>();
				ids.add( g.requestId );
				Intent fillIn = new Intent()
						.putExtra( GeofencingEvent.EXTRA_TRANSITION, transition )
						.putStringArrayListExtra( GeofencingEvent.EXTRA_IDS, ids );
				try
				{
					fence.intent.send( _context, 0, fillIn );
				}
				catch (PendingIntent.CanceledException e)
				{
					_fences.remove( g.requestId );
				}
			}
		}
	}
}

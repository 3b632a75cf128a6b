/*
 * Keeps geofence regions in a persistent store and registers or unregisters them with the Google
 * Play services geofencing client. Results are reported as region events on the extension context.
 * startMonitoringRegion saves the region, queues its geofence and sends every queued geofence.
 * When that succeeds, it dispatches a start event for each stored region and removes from the
 * queue only the entries that were sent. stopMonitoringRegion queues the identifier in the same
 * way. Only after a successful removal does it clear the stored region and dispatch a stop event.
 * The stored regions are what getMonitoredRegions returns and what GeofenceHandler reads when a
 * transition arrives.
 */
package com.elsarix.extension.location.geofences;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.annotation.NonNull;

import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.location.LocationPersistentStore;
import com.elsarix.extension.location.events.RegionEvent;
import com.elsarix.extension.location.receivers.GeofenceTransitionReceiver;
import com.elsarix.extension.location.utils.Logger;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.List;

public class GeofenceController
            extends ActivityStateListener
{
	public static String TAG = "GeofenceController";

	////////////////////////////////////////////////////////////////////////
	//
	//	VARIABLES
	//
	private IExtensionContext		    _extContext						= null;
	/**
	 * Regions are saved by identifier, and that identifier is also used as the geofence request
	 * id.
	 */
	private LocationPersistentStore     _regionStorage                  = null;
	private GeofenceTransitionReceiver  _regionTransitionReceiver       = null;

	/**
	 * Pending adds and removals. Each list is sent whole with the next request, and a request's
	 * success callback removes only the entries it sent, so entries from a failed call go out again
	 * with the next one.
	 */
	private List<Geofence>              _geofenceAddList                = null;
	private List<String>                _geofenceRemoveList             = null;




	/**
	 * The store is built on the extension's activity, so an activity must exist when the
	 * controller is constructed.
	 */
	public GeofenceController( IExtensionContext extensionContext )
	{
		_extContext = extensionContext;
		_regionStorage = new LocationPersistentStore( _extContext.getActivity() );
		_geofenceAddList = new ArrayList<Geofence>();
		_geofenceRemoveList = new ArrayList<String>();
	}



	/**
	 * Only the store reference is released. The pending lists keep whatever they hold.
	 */
	public void dispose()
	{
		if (_regionStorage != null)
		{
			_regionStorage = null;
		}
	}



	////////////////////////
	//
	//  FUNCTIONALITY



    public boolean isAvailable()
    {
        // The result is true when the package declares a broadcast receiver or a service for
        // GeofenceTransitionReceiver that matches the transition action. Any exception leaves it
        // false.
        boolean available = false;
        try
        {
            // The action is refreshed first so the probe intent uses the package-specific action.
            // For package com.example.app it becomes com.example.app.GEOFENCE_TRANSITION_ACTION.
            GeofenceHandler.updateActions( _extContext.getActivity() );

            // test for broadcast or service receiver
            Context context = _extContext.getActivity().getApplicationContext();
            Intent intent = new Intent( context, GeofenceTransitionReceiver.class );
            intent.setAction( GeofenceHandler.TRANSITION_ACTION );
            List<ResolveInfo> broadcastReceivers = context.getPackageManager().queryBroadcastReceivers( intent, 0 );
            List<ResolveInfo> serviceReceivers = context.getPackageManager().queryIntentServices( intent, 0 );

            if (broadcastReceivers.size() > 0 || serviceReceivers.size() > 0)
            {
                available = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return available;
    }



	public ArrayList<Region> getMonitoredRegions()
	{
		Logger.d( TAG, "getMonitoredRegions()" );

		ArrayList<Region> monitoredRegions =  new ArrayList<Region>();

		// Identifiers whose stored region cannot be read back are skipped, not returned as nulls.
		for (String identifier : _regionStorage.getIdentifiers())
		{
			Region region = _regionStorage.getRegion( identifier );
			if (region != null)
			{
				monitoredRegions.add( region );
			}
		}

		return monitoredRegions;
	}



	/**
	 * The result is true as soon as the request is submitted. Failures reported later by Play
	 * services are only logged.
	 */
	public boolean startMonitoringRegion( Region region )
	{
		Logger.d( TAG, "startMonitoringRegion( %s )", region.identifier );
		try
		{
			// The region is stored before the request so the success callback can find it by
			// request id. It stays stored even if the request later fails.
			_regionStorage.setRegion( region.identifier, region );
			_geofenceAddList.add( region.toGeofence() );
			// This snapshot fixes exactly what this request sends. Geofences queued by later calls
			// are therefore not removed by this request's success.
			final List<Geofence> geofences = new ArrayList<Geofence>( _geofenceAddList );

			GeofencingRequest.Builder request = new GeofencingRequest.Builder();
			// A device already inside the region gets an enter transition right away instead of
			// waiting to cross the boundary.
			request.setInitialTrigger( GeofencingRequest.INITIAL_TRIGGER_ENTER );
			// For example, if an earlier request for A failed, starting B sends A and B together.
			// On success, both get a start event and the queue empties.
			request.addGeofences( _geofenceAddList );
			LocationServices.getGeofencingClient( _extContext.getActivity() )
							.addGeofences( request.build(), GeofenceHandler.getRegionTransitionPendingIntent( _extContext.getActivity() ) )
							.addOnSuccessListener( _extContext.getActivity(), new OnSuccessListener<Void>()
							{
								@Override
								public void onSuccess( Void aVoid )
								{
									Logger.d( TAG, "startMonitoringRegion(): onSuccess()" );
									for (Geofence geofence : geofences)
									{
										// A start event is dispatched only for geofences whose
										// request id still has a stored region.
										Region r = _regionStorage.getRegion( geofence.getRequestId() );
										if (r != null)
										{
											_extContext.dispatchEvent( RegionEvent.START_MONITORING, RegionEvent.formatForEvent( r ) );
										}
									}
									_geofenceAddList.removeAll( geofences );
								}
							} )
							.addOnFailureListener( _extContext.getActivity(), new OnFailureListener()
							{
								@Override
								public void onFailure( @NonNull Exception e )
								{
									Logger.d( TAG, "startMonitoringRegion(): onFailure()" );
									e.printStackTrace();
								}
							} );
			return true;
		}
		catch (SecurityException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}



	public boolean stopMonitoringRegion( Region region )
	{
		Logger.d( TAG, "stopMonitoringRegion( %s )", region.identifier );
		try
		{
			// The queued identifier and any earlier unremoved ones are sent together. The snapshot
			// records what this request covers.
			_geofenceRemoveList.add( region.identifier );
			final List<String> requestIds = new ArrayList<String>( _geofenceRemoveList );
			LocationServices.getGeofencingClient( _extContext.getActivity() )
							.removeGeofences( _geofenceRemoveList )
							.addOnSuccessListener( _extContext.getActivity(), new OnSuccessListener<Void>()
							{
								@Override
								public void onSuccess( Void aVoid )
								{
									Logger.d( TAG, "stopMonitoringRegion(): onSuccess()" );
									for (String requestId : requestIds)
									{
										// The region is read before it is cleared so the stop
										// event can still carry its details.
										Region r = _regionStorage.getRegion( requestId );
										// Storage is cleared only after Play services confirms the
										// removal, so a failed removal keeps the region listed as
										// monitored.
										_regionStorage.clearRegion( requestId );
										if (r != null)
										{
											_extContext.dispatchEvent( RegionEvent.STOP_MONITORING, RegionEvent.formatForEvent( r ) );
										}
									}
									_geofenceRemoveList.removeAll( requestIds );
								}
							} )
							.addOnFailureListener( _extContext.getActivity(), new OnFailureListener()
							{
								@Override
								public void onFailure( @NonNull Exception e )
								{
									Logger.d( TAG, "stopMonitoringRegion(): onFailure()" );
									e.printStackTrace();
								}
							} );
			return true;
		}
		catch (SecurityException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

}

/*
 * Static helpers for the receiving side of geofencing. One method builds the single PendingIntent
 * that Play services fires on a transition, aimed at GeofenceTransitionReceiver as a service if
 * one is declared and as a broadcast otherwise. The other methods handle the resulting
 * GeofencingEvent. For each triggering geofence, handleTransition loads the stored region and
 * dispatches an enter or exit event if the extension is live, or launches the app on enter. It
 * then posts the region's data to its URL. TRANSITION_ACTION is shared mutable state built from
 * the package name, and updateActions must run before any intent uses it.
 */
package com.elsarix.extension.location.geofences;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.elsarix.extension.location.LocationExtension;
import com.elsarix.extension.location.LocationPersistentStore;
import com.elsarix.extension.location.events.RegionEvent;
import com.elsarix.extension.location.receivers.GeofenceTransitionReceiver;
import com.elsarix.extension.location.utils.AsyncHttpPost;
import com.elsarix.extension.location.utils.Logger;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.List;

public class GeofenceHandler
{
    public static final String  TAG                             = "GeofenceHandler";




    /**
     * This default is replaced by the package-specific action whenever updateActions runs.
     */
    public static String        TRANSITION_ACTION               = "com.elsarix.extension.GEOFENCE_TRANSITION_ACTION";

    /**
     * Cached after the first build, so later calls return the same intent even if the action
     * string has changed since.
     */
    private static PendingIntent _geofenceRequestIntent         = null;




    public static void updateActions( Context context )
    {
        TRANSITION_ACTION = context.getPackageName() + ".GEOFENCE_TRANSITION_ACTION";
    }




    /**
     * Create a PendingIntent that triggers GeofenceTransitionReceiver (as a service
     * if one is registered, otherwise as a broadcast) when a geofence transition occurs.
     */
    public static PendingIntent getRegionTransitionPendingIntent( Context context )
    {
        updateActions( context );
        Logger.d( TAG, "getRegionTransitionPendingIntent(): action=%s", TRANSITION_ACTION );
        if (_geofenceRequestIntent == null)
        {
            // test for broadcast or service receiver
            Intent intent = new Intent( context, GeofenceTransitionReceiver.class );
            intent.setAction( TRANSITION_ACTION );

            List<ResolveInfo> serviceReceivers = context.getPackageManager().queryIntentServices( intent, 0 );
            // A declared service takes precedence over a broadcast receiver.
            if (serviceReceivers.size() > 0 )
            {
                // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching pending intent and
                // replaces its extras.
                _geofenceRequestIntent = PendingIntent.getService( context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT );
            } else {
                _geofenceRequestIntent = PendingIntent.getBroadcast( context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT );
            }
        }
        return _geofenceRequestIntent;
    }




    /**
     * Handle errors from the GeofencingApi.
     */
    public static void handleError( GeofencingEvent event )
    {
        try
        {
            // The error code is only logged, and nothing is dispatched to the application.
            int errorCode = event.getErrorCode();
            Logger.d( TAG, "handleError(): errorCode=%d", errorCode );
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }




    /**
     * Handle geofence enter and exit transitions.
     */
    public static void handleTransition( Context context, GeofencingEvent event )
    {

        Logger.d( TAG, "handleTransition()" );
        try
        {
            int geofenceTransition = event.getGeofenceTransition();
            // A fresh store is opened from the given context because this can run when no
            // controller exists.
            LocationPersistentStore regionStorage = new LocationPersistentStore( context );
            // Other transition types, such as dwell, are ignored.
            if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER || geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT)
            {
                List<Geofence> triggeringGeofences = event.getTriggeringGeofences();
                for (int i = 0; i < triggeringGeofences.size(); i++)
                {
                    Geofence g = triggeringGeofences.get( i );
                    // The geofence request id is the key under which the region was stored.
                    Region    region = regionStorage.getRegion( g.getRequestId() );

                    // Dispatch the event if we can
                    // or launch the main application
                    if (LocationExtension.context != null)
                    {
                        LocationExtension.context.dispatchEvent( (geofenceTransition==Geofence.GEOFENCE_TRANSITION_ENTER) ? RegionEvent.ENTER : RegionEvent.EXIT, RegionEvent.formatForEvent( region ));
                    }
                    else
                    {
                        // With no live extension, only an enter transition on a region that asks
                        // for it launches the app. An exit in that state dispatches nothing.
                        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER && region.startApplicationOnEnter)
                        {
                            launchMainApplication( context );
                        }
                    }

                    // An empty URL for the transition means nothing is posted.
                    String url = (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) ? region.enterUrl : region.exitUrl;
                    if (url.length() > 0)
                    {
                        String data = (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) ? region.enterData : region.exitData;
                        // The post runs asynchronously, and its result is not awaited.
                        new AsyncHttpPost( data ).execute( url );
                    }
                }
            }
        }
        catch( Exception e )
        {
            // An exception here also stops the remaining triggering geofences of this event from
            // being handled.
            e.printStackTrace();
        }
    }




    /**
     * Called to bring application to front on geofence
     * and application not active
     */
    private static void launchMainApplication( Context context )
    {
        try
        {
            Intent i = context.getPackageManager().getLaunchIntentForPackage( context.getPackageName() );
            // If an instance of the launch activity already exists, it is brought forward instead
            // of a new one being created.
            i.addFlags( Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
            context.startActivity( i );
        }
        catch( Exception e )
        {
            // no application activity to start
        }
    }

}

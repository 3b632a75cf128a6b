/*
 * Decodes each broadcast into a GeofencingEvent and sends it down one of two paths: an event with
 * an error goes to handleError alone, and any other event goes to handleTransition together with
 * the receiver's context.
 */
package com.elsarix.extension.location.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elsarix.extension.location.geofences.GeofenceHandler;
import com.google.android.gms.location.GeofencingEvent;

/**
 * Receives the geofence transitions Play services broadcasts and hands them to GeofenceHandler.
 */
public class GeofenceTransitionReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive( Context context, Intent intent )
	{
		GeofencingEvent event = GeofencingEvent.fromIntent( intent );
		if (event.hasError())
		{
			GeofenceHandler.handleError( event );
		}
		else
		{
			// The context is passed on because a receiver may run while no extension context
			// exists.
			GeofenceHandler.handleTransition( context, event );
		}
	}
}

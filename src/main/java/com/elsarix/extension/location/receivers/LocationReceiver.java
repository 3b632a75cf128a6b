package com.elsarix.extension.location.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.elsarix.extension.location.LocationExtension;
import com.elsarix.extension.location.LocationPersistentStore;
import com.elsarix.extension.location.events.LocationEvent;
import com.elsarix.extension.location.location.LocationRequest;
import com.elsarix.extension.location.utils.AsyncHttpPost;
import com.elsarix.extension.location.utils.Logger;
import com.google.android.gms.location.LocationResult;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.Iterator;

/**
 * Receives the location updates Play services broadcasts while monitoring without the foreground
 * service.
 */
public class LocationReceiver extends BroadcastReceiver
{
	public static final String TAG = "LocationReceiver";

	/**
	 * Default until checkActions rewrites it with the app's package name as prefix.
	 */
	public static String ACTION = "com.elsarix.extension.LOCATION_UPDATE_ACTION";



	public static void checkActions( Context context )
	{
		ACTION = context.getPackageName() + ".LOCATION_UPDATE_ACTION";
	}



	@Override
	public void onReceive( Context context, Intent intent )
	{
		Logger.d( TAG, "onReceive()" );
		LocationResult result = LocationResult.extractResult( intent );
		if (result != null)
		{
			processLocation( result.getLastLocation(), context );
		}
	}



	/**
	 * Reports a fix to ActionScript when a context is alive, and posts it to the stored request's
	 * updateUrl, at most once every updateMinimumInterval milliseconds. The post body is the
	 * request's updateData followed by the fix's fields as form parameters. A null fix is only
	 * reported.
	 */
	public static void processLocation( Location location, Context context )
	{
		String json = LocationEvent.formatForEvent( location );
		if (LocationExtension.context != null)
		{
			LocationExtension.context.dispatchEvent( LocationEvent.UPDATE, json );
		}

		try
		{
			LocationPersistentStore store = new LocationPersistentStore( context );
			LocationRequest request = store.getRequest();
			long now = System.currentTimeMillis();
			if (location == null || request == null || request.updateUrl.length() == 0
					|| now - request.lastUpdateTime < request.updateMinimumInterval)
			{
				return;
			}
			request.lastUpdateTime = now;
			store.setRequest( request );

			StringBuilder data = new StringBuilder( request.updateData );
			JSONObject fix = new JSONObject( json );
			for (Iterator<String> keys = fix.keys(); keys.hasNext(); )
			{
				String key = keys.next();
				if (data.length() > 0)
					data.append( '&' );
				data.append( key ).append( '=' ).append( URLEncoder.encode( fix.getString( key ), "UTF-8" ) );
			}
			new AsyncHttpPost( data.toString() ).execute( request.updateUrl );
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}

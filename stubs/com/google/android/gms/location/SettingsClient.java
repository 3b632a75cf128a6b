// Replacement for Play services' SettingsClient: the settings serve a request when a provider for its
// priority is on; otherwise the failure resolves through the location-settings screen.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.Task;

public class SettingsClient
{
	private final Context _context;

	SettingsClient( Context context )
	{
		_context = context;
	}

	public Task<LocationSettingsResponse> checkLocationSettings( LocationSettingsRequest settingsRequest )
	{
		LocationManager manager = (LocationManager) _context.getSystemService( Context.LOCATION_SERVICE );
		for (LocationRequest request : settingsRequest.requests)
		{
			if (request.enabledProvider( manager ) == null)
			{
				PendingIntent resolution = PendingIntent.getActivity( _context, 0,
						new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS ), PendingIntent.FLAG_IMMUTABLE );
				return new Task<LocationSettingsResponse>( null, new ResolvableApiException( "Location settings are not satisfied", resolution ) );
			}
		}
		return new Task<LocationSettingsResponse>( new LocationSettingsResponse(), null );
	}
}

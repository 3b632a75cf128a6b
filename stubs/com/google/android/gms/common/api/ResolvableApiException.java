// Replacement for Play services' ResolvableApiException: a failure the user can resolve on the screen
// that its PendingIntent starts.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public class ResolvableApiException extends Exception
{
	private final PendingIntent _resolution;

	public ResolvableApiException( String message, PendingIntent resolution )
	{
		super( message );
		_resolution = resolution;
	}

	public void startResolutionForResult( Activity activity, int requestCode ) throws IntentSender.SendIntentException
	{
		activity.startIntentSenderForResult( _resolution.getIntentSender(), requestCode, null, 0, 0, 0 );
	}
}

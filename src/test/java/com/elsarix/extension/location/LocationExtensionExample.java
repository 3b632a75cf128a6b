/*
 * Runs one scripted session through AirHost, printing each function result through AirHost.call
 * and narrating the simulated user and device actions. The order matters. Permission is granted
 * before monitoring starts, and the GPS-off settings check is resolved by feeding RESULT_OK with
 * the captured request code back through AndroidActivityWrapper. Broadcast monitoring is stopped
 * before service monitoring starts. The context and extension are disposed only at the end, so the
 * last fix inside the louvre region is handled with no context alive. Nothing is asserted; the
 * printed output is the result.
 */
package com.elsarix.extension.location;

import static com.elsarix.extension.location.AirHost.object;
import static com.elsarix.extension.location.AirHost.region;
import static com.elsarix.extension.location.AirHost.request;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.LocationManager;
import android.os.Bundle;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.fre.FREObject;
import com.android.vending.billing.util.IabHelper;
import com.elsarix.extension.inappbilling.controller.listeners.PurchaseListener;
import com.elsarix.extension.inappbilling.util.DebugUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TreeSet;

/**
 * The start: an AIR app using the extension, run under Robolectric. Prints each function's result
 * and each status event. Run it with: mvn -B -q test -Dtest=LocationExtensionExample
 */
@RunWith(RobolectricTestRunner.class)
public class LocationExtensionExample
{
	@Test
	public void run() throws Exception
	{
		AirHost host = new AirHost();
		System.out.println( "functions: " + new TreeSet<String>( host.functions.keySet() ) );
		host.call( "isSupported" );
		host.call( "version" );
		host.call( "implementation" );

		host.call( "authorisationStatus" );
		host.call( "requestAuthorisation", FREObject.newObject( "always" ) );
		System.out.println( "the user allows location" );
		host.grantLocation();
		host.call( "hasAuthorisation" );
		host.call( "authorisationStatus" );

		host.call( "isAvailable" );
		host.call( "displayLocationSettings" );
		host.call( "checkLocationSettings", request( "", 0, false, "" ) );
		System.out.println( "GPS is switched off" );
		LocationManager manager = (LocationManager) host.activity.getSystemService( Activity.LOCATION_SERVICE );
		shadowOf( manager ).setProviderEnabled( LocationManager.GPS_PROVIDER, false );
		host.call( "checkLocationSettings", request( "", 0, false, "" ) );
		int requestCode = shadowOf( host.activity ).getLastIntentSenderRequest().requestCode;
		System.out.println( "the user switches GPS on in the settings dialog" );
		shadowOf( manager ).setProviderEnabled( LocationManager.GPS_PROVIDER, true );
		AndroidActivityWrapper.GetAndroidActivityWrapper().onActivityResult( requestCode, Activity.RESULT_OK, null );

		host.call( "locationUtils_distanceBetween", object( "latitude", 48.8584, "longitude", 2.2945 ), object( "latitude", 51.5007, "longitude", -0.1246 ) );

		System.out.println( "-- monitoring, updates broadcast to LocationReceiver" );
		host.call( "startLocationMonitoring", request( host.url( "/update" ), 0, false, "" ) );
		host.fix( 48.8584, 2.2945 );
		System.out.println( "POST " + host.nextPost() );
		host.call( "stopLocationMonitoring" );
		// This fix comes after stopLocationMonitoring, and no POST is read for it.
		host.fix( 48.86, 2.29 );

		System.out.println( "-- monitoring in the foreground service" );
		host.call( "startLocationMonitoring", request( host.url( "/update" ), 0, true, "" ) );
		// Idling the main looper lets the bind to LocationUpdateService complete, so the service
		// is in the foreground before its notification is read.
		AirHost.idle();
		int icon = shadowOf( host.service ).getLastForegroundNotification().getSmallIcon().getResId();
		// This prints true when the empty notificationIconName led to the bundled default icon.
		System.out.println( "foreground notification, bundled icon: " + (icon == R.drawable.ic_elsarix_location_notif_default) );
		System.out.println( "POST " + host.nextPost() );
		host.fix( 48.8606, 2.3376 );
		System.out.println( "POST " + host.nextPost() );
		host.call( "stopLocationMonitoring" );

		System.out.println( "-- geofences" );
		host.call( "geofences_startMonitoringRegion", region( "louvre", 48.8606, 2.3376, host.url( "/enter" ), host.url( "/exit" ), true ) );
		host.call( "geofences_startMonitoringRegion", region( "eiffel", 48.8584, 2.2945, "", "", false ) );
		host.call( "geofences_getMonitoredRegions" );
		// About 13 m from the louvre centre and inside its 100 m radius, so this enters it and
		// posts to /enter; the eiffel region, about 3 km away, stays outside.
		host.fix( 48.8607, 2.3377 );
		System.out.println( "POST " + host.nextPost() );
		// About 1 km from the louvre centre, so the region is exited and /exit receives the exited
		// body.
		host.fix( 48.87, 2.36 );
		System.out.println( "POST " + host.nextPost() );
		host.call( "geofences_stopMonitoringRegion", object( "identifier", "eiffel" ) );
		host.call( "geofences_getMonitoredRegions" );

		System.out.println( "-- billing: a purchase flow through the billing stand-in" );
		// The outcome of this flow is dispatched as a status event on the location context,
		// through PurchaseListener.
		new IabHelper().launchPurchaseFlow( host.activity, "com.example.coins", 1001, new PurchaseListener( host.context ) );
		Bundle bundle = new Bundle();
		bundle.putString( "productId", "com.example.coins" );
		bundle.putInt( "RESPONSE_CODE", 0 );
		System.out.println( DebugUtil.bundleToString( bundle ) );

		System.out.println( "-- the app is closed, then the device enters the louvre region" );
		host.context.dispose();
		host.extension.dispose();
		// This fix at the louvre centre enters the region with no context alive; because that
		// region was started with startApplicationOnEnter true, the next started activity is
		// printed.
		host.fix( 48.8606, 2.3376 );
		System.out.println( "started: " + shadowOf( host.activity.getApplication() ).getNextStartedActivity() );
		System.out.println( "POST " + host.nextPost() );
		host.dispose();
	}
}

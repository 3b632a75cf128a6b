/*
 * Checks the LocationContext functions one by one through AirHost, which builds the activity,
 * extension and context for each test and is disposed afterwards. Between calls, device state is
 * changed through Robolectric shadows: permissions, the rationale flag, provider switches and
 * airplane mode. Results are read from the returned FREObject, from the status events recorded on
 * the context, or from the activity's started intents and permission requests. The settings check
 * is followed through its resolution by feeding an activity result back through
 * AndroidActivityWrapper.
 */
package com.elsarix.extension.location;

import static com.elsarix.extension.location.AirHost.object;
import static com.elsarix.extension.location.AirHost.request;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.location.LocationManager;
import android.provider.Settings;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.fre.FREObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class LocationContextTest
{
	private final AirHost host = new AirHost();

	@After
	public void dispose()
	{
		host.dispose();
	}

	@Test
	public void startMakesTheFunctionsAndDisposeReleasesTheListeners()
	{
		// This is the exact set of function names the context registers, so adding or renaming a
		// function must change this set.
		assertEquals( new HashSet<String>( Arrays.asList( "isSupported", "version", "implementation", "authorisationStatus",
				"hasAuthorisation", "requestAuthorisation", "isAvailable", "displayLocationSettings", "checkLocationSettings",
				"startLocationMonitoring", "stopLocationMonitoring", "geofences_startMonitoringRegion",
				"geofences_stopMonitoringRegion", "geofences_getMonitoredRegions", "locationUtils_distanceBetween" ) ),
				host.functions.keySet() );
		AndroidActivityWrapper wrapper = AndroidActivityWrapper.GetAndroidActivityWrapper();
		assertTrue( wrapper.resultListeners.contains( host.context ) );
		// The controller is obtained before dispose, and the checks that follow require that
		// disposing then dispatches no error event.
		host.context.controller();
		host.context.dispose();
		assertFalse( wrapper.resultListeners.contains( host.context ) );
		assertFalse( wrapper.stateListeners.contains( host.context ) );
		assertNull( host.lastEvent( "error" ) );
	}

	@Test
	public void info()
	{
		assertTrue( host.call( "isSupported" ).getAsBool() );
		assertEquals( "2.0", host.call( "version" ).getAsString() );
		assertEquals( "Android", host.call( "implementation" ).getAsString() );
	}

	@Test
	public void authorisationStatusAnswersEachState()
	{
		// With no permission and no rationale flag the status is not_determined; setting the flag
		// for fine location turns it into should_explain while hasAuthorisation stays false.
		assertEquals( "not_determined", host.call( "authorisationStatus" ).getAsString() );
		shadowOf( host.activity.getPackageManager() ).setShouldShowRequestPermissionRationale( Manifest.permission.ACCESS_FINE_LOCATION, true );
		assertEquals( "should_explain", host.call( "authorisationStatus" ).getAsString() );
		assertFalse( host.call( "hasAuthorisation" ).getAsBool() );
		host.grantLocation();
		assertEquals( "authorised", host.call( "authorisationStatus" ).getAsString() );
		assertTrue( host.call( "hasAuthorisation" ).getAsBool() );
	}

	@Test
	public void requestAuthorisationAsksForTheManifestsLocationPermissions()
	{
		assertTrue( host.call( "requestAuthorisation", FREObject.newObject( "always" ) ).getAsBool() );
		assertArrayEquals( new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION },
				shadowOf( host.activity ).getLastRequestedPermission().requestedPermissions );
	}

	@Test
	public void isAvailableCountsTheNetworkOnlyOutsideAirplaneMode()
	{
		// With the default provider state the answer is true, and it stays true with GPS off and
		// the network provider on; once airplane mode is set to 1 the network no longer counts, so
		// it becomes false.
		assertTrue( host.call( "isAvailable" ).getAsBool() );
		LocationManager manager = (LocationManager) host.activity.getSystemService( Activity.LOCATION_SERVICE );
		shadowOf( manager ).setProviderEnabled( LocationManager.GPS_PROVIDER, false );
		shadowOf( manager ).setProviderEnabled( LocationManager.NETWORK_PROVIDER, true );
		assertTrue( host.call( "isAvailable" ).getAsBool() );
		Settings.Global.putInt( host.activity.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1 );
		assertFalse( host.call( "isAvailable" ).getAsBool() );
	}

	@Test
	public void displayLocationSettingsStartsTheSettingsScreen()
	{
		assertTrue( host.call( "displayLocationSettings" ).getAsBool() );
		assertEquals( Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf( host.activity ).getNextStartedActivity().getAction() );
	}

	@Test
	public void checkLocationSettingsSucceedsOrResolvesThroughTheActivityResult()
	{
		assertTrue( host.call( "checkLocationSettings", request( "", 0, false, "" ) ).getAsBool() );
		assertNotNull( host.lastEvent( "location:settings:success" ) );

		LocationManager manager = (LocationManager) host.activity.getSystemService( Activity.LOCATION_SERVICE );
		shadowOf( manager ).setProviderEnabled( LocationManager.GPS_PROVIDER, false );
		host.call( "checkLocationSettings", request( "", 0, false, "" ) );
		// With GPS off the check does not fail at once: it starts a resolution through an intent
		// sender, so no failed event exists yet.
		assertNull( host.lastEvent( "location:settings:failed" ) );
		int requestCode = shadowOf( host.activity ).getLastIntentSenderRequest().requestCode;
		// Reporting RESULT_CANCELED for the captured request code is what makes the context
		// dispatch the failed event.
		AndroidActivityWrapper.GetAndroidActivityWrapper().onActivityResult( requestCode, Activity.RESULT_CANCELED, null );
		assertNotNull( host.lastEvent( "location:settings:failed" ) );
	}

	@Test
	public void distanceBetweenIsInMetres()
	{
		FREObject paris = object( "latitude", 48.8584, "longitude", 2.2945 );
		FREObject london = object( "latitude", 51.5007, "longitude", -0.1246 );
		// These points are roughly 341 km apart, so a result within 500 of 340900 shows the unit
		// is metres.
		assertEquals( 340900, host.call( "locationUtils_distanceBetween", paris, london ).getAsDouble(), 500 );
	}

	@Test
	public void aRequestMissingAPropertyGivesNullAndAnErrorEvent()
	{
		assertNull( host.call( "checkLocationSettings", object( "accuracy", "best" ) ) );
		// Only accuracy is given, and the error event names priority as the missing property,
		// while the call returns null.
		assertEquals( "Property priority not found", host.lastEvent( "error" ) );
	}
}

/*
 * Drives the geofence functions through AirHost, with location permission granted before each test
 * and the host disposed after it. AirHost.region gives every region a 100 m radius. Fixes from
 * host.fix then produce enter and exit transitions, which are checked through the last status
 * event of each code and the bodies the local server queues. Other cases cover starting, listing
 * and stopping by identifier, starting the app on enter once the context and extension are
 * disposed, and a region object with no radius.
 */
package com.elsarix.extension.location;

import static com.elsarix.extension.location.AirHost.object;
import static com.elsarix.extension.location.AirHost.region;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GeofencesTest
{
	/**
	 * JUnit makes one instance per test method, so each test gets its own activity, context and
	 * server.
	 */
	private final AirHost host = new AirHost();

	@Before
	public void grant()
	{
		host.grantLocation();
	}

	@After
	public void dispose()
	{
		host.dispose();
	}

	@Test
	public void regionsAreStartedListedAndStopped() throws Exception
	{
		assertTrue( host.call( "geofences_startMonitoringRegion", region( "louvre", 48.8606, 2.3376, "", "", false ) ).getAsBool() );
		host.call( "geofences_startMonitoringRegion", region( "eiffel", 48.8584, 2.2945, "", "", false ) );
		assertTrue( host.lastEvent( "region:start:monitoring" ).contains( "eiffel" ) );
		assertEquals( 2, new JSONArray( host.call( "geofences_getMonitoredRegions" ).getAsString() ).length() );

		assertTrue( host.call( "geofences_stopMonitoringRegion", object( "identifier", "eiffel" ) ).getAsBool() );
		assertTrue( host.lastEvent( "region:stop:monitoring" ).contains( "eiffel" ) );
		JSONArray regions = new JSONArray( host.call( "geofences_getMonitoredRegions" ).getAsString() );
		assertEquals( 1, regions.length() );
		assertEquals( "louvre", regions.getJSONObject( 0 ).getString( "identifier" ) );
		assertTrue( host.context.controller().geofences().isAvailable() );
	}

	@Test
	public void transitionsAreReportedAndPostedToTheirUrlOnly() throws Exception
	{
		host.call( "geofences_startMonitoringRegion", region( "louvre", 48.8606, 2.3376, host.url( "/enter" ), "", false ) );
		// This point is 0.0001 degrees from the centre on each axis, about 13 m away, well inside
		// the 100 m radius, so it counts as an enter.
		host.fix( 48.8607, 2.3377 );
		assertTrue( host.lastEvent( "region:enter" ).contains( "louvre" ) );
		assertEquals( "/enter entered=louvre", host.nextPost() );
		// About 1 km north-east of the centre, far outside the radius, so it is an exit; the exit
		// URL is empty, so no POST may arrive.
		host.fix( 48.87, 2.36 );
		assertTrue( host.lastEvent( "region:exit" ).contains( "louvre" ) );
		assertNull( host.posts.poll( 1, TimeUnit.SECONDS ) );
	}

	@Test
	public void withNoContextAliveOnlyAnEnterStartsTheApp()
	{
		host.call( "geofences_startMonitoringRegion", region( "louvre", 48.8606, 2.3376, "", "", true ) );
		// Both the context and the extension are disposed, so no context is alive when the
		// transition arrives.
		host.context.dispose();
		host.extension.dispose();
		ShadowApplication application = shadowOf( host.activity.getApplication() );
		host.fix( 48.8607, 2.3377 );
		assertEquals( Intent.ACTION_MAIN, application.getNextStartedActivity().getAction() );
		host.fix( 48.87, 2.36 );
		assertNull( application.getNextStartedActivity() );
	}

	@Test
	public void aRegionMissingAPropertyGivesNullAndAnErrorEvent()
	{
		assertNull( host.call( "geofences_startMonitoringRegion", object( "latitude", 1.0, "longitude", 2.0 ) ) );
		assertEquals( "Property radius not found", host.lastEvent( "error" ) );
	}
}

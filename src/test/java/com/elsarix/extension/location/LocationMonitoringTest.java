/*
 * Checks startLocationMonitoring and stopLocationMonitoring with persistInBackground false and
 * true; with true, monitoring goes through the bound LocationUpdateService in the foreground. Each
 * test builds its own AirHost and mostly grants permission first. It then drives fixes and the
 * local server and compares status events, POST bodies, the service's foreground state and the
 * stored request. It also covers POST throttling by updateMinimumInterval and the lookup of
 * notification icons by resource name.
 */
package com.elsarix.extension.location;

import static com.elsarix.extension.location.AirHost.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.elsarix.core.utils.Resources;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LocationMonitoringTest
{
	private final AirHost host = new AirHost();

	@After
	public void dispose()
	{
		host.dispose();
	}

	@Test
	public void broadcastModeReportsAndPostsEachFix() throws Exception
	{
		host.grantLocation();
		assertTrue( host.call( "startLocationMonitoring", request( host.url( "/update" ), 0, false, "" ) ).getAsBool() );
		host.fix( 48.8584, 2.2945 );
		assertTrue( host.lastEvent( "location:update" ).contains( "\"latitude\":48.8584" ) );
		String post = host.nextPost();
		// The body starts with the request's updateData, user=42, followed by & and the fix's
		// fields as form parameters.
		assertTrue( post, post.startsWith( "/update user=42&" ) && post.contains( "longitude=2.2945" ) );
	}

	@Test
	public void serviceModeRunsInTheForegroundWithTheBundledIconUntilStopped() throws Exception
	{
		host.grantLocation();
		host.call( "startLocationMonitoring", request( "", 0, true, "" ) );
		// The bind completes on the main looper, so the looper is idled before the foreground
		// notification is read.
		AirHost.idle();
		assertEquals( R.drawable.ic_elsarix_location_notif_default,
				shadowOf( host.service ).getLastForegroundNotification().getSmallIcon().getResId() );
		host.fix( 48.8606, 2.3376 );
		assertTrue( host.lastEvent( "location:update" ).contains( "\"latitude\":48.8606" ) );

		assertTrue( host.call( "stopLocationMonitoring" ).getAsBool() );
		assertTrue( shadowOf( host.service ).isForegroundStopped() );
		// The event count is saved so the check can show that a fix after stopping adds no event.
		int events = host.context.events.size();
		host.fix( 48.87, 2.36 );
		assertEquals( events, host.context.events.size() );
	}

	@Test
	public void stopBeforeTheServiceConnectsUnbindsIt()
	{
		host.grantLocation();
		host.call( "startLocationMonitoring", request( "", 0, true, "" ) );
		assertTrue( host.call( "stopLocationMonitoring" ).getAsBool() );
		// On Android, unbinding before the connection arrives drops it; Robolectric would still deliver it.
		assertTrue( shadowOf( host.activity.getApplication() ).getBoundServiceConnections().isEmpty() );
	}

	@Test
	public void stopEndsBroadcastUpdates()
	{
		host.grantLocation();
		host.call( "startLocationMonitoring", request( "", 0, false, "" ) );
		host.call( "stopLocationMonitoring" );
		int events = host.context.events.size();
		host.fix( 48.8584, 2.2945 );
		assertEquals( events, host.context.events.size() );
	}

	@Test
	public void withoutAuthorisationNothingStartsOrIsStored()
	{
		assertFalse( host.call( "startLocationMonitoring", request( "", 0, false, "" ) ).getAsBool() );
		// A new LocationPersistentStore on the same activity reads what was stored; null means the
		// refused start saved no request.
		assertNull( new LocationPersistentStore( host.activity ).getRequest() );
	}

	@Test
	public void postsAreThrottledByUpdateMinimumInterval() throws Exception
	{
		host.grantLocation();
		host.call( "startLocationMonitoring", request( host.url( "/update" ), 60000, false, "" ) );
		host.fix( 48.8584, 2.2945 );
		assertTrue( host.nextPost().contains( "latitude=48.8584" ) );
		// This fix comes well under 60000 ms after the first POST, so it still raises an event but
		// is not posted; the poll waits one second and must find nothing.
		host.fix( 48.86, 2.29 );
		assertTrue( host.lastEvent( "location:update" ).contains( "\"latitude\":48.86" ) );
		assertNull( host.posts.poll( 1, TimeUnit.SECONDS ) );
	}

	@Test
	public void notificationIconsAreFoundByNameAndAnEmptyNameIsAbsent()
	{
		String packageName = host.activity.getPackageName();
		assertEquals( R.drawable.ic_elsarix_location_notif_default,
				Resources.getResourceIdByName( packageName, "drawable", "ic_elsarix_location_notif_default" ) );
		// An empty name must count as absent rather than match some resource.
		assertFalse( Resources.hasResource( packageName, "drawable", "" ) );
		assertFalse( Resources.hasResource( packageName, "drawable", "ic_stat_elsarix_default" ) );
	}
}

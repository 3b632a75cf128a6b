package com.elsarix.extension.location;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.location.services.LocationUpdateService;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Does the AIR runtime's part for the example and the tests: makes the app's activity, hands it to
 * AndroidActivityWrapper, loads the extension and calls its functions by name. It also stands for
 * the device (fixes, permissions) and for a web server on 127.0.0.1 that receives the POSTs.
 */
public class AirHost
{
	public final Activity activity = Robolectric.buildActivity( Activity.class ).setup().get();
	public final LocationExtension extension = new LocationExtension();
	public final LocationContext context;
	public final Map<String, FREFunction> functions;
	public final LocationUpdateService service = Robolectric.buildService( LocationUpdateService.class ).create().get();
	public final LinkedBlockingQueue<String> posts = new LinkedBlockingQueue<String>();
	private HttpServer _server;

	public AirHost()
	{
		AndroidActivityWrapper.GetAndroidActivityWrapper().setActivity( activity );
		extension.initialize();
		context = (LocationContext) extension.createContext( "" );
		functions = context.getFunctions();
		// Robolectric binds a service only to the binder the host registers for its intent.
		shadowOf( activity.getApplication() ).setComponentNameAndServiceForBindServiceForIntent(
				new Intent( activity, LocationUpdateService.class ),
				new ComponentName( activity, LocationUpdateService.class ), service.onBind( null ) );
	}

	public FREObject call( String name, FREObject... args )
	{
		FREObject result = functions.get( name ).call( context, args );
		System.out.println( name + " -> " + result );
		return result;
	}

	/** An ActionScript Object from name, value pairs (Boolean, Integer, Double or String values). */
	public static FREObject object( Object... namesAndValues )
	{
		FREObject object = new FREObject();
		for (int i = 0; i < namesAndValues.length; i += 2)
		{
			Object value = namesAndValues[i + 1];
			object.setProperty( (String) namesAndValues[i],
					(value instanceof Boolean) ? FREObject.newObject( (Boolean) value )
					: (value instanceof Integer) ? FREObject.newObject( (Integer) value )
					: (value instanceof Double) ? FREObject.newObject( (Double) value )
					: FREObject.newObject( (String) value ) );
		}
		return object;
	}

	/** A location request object as the ActionScript side sends it. */
	public static FREObject request( String updateUrl, int updateMinimumInterval, boolean persistInBackground, String iconName )
	{
		return object( "accuracy", "best", "priority", 0, "interval", 0, "fastestInterval", -1, "maxWaitTime", -1,
				"updateUrl", updateUrl, "updateData", "user=42", "updateMinimumInterval", updateMinimumInterval,
				"persistInBackground", persistInBackground, "notificationIconName", iconName, "notificationText", "Tracking" );
	}

	/** A region object as the ActionScript side sends it; it posts to enterUrl and exitUrl. */
	public static FREObject region( String identifier, double latitude, double longitude, String enterUrl, String exitUrl, boolean startApplicationOnEnter )
	{
		return object( "identifier", identifier, "latitude", latitude, "longitude", longitude, "radius", 100.0,
				"enterUrl", enterUrl, "exitUrl", exitUrl, "enterData", "entered=" + identifier, "exitData", "exited=" + identifier,
				"startApplicationOnEnter", startApplicationOnEnter );
	}

	public void grantLocation()
	{
		shadowOf( activity.getApplication() ).grantPermissions( Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION );
	}

	/** The device reports a GPS fix. */
	public void fix( double latitude, double longitude )
	{
		Location location = new Location( LocationManager.GPS_PROVIDER );
		location.setLatitude( latitude );
		location.setLongitude( longitude );
		location.setTime( System.currentTimeMillis() );
		shadowOf( (LocationManager) activity.getSystemService( Activity.LOCATION_SERVICE ) ).simulateLocation( location );
		idle();
	}

	public static void idle()
	{
		shadowOf( Looper.getMainLooper() ).idle();
	}

	/** The URL of path on a local web server that queues each POST body it receives. */
	public String url( String path ) throws IOException
	{
		if (_server == null)
		{
			_server = HttpServer.create( new InetSocketAddress( "127.0.0.1", 0 ), 0 );
			_server.createContext( "/", exchange -> {
				String post = exchange.getRequestURI().getPath() + " " + new String( exchange.getRequestBody().readAllBytes(), "UTF-8" );
				exchange.sendResponseHeaders( 200, -1 );
				exchange.close();
				posts.add( post );
			} );
			_server.start();
		}
		return "http://127.0.0.1:" + _server.getAddress().getPort() + path;
	}

	/** The next POST the server received, waiting up to five seconds; null when none came. */
	public String nextPost() throws InterruptedException
	{
		return posts.poll( 5, TimeUnit.SECONDS );
	}

	/** The level of the last status event with that code, or null. */
	public String lastEvent( String code )
	{
		String level = null;
		for (String[] event : context.events)
			if (event[0].equals( code ))
				level = event[1];
		return level;
	}

	public void dispose()
	{
		context.dispose();
		extension.dispose();
		if (_server != null)
			_server.stop( 0 );
	}
}

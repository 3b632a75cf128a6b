package com.elsarix.extension.location;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.elsarix.extension.location.utils.Logger;

/**
 * The class the AIR runtime loads. The context it creates is kept in the static context so that
 * receivers and services started by Android can reach ActionScript while it is alive.
 */
public class LocationExtension implements FREExtension
{
	public static final String TAG = "LocationExtension";

	public static LocationContext context = null;


	@Override
	public void initialize()
	{
		Logger.d( TAG, "initialize()" );
	}


	@Override
	public FREContext createContext( String contextType )
	{
		Logger.d( TAG, "createContext( %s )", contextType );
		context = new LocationContext();
		return context;
	}


	@Override
	public void dispose()
	{
		Logger.d( TAG, "dispose()" );
		context = null;
	}
}

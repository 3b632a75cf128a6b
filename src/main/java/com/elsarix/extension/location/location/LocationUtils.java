/*
 * Wraps the platform distance calculation; the kept context is released by dispose and not
 * otherwise used.
 */
package com.elsarix.extension.location.location;

import android.location.Location;

import com.elsarix.core.utils.IExtensionContext;

public class LocationUtils
{
	private IExtensionContext _extContext;


	public LocationUtils( IExtensionContext context )
	{
		_extContext = context;
	}


	public void dispose()
	{
		_extContext = null;
	}


	/**
	 * The distance in metres between two points given in degrees.
	 */
	public double distanceBetween( double latitude1, double longitude1, double latitude2, double longitude2 )
	{
		// Location.distanceBetween writes the distance in metres to the first element, so one slot
		// is enough.
		float[] results = new float[1];
		Location.distanceBetween( latitude1, longitude1, latitude2, longitude2, results );
		return results[0];
	}
}

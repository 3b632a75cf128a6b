/*
 * Filters the app's requested permissions down to the location permissions, so that only
 * permissions the manifest declares are checked or requested.
 */
package com.elsarix.extension.location.location;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionsHelper
{
	/**
	 * Fine, coarse and background location are the only permissions that pass the filter.
	 */
	private static final List<String> LOCATION_PERMISSIONS = Arrays.asList(
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_BACKGROUND_LOCATION );


	/**
	 * The location permissions that the app's manifest requests.
	 */
	public static String[] getPermissionsFromManifest( Activity activity )
	{
		List<String> permissions = new ArrayList<String>();
		try
		{
			PackageInfo info = activity.getPackageManager().getPackageInfo( activity.getPackageName(), PackageManager.GET_PERMISSIONS );
			// requestedPermissions is null when the manifest requests no permissions.
			if (info.requestedPermissions != null)
			{
				for (String permission : info.requestedPermissions)
				{
					// Keeps the manifest's order; permissions outside the three location ones are
					// dropped.
					if (LOCATION_PERMISSIONS.contains( permission ))
						permissions.add( permission );
				}
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		// Returns an empty array when nothing matches or when the package lookup fails.
		return permissions.toArray( new String[0] );
	}
}

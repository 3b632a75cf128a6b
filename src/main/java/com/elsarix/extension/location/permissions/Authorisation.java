package com.elsarix.extension.location.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.elsarix.core.utils.IExtensionContext;

/**
 * Checks and requests runtime permissions through the extension context's activity.
 */
public class Authorisation
{
	public static final int REQUEST_PERMISSIONS = 4323458;

	private final IExtensionContext _extContext;


	public Authorisation( IExtensionContext context )
	{
		_extContext = context;
	}


	public boolean hasPermissions( String[] permissions )
	{
		Activity activity = _extContext.getActivity();
		for (String permission : permissions)
		{
			if (activity.checkSelfPermission( permission ) != PackageManager.PERMISSION_GRANTED)
				return false;
		}
		return true;
	}


	/**
	 * True when the activity should show the user a rationale for any of the permissions.
	 */
	public boolean shouldExplainPermissions( String[] permissions )
	{
		Activity activity = _extContext.getActivity();
		for (String permission : permissions)
		{
			if (activity.shouldShowRequestPermissionRationale( permission ))
				return true;
		}
		return false;
	}


	public boolean requestPermissions( String[] permissions )
	{
		_extContext.getActivity().requestPermissions( permissions, REQUEST_PERMISSIONS );
		return true;
	}
}

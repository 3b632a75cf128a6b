// Stand-in for the Adobe AIR runtime's FREContext. Status events are printed and kept in `events`
// (each {code, level}) for the host part to read, instead of being queued to ActionScript.
package com.adobe.fre;

import android.app.Activity;

import com.adobe.air.AndroidActivityWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FREContext
{
	public final List<String[]> events = new ArrayList<String[]>();

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity()
	{
		return AndroidActivityWrapper.GetAndroidActivityWrapper().getActivity();
	}

	public void dispatchStatusEventAsync( String code, String level )
	{
		System.out.println( "status event: " + code + " " + level );
		events.add( new String[] { code, level } );
	}
}

// Stand-in for the Adobe AIR runtime's AndroidActivityWrapper: holds the app's activity, which the
// host part hands in, and relays the activity's results and state changes to the listeners.
package com.adobe.air;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class AndroidActivityWrapper
{
	public enum ActivityState { STARTED, RESTARTED, RESUMED, PAUSED, STOPPED, DESTROYED }

	private static final AndroidActivityWrapper INSTANCE = new AndroidActivityWrapper();

	public final List<ActivityResultCallback> resultListeners = new ArrayList<ActivityResultCallback>();
	public final List<StateChangeCallback> stateListeners = new ArrayList<StateChangeCallback>();
	private Activity _activity;

	public static AndroidActivityWrapper GetAndroidActivityWrapper() { return INSTANCE; }

	public Activity getActivity() { return _activity; }

	public void setActivity( Activity activity ) { _activity = activity; }

	public void addActivityResultListener( ActivityResultCallback listener ) { resultListeners.add( listener ); }

	public void removeActivityResultListener( ActivityResultCallback listener ) { resultListeners.remove( listener ); }

	public void addActivityStateChangeListner( StateChangeCallback listener ) { stateListeners.add( listener ); }

	public void removeActivityStateChangeListner( StateChangeCallback listener ) { stateListeners.remove( listener ); }

	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		for (ActivityResultCallback listener : new ArrayList<ActivityResultCallback>( resultListeners ))
			listener.onActivityResult( requestCode, resultCode, data );
	}

	public void onActivityStateChanged( ActivityState state )
	{
		for (StateChangeCallback listener : new ArrayList<StateChangeCallback>( stateListeners ))
			listener.onActivityStateChanged( state );
	}
}

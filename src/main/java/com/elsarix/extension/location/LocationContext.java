/*
 * Acts as the native side of a location extension. It maps names called from the runtime to
 * function objects, sends events back as asynchronous status events, and forwards activity results
 * and lifecycle changes to a LocationController that it creates lazily. Listener registration with
 * the activity wrapper happens in the constructor and is undone in dispose, which also disposes
 * the controller. Until controller() is first called, lifecycle and result callbacks are logged
 * but reach nothing else.
 */
package com.elsarix.extension.location;

import android.content.Intent;
import android.content.res.Configuration;

import com.adobe.air.ActivityResultCallback;
import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.StateChangeCallback;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.location.functions.DisplayLocationSettingsFunction;
import com.elsarix.extension.location.functions.ImplementationFunction;
import com.elsarix.extension.location.functions.IsAvailableFunction;
import com.elsarix.extension.location.functions.IsSupportedFunction;
import com.elsarix.extension.location.functions.StartLocationMonitoringFunction;
import com.elsarix.extension.location.functions.StopLocationMonitoringFunction;
import com.elsarix.extension.location.functions.VersionFunction;
import com.elsarix.extension.location.functions.authorisation.AuthorisationStatusFunction;
import com.elsarix.extension.location.functions.authorisation.CheckLocationSettingsFunction;
import com.elsarix.extension.location.functions.authorisation.HasAuthorisationFunction;
import com.elsarix.extension.location.functions.authorisation.RequestAuthorisationFunction;
import com.elsarix.extension.location.functions.geofences.GetMonitoredRegionsFunction;
import com.elsarix.extension.location.functions.geofences.StartMonitoringRegionFunction;
import com.elsarix.extension.location.functions.geofences.StopMonitoringRegionFunction;
import com.elsarix.extension.location.functions.locationUtils.DistanceBetweenFunction;
import com.elsarix.extension.location.location.LocationController;
import com.elsarix.extension.location.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class LocationContext extends FREContext implements IExtensionContext, ActivityResultCallback, StateChangeCallback
{
	
	public final static String TAG						= "LocationContext";
	public final static String VERSION                  = "2.0";
	public final static String IMPLEMENTATION           = "Android";
	
	public boolean enabled = true;
	
	/**
	 * Constructeur du contexte de l'extension
	 */
	public LocationContext()
	{
		// The controller starts unset, and controller() creates it on first use.
		_controller = null;

		// Listeners are registered here so that activity results and state changes reach this
		// context until dispose removes them.
		_aaw = AndroidActivityWrapper.GetAndroidActivityWrapper();
		_aaw.addActivityResultListener( this );
		_aaw.addActivityStateChangeListner( this );
	}
	

	@Override
	public void dispose()
	{
		// Checking and then clearing _aaw means a second dispose call does not remove the
		// listeners again.
		if (_aaw != null)
		{
			_aaw.removeActivityResultListener(this);
			_aaw.removeActivityStateChangeListner(this);

			_aaw = null;
		}

		// The controller is disposed and dropped, so a later controller() call would build a fresh
		// one.
		if (_controller != null) {
			_controller.dispose();
			_controller = null;
		}
	}


	@Override
	public Map<String,FREFunction> getFunctions()
	{
		// A new map is built on each call. Its keys are the names the runtime side calls, and the
		// geofences_ and locationUtils_ prefixes group related calls.
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		functionMap.put( "isSupported",							new IsSupportedFunction() );
		functionMap.put( "version",								new VersionFunction() );
		functionMap.put( "implementation",						new ImplementationFunction() );

		functionMap.put( "authorisationStatus",					new AuthorisationStatusFunction() );
		functionMap.put( "hasAuthorisation",					new HasAuthorisationFunction() );
		functionMap.put( "requestAuthorisation",				new RequestAuthorisationFunction() );

		functionMap.put( "isAvailable",							new IsAvailableFunction() );
		functionMap.put( "displayLocationSettings",				new DisplayLocationSettingsFunction() );
		functionMap.put( "checkLocationSettings",				new CheckLocationSettingsFunction() );

		functionMap.put( "startLocationMonitoring",				new StartLocationMonitoringFunction() );
		functionMap.put( "stopLocationMonitoring",				new StopLocationMonitoringFunction() );

		functionMap.put( "geofences_startMonitoringRegion",		new StartMonitoringRegionFunction() );
		functionMap.put( "geofences_stopMonitoringRegion",		new StopMonitoringRegionFunction() );
		functionMap.put( "geofences_getMonitoredRegions",		new GetMonitoredRegionsFunction() );

		functionMap.put( "locationUtils_distanceBetween",		new DistanceBetweenFunction() );
		
		return functionMap;
	}




	/**
	 * Creates the controller with this context the first time, then returns that same instance on
	 * every later call until dispose clears it.
	 */
	public LocationController controller() {
		if (_controller == null) {
			_controller = new LocationController(this);
		}
		return _controller;
	}





	@Override
	public void dispatchEvent( String code, String value )
	{
		// Forwards through the runtime's asynchronous status event, so listeners receive it after
		// this call has returned.
		dispatchStatusEventAsync( code, value );
	}




	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.d( TAG, "onActivityResult( %d, %d, ... )", requestCode, resultCode );

		// Results that arrive before the controller exists are logged and then dropped.
		if (_controller != null)
			_controller.onActivityResult( requestCode, resultCode, data );
	}



	@Override
	public void onActivityStateChanged(AndroidActivityWrapper.ActivityState state) {
		Logger.d( TAG, "onActivityStateChanged( %s )", state.name() );

		// Each handled state calls the controller method of the same name, and any other state is
		// ignored. Every state is ignored while no controller exists.
		if (_controller != null) {
			switch( state ) {
				case STARTED:
					_controller.onStart();
					break;
				case STOPPED:
					_controller.onStop();
					break;
				case PAUSED:
					_controller.onPause();
					break;
				case RESTARTED:
					_controller.onRestart();
					break;
				case DESTROYED:
					_controller.onDestroy();
					break;
				case RESUMED:
					_controller.onResume();
					break;
				default:
					break;
			}
		}
	}


	
	@Override
	public void onConfigurationChanged( Configuration configuration )
	{
		// Configuration changes are only logged, and the controller is not told about them.
		Logger.d(TAG, "onConfigurationChanged()");
	}
	

	
	private AndroidActivityWrapper		_aaw;
	private LocationController			_controller;

	
}

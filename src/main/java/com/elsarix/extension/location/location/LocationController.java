/*
 * Gives an extension context's activity location permission checks, availability and settings
 * checks, and the starting and stopping of location updates through the fused location provider.
 * startLocationMonitoring keeps the request in _request and saves it with LocationPersistentStore.
 * It passes the last known location to LocationReceiver, then either binds LocationUpdateService,
 * which starts updates with a notification once connected, or registers a broadcast PendingIntent
 * aimed at LocationReceiver. Settings check results reach the host as dispatched events, either
 * directly or through onActivityResult after a resolution dialog. Geofence and utility helpers are
 * created lazily and released in dispose, which also stops monitoring.
 */
package com.elsarix.extension.location.location;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;

import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.core.utils.Resources;
import com.elsarix.extension.location.LocationExtension;
import com.elsarix.extension.location.LocationPersistentStore;
import com.elsarix.extension.location.R;
import com.elsarix.extension.location.geofences.GeofenceController;
import com.elsarix.extension.location.permissions.Authorisation;
import com.elsarix.extension.location.receivers.LocationReceiver;
import com.elsarix.extension.location.services.LocationUpdateService;
import com.elsarix.extension.location.utils.Errors;
import com.elsarix.extension.location.utils.Logger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Gets activity callbacks through ActivityStateListener; here only onActivityResult acts, to
 * report the outcome of a settings resolution dialog.
 */
public class LocationController extends ActivityStateListener
{
    public static final String TAG = "LocationController";


    /**
     * Supplies the activity for every system call and is the channel through which events reach
     * the host.
     */
    protected IExtensionContext _extContext = null;

    /**
     * Null until geofences() first runs, and set back to null by dispose so a later call builds a
     * new controller.
     */
    private GeofenceController _geofences = null;
    /**
     * Built lazily by locationUtils() and released and nulled in dispose, like _geofences.
     */
    private LocationUtils _locationUtils = null;

    /**
     * Shared by the channel created on API 26 and later and by the notification builder, so the
     * notification lands in that channel.
     */
    private static final String CHANNEL_ID = "elsarix_location";

    private Authorisation _auth;
    /**
     * Read from the activity's manifest once at construction; every authorisation check and
     * request uses this same list.
     */
    private String[] _permissions;

    private FusedLocationProviderClient _locationClient;
    /**
     * Set by startLocationMonitoring and cleared by stopLocationMonitoring; startLocationUpdates
     * and the service connection callback both read it.
     */
    private LocationRequest _request = null;

    /**
     * Passed to startResolutionForResult and matched in onActivityResult to pick out the settings
     * dialog's result.
     */
    private static final int REQUEST_CHECK_SETTINGS = 4323459;


    //
    //
    ///////////////////////////////////
    //

    public LocationController( IExtensionContext context )
    {
        Logger.d(TAG, "LocationController()" );
        _extContext = context;
        _auth = new Authorisation(_extContext);
        _permissions = PermissionsHelper.getPermissionsFromManifest(_extContext.getActivity());
        // Made once here: starts use it, and stopLocationUpdates does even when monitoring never started.
        _locationClient = LocationServices.getFusedLocationProviderClient( _extContext.getActivity() );
    }


    /**
     * Releases both helpers, then stops monitoring, which removes broadcast updates and unbinds
     * the service if it is bound or binding.
     */
    public void dispose()
    {
        if (_geofences != null)
        {
            _geofences.dispose();
            _geofences = null;
        }
        if (_locationUtils != null)
        {
            _locationUtils.dispose();
            _locationUtils = null;
        }
        stopLocationMonitoring();
    }

    //
    //
    ///////////////////////////////////
    //   AUTHORISATION
    //

    public boolean hasAuthorisation()
    {
        Logger.d(TAG, "hasAuthorisation()" );
        return _auth.hasPermissions(_permissions);
    }


    /**
     * Checks run in order, so granted permissions give "authorised" even if an explanation would
     * also be advised; neither case gives "not_determined".
     */
    public String authorisationStatus()
    {
        Logger.d(TAG, "authorisationStatus()" );
        
        if (_auth.hasPermissions(_permissions))
        {
            return "authorised";
        }
        else if (_auth.shouldExplainPermissions(_permissions))
        {
            return "should_explain";
        }
        else
        {
            return "not_determined";
        }
    }


    /**
     * The type argument is only logged; the same manifest permission list is requested whatever
     * its value.
     */
    public boolean requestAuthorisation( String type )
    {
        Logger.d(TAG, "requestAuthorisation( %s )", type );
        return _auth.requestPermissions(_permissions);
    }



    //
    //
    ///////////////////////////////////
    //   LOCATION SERVICES



    public boolean isAvailable()
    {
        // Play services must report SUCCESS first; any other result returns false before the
        // providers are looked at.
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(_extContext.getActivity().getApplicationContext());

        if (resultCode != ConnectionResult.SUCCESS)
        {
            Logger.d( TAG, "Google Play services is NOT available." );
            return false;
        }

        boolean isGPSEnabled  = false;
        boolean isNetworkEnabled  = false;

        LocationManager locationManager = (LocationManager) _extContext.getActivity().getSystemService( Context.LOCATION_SERVICE );

        // getting GPS status
        try { isGPSEnabled = locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER ); }
        catch (Exception e) {}

        // An exception from either provider check leaves that flag false, so that provider counts
        // as off.
        try { isNetworkEnabled = locationManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER ); }
        catch (Exception e) {}

        // GPS alone is enough; the network provider counts only outside airplane mode. GPS off,
        // network on and airplane mode on gives false or false, which is false.
        return isGPSEnabled || (isNetworkEnabled && !isAirplaneModeOn(_extContext.getActivity()) );
    }


    /**
     * Gets the state of Airplane Mode.
     *
     * @return true if enabled.
     */
    @SuppressLint("NewApi")
    private static boolean isAirplaneModeOn(Context context) {

        // Settings.Global holds this value from API 17; older devices read Settings.System. A
        // missing value defaults to 0, which reads as off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            return Settings.Global.getInt( context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0 ) != 0;
        }
        else
        {
            return Settings.System.getInt( context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0 ) != 0;
        }
    }



    //
    //


    /**
     * Directs the user to the device Location Settings to allow
     * them to enable location services
     */
    public boolean displayLocationSettings()
    {
        // Returns true once the settings activity has been started; any exception, such as no
        // activity handling the intent, gives false.
        Logger.d(TAG, "displayLocationSettings()" );

        try
        {
            _extContext.getActivity().startActivity(new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS ));
            return true;

        }
        catch (Exception e)
        {
        }

        return false;
    }


    /**
     * Check that the current location service settings are valid/suitable for the given {@link LocationRequest}
     */
    public boolean checkLocationSettings( LocationRequest request )
    {
        // The return value only says the check was submitted. The outcome arrives later as a
        // location:settings:success or location:settings:failed event, or through onActivityResult
        // when a dialog is shown.
        Logger.d(TAG, "checkLocationSettings()" );

        try
        {
            LocationSettingsRequest settingsRequest = new LocationSettingsRequest.Builder()
                    .addLocationRequest( toGoogleLocationRequest(request) )
                    .build();

            SettingsClient client = LocationServices.getSettingsClient( _extContext.getActivity() );

            client.checkLocationSettings( settingsRequest )
                    .addOnSuccessListener( new OnSuccessListener<LocationSettingsResponse>()
                    {
                        @Override
                        public void onSuccess( LocationSettingsResponse locationSettingsResponse )
                        {
                            Logger.d( TAG, "checkLocationSettings(): onSuccess" );
                            // Location settings are satisfied.
                            _extContext.dispatchEvent( "location:settings:success", "" );
                        }

                    } )
                    .addOnFailureListener( new OnFailureListener()
                    {
                        @Override
                        public void onFailure( @NonNull Exception e )
                        {
                            Logger.d( TAG, "checkLocationSettings(): onFailure" );
                            if (e instanceof ResolvableApiException)
                            {
                                // Location settings are not satisfied, but this can be fixed
                                // by showing the user a dialog.
                                try
                                {
                                    // Show the dialog by calling startResolutionForResult(),
                                    // and check the result in onActivityResult().
                                    ResolvableApiException resolvable = (ResolvableApiException) e;
                                    // The user's answer comes back in onActivityResult under
                                    // REQUEST_CHECK_SETTINGS, which turns it into the success or
                                    // failed event.
                                    resolvable.startResolutionForResult(
                                                    _extContext.getActivity(),
                                                    REQUEST_CHECK_SETTINGS );

                                }
                                catch (IntentSender.SendIntentException sendEx)
                                {
                                    _extContext.dispatchEvent( "location:settings:failed", "" );
                                }
                            }
                            else
                            {
                                // Location settings are not satisfied. However, we have no way
                                // to fix the settings so we won't show the dialog.
                                _extContext.dispatchEvent( "location:settings:failed", "" );
                            }
                        }
                    } );

            return true;
        }
        catch (Exception e)
        {
            // A failure while building or submitting the check returns false, and no settings
            // event is dispatched.
            Errors.handleException(e);
        }

        return false;
    }


    /**
     * Without permission it returns false and leaves any earlier _request in place. _request is
     * set before updates start because the service connection callback reads it later.
     */
    public boolean startLocationMonitoring( LocationRequest request )
    {
        if (!hasAuthorisation())
        {
            return false;
        }

        _request = request;

        LocationPersistentStore locationStore = new LocationPersistentStore(_extContext.getActivity());
        // The request is saved before any update is requested, so it is stored even if starting
        // updates then fails.
        locationStore.setRequest(request);


        try
        {
            // The last known location comes asynchronously and can be null; it goes to
            // processLocation as received, independent of the updates started below.
            _locationClient.getLastLocation()
                    .addOnSuccessListener( new OnSuccessListener<Location>()
                    {
                        @Override
                        public void onSuccess( Location location )
                        {
	                        LocationReceiver.processLocation(location, _extContext.getActivity());
                        }
                    } );

            // In background mode this is true once binding has been asked for, not once updates
            // are running.
            return startLocationUpdates();
        }
        catch (SecurityException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }




    /**
     * Clears the request before stopping; the result is that of stopLocationUpdates, true unless
     * an exception was caught.
     */
    public boolean stopLocationMonitoring()
    {
        _request = null;

        return stopLocationUpdates();
    }


    //
    //
    //////////////////////////////////////////////////////
    //

    public GeofenceController geofences()
    {
        // Created on first use and reused until dispose.
        if (_geofences == null)
        {
            _geofences = new GeofenceController( _extContext );
        }

        return _geofences;
    }



    public LocationUtils locationUtils()
    {
        if (_locationUtils == null)
        {
            _locationUtils = new LocationUtils( _extContext );
        }

        return _locationUtils;
    }


    //
    //
    /////////////////////////////////////////////////////
    //


    private com.google.android.gms.location.LocationRequest toGoogleLocationRequest(
            LocationRequest request )
    {
        // Priority goes through priorityForRequest. An interval field of -1 leaves the library
        // default: interval 10000 with fastestInterval -1 sets only the interval.
        com.google.android.gms.location.LocationRequest locationRequest = new com.google.android.gms.location.LocationRequest();
        locationRequest.setPriority( request.priorityForRequest() );
        if (request.interval != -1)
        {
            locationRequest.setInterval( request.interval );
        }
        if (request.fastestInterval != -1)
        {
            locationRequest.setFastestInterval( request.fastestInterval );
        }
        if (request.maxWaitTime != -1)
        {
            locationRequest.setMaxWaitTime( request.maxWaitTime );
        }
        return locationRequest;
    }


    /**
     * On API 26 and later the low-importance channel is created on each call, with its sound
     * cleared, before the notification is built.
     */
    private Notification notificationForRequest( LocationRequest request )
    {
        Context context = _extContext.getActivity();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationManager nm = (NotificationManager) context
                    .getSystemService( Context.NOTIFICATION_SERVICE);

            NotificationChannel ch = new NotificationChannel( CHANNEL_ID, "Location",
                                                              NotificationManager.IMPORTANCE_LOW );
            ch.setSound( null, null );

            nm.createNotificationChannel( ch );
        }

        String packageName = context.getPackageName();
        // Tapping the notification opens the app's own launch activity; REORDER_TO_FRONT brings an
        // existing instance forward rather than stacking a new one.
        Intent notificationIntent = context.getPackageManager().getLaunchIntentForPackage( packageName );
        notificationIntent.addFlags( Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );

        PendingIntent pendingIntent = PendingIntent.getActivity( context, 0, notificationIntent, 0 );

        // The icon is chosen in this order: the drawable named in the request, then
        // ic_stat_elsarix_location_default, then ic_stat_elsarix_default, else the bundled
        // default. An empty notificationIconName falls through to the next choice.
        int iconId = R.drawable.ic_elsarix_location_notif_default;
        // hasResource is tried with the request's name first; when it fails, each fixed resource
        // name is tried in turn.
        if (Resources.hasResource( context.getPackageName(), "drawable", request.notificationIconName ))
        {
            Logger.d(TAG, "Using custom icon: %s", request.notificationIconName );
            iconId = Resources.getResourceIdByName( context.getPackageName(), "drawable", request.notificationIconName );
        }
        else if (Resources.hasResource( context.getPackageName(), "drawable", "ic_stat_elsarix_location_default" ))
        {
            Logger.d(TAG, "Using default icon resource: ic_stat_elsarix_location_default" );
            iconId = Resources.getResourceIdByName( context.getPackageName(), "drawable", "ic_stat_elsarix_location_default" );
        }
        else if (Resources.hasResource( context.getPackageName(), "drawable", "ic_stat_elsarix_default" ))
        {
            Logger.d(TAG, "Using default icon resource: ic_stat_elsarix_default" );
            iconId = Resources.getResourceIdByName( context.getPackageName(), "drawable", "ic_stat_elsarix_default" );
        }

        // The notification is ongoing, so it cannot be swiped away while the service uses it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder( context, CHANNEL_ID )
                .setContentText( request.notificationText )
                .setOngoing( true )
                .setSmallIcon( iconId )
                .setWhen( System.currentTimeMillis() )
                .setContentIntent( pendingIntent )
                ;
        // The high priority is applied only on API 16 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            builder.setPriority( NotificationCompat.PRIORITY_HIGH );
        }

        return builder.build();
    }




    //
    //
    /////////////////////////////////////////////////////
    //   LOCATION UPDATES

    private boolean startLocationUpdates()
    {
        // Expects _request to have been set by startLocationMonitoring; both exception kinds are
        // handed to Errors and give false.
        try
        {
            if (_request.persistInBackground)
            {
                Logger.d(TAG, "startLocationUpdates::STARTING FOREGROUND SERVICE" );
                // The first start only binds; updates begin in onServiceConnected. Once bound, a
                // new start sends the current request straight to the service.
                if (!_locationUpdateServiceBound)
                {
                    // Records a pending binding so stopLocationUpdates can unbind even before the
                    // connection arrives.
                    _locationUpdateServiceBinding = true;
                    _extContext.getActivity().bindService(new Intent( _extContext.getActivity(), LocationUpdateService.class ), _serviceConnection, Context.BIND_AUTO_CREATE);
                    return true;
                }
                else
                {
                    _locationUpdateService.startLocationUpdates(toGoogleLocationRequest(_request), notificationForRequest(_request));
                    return true;
                }
            }
            else
            {
                com.google.android.gms.location.LocationRequest locationRequest = toGoogleLocationRequest( _request );
		
				LocationReceiver.checkActions(_extContext.getActivity().getApplicationContext());
				
				Intent intent = new Intent( _extContext.getActivity(), LocationReceiver.class );
				intent.setAction( LocationReceiver.ACTION );
				// Request code 0, LocationReceiver.ACTION and FLAG_UPDATE_CURRENT give a
				// PendingIntent equal to the one stopLocationUpdates builds, which its removal
				// relies on.
				PendingIntent pendingIntent = PendingIntent.getBroadcast( _extContext.getActivity().getApplicationContext(), 0, intent,
				                                                          PendingIntent.FLAG_UPDATE_CURRENT );
				
				// A new request registered with the same PendingIntent replaces the earlier one,
				// so calling start again changes the settings rather than adding a second stream.
				_locationClient.requestLocationUpdates( locationRequest, pendingIntent );
				
                return true;
            }
        }
        catch (SecurityException e)
        {
            Errors.handleException(LocationExtension.context, e);
        }
        catch (Exception e)
        {
            Errors.handleException(LocationExtension.context, e);
        }
        return false;
    }



    private boolean stopLocationUpdates()
    {
        try
        {
            LocationReceiver.checkActions(_extContext.getActivity().getApplicationContext());
			
            Intent intent = new Intent( _extContext.getActivity(), LocationReceiver.class );
            intent.setAction( LocationReceiver.ACTION );
			
            // Component, action and request code must match startLocationUpdates for
            // removeLocationUpdates to find the registered PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getBroadcast( _extContext.getActivity().getApplicationContext(), 0, intent,
                                                                      PendingIntent.FLAG_UPDATE_CURRENT );
            // Broadcast updates are removed whichever mode was used. The service is stopped and
            // unbound only if it is bound; a binding still waiting for its connection is dropped.
            _locationClient.removeLocationUpdates( pendingIntent );
            if (_locationUpdateServiceBound)
            {
                // The service stops its own updates before it is unbound.
                _locationUpdateService.stopLocationUpdates();
                _extContext.getActivity().unbindService( _serviceConnection );
                _locationUpdateServiceBound = false;
            }
            else if (_locationUpdateServiceBinding)
            {
                _extContext.getActivity().unbindService( _serviceConnection );
                _locationUpdateServiceBinding = false;
            }
            return true;
        }
        catch (Exception e)
        {
            Errors.handleException(LocationExtension.context, e);
        }
        return false;
    }


    /**
     * True from onServiceConnected until stopLocationUpdates or onServiceDisconnected clears it;
     * it chooses between binding and calling the service directly.
     */
    private boolean _locationUpdateServiceBound = false;
    /** Set when bindService is called, cleared once the connection arrives or stop unbinds. */
    private boolean _locationUpdateServiceBinding = false;
    /**
     * Non-null only while connected; startLocationUpdates and stopLocationUpdates use it only when
     * the bound flag is true.
     */
    private LocationUpdateService _locationUpdateService = null;
    /**
     * A single instance, so unbindService is given the same connection that bindService
     * registered.
     */
    private ServiceConnection _serviceConnection = new ServiceConnection()
    {

        @Override
        public void onServiceConnected( ComponentName className, IBinder service )
        {
            Logger.d(TAG, "onServiceConnected" );
            // The binder is cast straight to LocationUpdateService.LocalBinder to reach the
            // service object.
            LocationUpdateService.LocalBinder binder = (LocationUpdateService.LocalBinder) service;
            _locationUpdateService = binder.getService();
            _locationUpdateServiceBound = true;
            _locationUpdateServiceBinding = false;
            // This uses whatever _request holds when the connection completes, which may be later
            // than the bindService call. A stop before then unbinds, so the connection never arrives.
            _locationUpdateService.startLocationUpdates(toGoogleLocationRequest( _request ), notificationForRequest(_request));
        }

        @Override
        public void onServiceDisconnected( ComponentName arg0 )
        {
            Logger.d(TAG, "onServiceDisconnected" );
            // Clearing the bound flag makes the next start bind again; _request is kept.
            _locationUpdateService = null;
            _locationUpdateServiceBound = false;
        }
    };


    //
    //
    //////////////////////
    //   ON RESUME

    @Override
    public void onResume()
    {

    }

    /**
     * Only REQUEST_CHECK_SETTINGS is handled; any result other than RESULT_OK, cancellation
     * included, dispatches location:settings:failed.
     */
    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        if (requestCode == REQUEST_CHECK_SETTINGS)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                _extContext.dispatchEvent( "location:settings:success", "" );
            }
            else
            {
                _extContext.dispatchEvent( "location:settings:failed", "" );
            }
        }
    }

}

/*
 * Holds, as plain public fields, the options of one monitoring request, read by LocationController
 * and saved by the persistent store. Its integer priority codes are local values that
 * priorityFromPriority maps to the fused location library's priorities.
 */
package com.elsarix.extension.location.location;

public class LocationRequest
{


    /**
     * Accuracy names kept as strings; the library priority is taken from the integer priority
     * field, not from these.
     */
    public static final String ACCURACY_BEST                    = "best";
    public static final String ACCURACY_BEST_FOR_NAVIGATION     = "bestForNavigation";
    public static final String ACCURACY_HUNDRED_METERS          = "hundredMeters";
    public static final String ACCURACY_KILOMETER               = "kilometer";
    public static final String ACCURACY_NEAREST_TEN_METERS      = "nearestTenMeters";
    public static final String ACCURACY_THREE_KILOMETERS        = "threeKilometers";

    /**
     * Local codes 0 to 3, not the library's own priority values.
     */
    public static final int PRIORITY_HIGH_ACCURACY              = 0;

    public static final int PRIORITY_BALANCED_POWER_ACCURACY    = 1;

    public static final int PRIORITY_LOW_POWER                  = 2;

    public static final int PRIORITY_NO_POWER                   = 3;


    //
    //
    //#################################################################


    public String accuracy;


    /**
     * When never assigned it stays 0, which maps to high accuracy.
     */
    public int priority;


    /**
     * In toGoogleLocationRequest, -1 leaves the library default; an unassigned field stays 0 and
     * is passed on as 0.
     */
    public int interval;


    public int fastestInterval;


    public int maxWaitTime;


    public String updateUrl = "";


    public String updateData = "";


    public int updateMinimumInterval = 0;


    public long lastUpdateTime = 0L;



    /**
     * Keep getting location updates even when app is not running
     */
    public boolean persistInBackground = true;


    public String notificationIconName = "";


    public String notificationText = "Monitoring location";






    //
    //
    //#################################################################



    public int priorityForRequest()
    {
        return priorityFromPriority( priority );
    }



    /**
     * Codes outside 0 to 3 fall back to balanced power accuracy; for example 7 gives the balanced
     * priority.
     */
    public static int priorityFromPriority( int priority )
    {
        switch (priority)
        {
            case PRIORITY_HIGH_ACCURACY:
                return com.google.android.gms.location.LocationRequest.PRIORITY_HIGH_ACCURACY;

            case PRIORITY_BALANCED_POWER_ACCURACY:
                return com.google.android.gms.location.LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;

            case PRIORITY_LOW_POWER:
                return com.google.android.gms.location.LocationRequest.PRIORITY_LOW_POWER;

            case PRIORITY_NO_POWER:
                return com.google.android.gms.location.LocationRequest.PRIORITY_NO_POWER;

        }

        return com.google.android.gms.location.LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
    }

}

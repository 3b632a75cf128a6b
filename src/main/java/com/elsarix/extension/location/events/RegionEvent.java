package com.elsarix.extension.location.events;

import com.elsarix.extension.location.geofences.Region;

public class RegionEvent
{
    public static final String START_MONITORING = "region:start:monitoring";
    public static final String STOP_MONITORING = "region:stop:monitoring";
    public static final String ENTER = "region:enter";
    public static final String EXIT = "region:exit";



    /**
     * Serialises a region as JSON for the region events. A null region yields "{}".
     */
    public static String formatForEvent( final Region region )
    {
        return (region == null) ? "{}" : region.toJSONObject().toString();
    }
}

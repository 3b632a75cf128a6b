// Replacement for Play services' LocationSettingsResponse: the settings check passed.
package com.google.android.gms.location;

public class LocationSettingsResponse
{
}

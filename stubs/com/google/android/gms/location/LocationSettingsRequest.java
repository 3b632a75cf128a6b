// Replacement for Play services' LocationSettingsRequest: the requests whose providers must be on.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

public class LocationSettingsRequest
{
	final List<LocationRequest> requests = new ArrayList<LocationRequest>();

	public static class Builder
	{
		private final LocationSettingsRequest _request = new LocationSettingsRequest();

		public Builder addLocationRequest( LocationRequest request )
		{
			_request.requests.add( request );
			return this;
		}

		public LocationSettingsRequest build() { return _request; }
	}
}

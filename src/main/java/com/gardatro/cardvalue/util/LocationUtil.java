/*
 * Reads the device's last known position from the best enabled provider for fine accuracy at low
 * power and converts it to a maps GeoPoint. getNowGeoPoint and getNowLoaction both go through
 * getLocationProvider, which catches its own exceptions and returns null when no fix is available.
 */
package com.gardatro.cardvalue.util;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.google.android.maps.GeoPoint;

public class LocationUtil {

	static private String tag = "===locaiton";

	static public GeoPoint getNowGeoPoint(Context mContext) {
		Location location = getLocationProvider(mContext);
		GeoPoint gp = getGeoByLocation(location);
		return gp;
	}

	static public Location getNowLoaction(Context mContext) {
		Location location = null;
		try {
			location = getLocationProvider(mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return location;
	}

	/**
	 * Returns null for a null location. Example: latitude 39.9042 becomes 39904200.0 and then the
	 * int 39904200; the cast truncates toward zero, so -1.5 microdegrees becomes -1.
	 */
	static public GeoPoint getGeoByLocation(Location location) {
		GeoPoint gp = null;
		if (location != null) {
			Log.d(tag, "the lat is " + location.getLatitude());
			Log.d(tag, "the longitude is " + location.getLongitude());

			// GeoPoint works in microdegrees
			double geoLatitude = location.getLatitude() * 1e6;
			double geoLongitude = location.getLongitude() * 1e6;

			gp = new GeoPoint((int) geoLatitude, (int) geoLongitude);
			Log.d(tag, "the lat is " + geoLatitude);
			Log.d(tag, "the longitude is " + geoLongitude);
		}
		return gp;
	}

	static public Location getLocationProvider(Context mContext) {

		LocationManager lm = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		Location mylocaiton = null;
		try {
			Criteria mCriteria = new Criteria();

			mCriteria.setAccuracy(Criteria.ACCURACY_FINE);
			mCriteria.setAltitudeRequired(false);
			mCriteria.setBearingRequired(false);
			mCriteria.setCostAllowed(true);
			mCriteria.setPowerRequirement(Criteria.POWER_LOW);

			// With enabledOnly true, only enabled providers are considered, and null comes back
			// when none matches; getLastKnownLocation then throws on the null name, and the catch
			// below makes the method return null.
			String provider = lm.getBestProvider(mCriteria, true);
			Log.d(tag, "the best provider is " + provider);
			// Asks for no new fix, so the result can be old, or null when the provider has never
			// had a fix.
			mylocaiton = lm.getLastKnownLocation(provider);

			if (mylocaiton != null) {
				Log.d(tag, "the lat is " + mylocaiton.getLatitude());
				Log.d(tag, "the longitude is " + mylocaiton.getLongitude());
			} else {
				Log.d(tag, "the location  is  null ");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mylocaiton;

	}
}

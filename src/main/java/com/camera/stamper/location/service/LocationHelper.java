/*
 * Turns the device position into LocationInfo addresses and hands them to one registered listener
 * through a process-wide singleton. requestLocation uses the network provider's last known fix or
 * else subscribes to updates. Either path reaches reverseGeocode, which refills the shared list,
 * calls the listener and removes the update subscription. When geocoding throws, startRetry polls
 * the fused provider's last location on a background thread, but only after connect() has seen the
 * API client connect. getLocations returns that same list object, so callers see it cleared and
 * refilled by later lookups.
 */
package com.camera.stamper.location.service;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;
import com.syderia.MainApplication;
import com.camera.stamper.location.model.LocationInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationHelper {

    /**
     * Created lazily by getInstance, which checks for null both outside and inside the class lock.
     */
    private static LocationHelper instance;
    private Context context;

    private GoogleApiClient apiClient;
    /**
     * Set to true only in onConnected; it is the gate that startRetry checks before polling.
     */
    private boolean locationReady = false;

    private Geocoder geocoder;

    private List<LocationInfo> locations;
    private OnAddressesListener listener;
    private LocationManager locationManager;
    /**
     * Counts poll attempts in the current retry run and is reset to zero by startRetry.
     */
    private int retryCount = 0;

    public static interface OnAddressesListener {
        public void onAddressesFound(List<LocationInfo> addresses);
    }

    public static LocationHelper getInstance() {
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null) {
                    instance = new LocationHelper();
                }
            }
        }

        return instance;
    }

    /**
     * The singleton keeps the application context rather than an activity's. The default locale
     * sets the language of the returned place names.
     */
    private LocationHelper() {
        context = MainApplication.getInstance().getApplicationContext();
        geocoder = new Geocoder(context, Locale.getDefault());
        locations = new ArrayList<>();
    }

    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // A null fix is ignored, and updates stay registered until a geocode actually runs.
            if (location != null) {
                reverseGeocode(location.getLatitude(), location.getLongitude());
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    private void reverseGeocode(double latitude, double longitude) {
        try {
            // Cleared first, so a failed lookup leaves the list empty instead of holding the
            // previous address.
            locations.clear();

            // Asks for at most one result, so each lookup yields zero or one entry; an empty
            // result still reaches the listener as an empty list.
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            for (Address a : addresses) {
                String country = a.getCountryName();
                String locality = a.getLocality();
                String thoroughfare = a.getThoroughfare();
                String featureName = a.getFeatureName();

                LocationInfo loc = new LocationInfo(country, locality, thoroughfare, featureName);
                locations.add(loc);
            }

            // The listener receives the helper's own list, which the next lookup clears.
            if (this.listener != null)
                listener.onAddressesFound(this.locations);

        } catch (Exception e) {
            e.printStackTrace();

            // Any exception, including a geocoder I/O failure, falls back to polling the fused
            // provider.
            startRetry();

        } finally {
            // Runs after both success and failure, so an update subscription made by
            // requestLocation ends after the first geocode attempt.
            if (locationManager != null)
                locationManager.removeUpdates(locationListener);
        }
    }

    /**
     * Tries the fused provider's last location once a second. It stops after the first non-null
     * result is geocoded, after 50 attempts (about 50 seconds), or on any exception. If that
     * geocode fails in turn, a fresh poller starts with the count reset.
     */
    private class LocationPoller implements Runnable {

        @Override
        public void run() {
            boolean doWork = true;

            while (doWork) {
                try {
                    Task<Location> locationTask =
                            LocationServices.getFusedLocationProviderClient(context).getLastLocation();
                    retryCount += 1;

                    // The one-second wait comes before the result is read. Task.getResult throws
                    // if the task has not finished, and that exception ends polling through the
                    // catch.
                    Thread.sleep(1000);

                    if (locationTask != null && locationTask.getResult() != null) {
                        reverseGeocode(locationTask.getResult().getLatitude(), locationTask.getResult().getLongitude());
                        doWork = false;
                    }

                    if (retryCount >= 50)
                        doWork = false;

                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    }

    // poll the fused location provider in the background once the API client is connected
    private void startRetry() {
        // clean up last failed state
        locations.clear();
        retryCount = 0;

        // Before onConnected, no poll starts, so the list stays empty and the listener is not
        // called.
        if (!locationReady)
            return;

        new Thread(new LocationPoller()).start();
    }

    public void setCallback(LocationHelper.OnAddressesListener l) {
        this.listener = l;
    }

    /**
     * Matches on the composed address line, not the title, so it can match what the adapter shows
     * for unselected rows.
     */
    public boolean hasLocation(String locationTitle) {
        for (LocationInfo info : locations) {
            if (TextUtils.equals(info.getAddressLine(), locationTitle)) {
                return true;
            }
        }

        return false;
    }

    public List<LocationInfo> getLocations() {
        return this.locations;
    }

    /**
     * Must run, and the client must connect, before a geocode failure for the retry path to work.
     * The suspended and failed callbacks do nothing, so a failed connection leaves locationReady
     * false.
     */
    public void connect() {
        apiClient = new GoogleApiClient.Builder(context).addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {

            @Override
            public void onConnectionSuspended(int i) {
            }

            @Override
            public void onConnected(Bundle bundle) {
                locationReady = true;
            }

        }).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
            }
        }).
                addApi(LocationServices.API).
                build();

        // launch
        apiClient.connect();
    }

    /**
     * Queries only the network provider. Without a location permission, LocationManager throws a
     * SecurityException from these calls.
     */
    public void requestLocation() {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location lastKnown = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (lastKnown != null) {
            reverseGeocode(lastKnown.getLatitude(), lastKnown.getLongitude());
        } else {
            // updates every 2000 ms or 1 m of movement
            locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER, 2000, 1, locationListener);
        }
    }

}

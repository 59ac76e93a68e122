// Stand-in for the Baidu location SDK (com.baidu.location.LocationClient): hands on to the platform. A fix is
// the last known location, reverse-geocoded with android.location.Geocoder.
package com.baidu.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private Context context;
    private LocationClientOption option;
    private List<BDLocationListener> listeners = new ArrayList<>();
    private Handler handler = new Handler(Looper.getMainLooper());

    /** Sends one fix to the listeners, then comes again after the scan span when it is 1000 ms or more. */
    private Runnable fixTask = new Runnable() {
        @Override
        public void run() {
            // Coordinates come straight from the platform provider and the option's coordinate
            // type is never applied, unlike the Baidu SDK, which converts fixes to the requested
            // type.
            BDLocation location = readLocation();
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (option != null && option.getScanSpan() >= 1000) {
                handler.postDelayed(this, option.getScanSpan());
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /**
     * Posts a fix on the main looper.
     */
    public void start() {
        handler.post(fixTask);
    }

    /**
     * Removes the pending fixes.
     */
    public void stop() {
        handler.removeCallbacks(fixTask);
    }

    /**
     * The first last known location of the enabled providers, with its address; null when there
     * is none. A geocoder failure keeps the coordinates and leaves the address fields null.
     */
    @SuppressLint("MissingPermission")
    private BDLocation readLocation() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        for (String provider : locationManager.getProviders(true)) {
            location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                break;
            }
        }
        if (location == null) {
            return null;
        }

        Address address = null;
        try {
            List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                address = addresses.get(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (address == null) {
            return new BDLocation(location.getLatitude(), location.getLongitude(), null, null, null, null);
        }
        return new BDLocation(location.getLatitude(), location.getLongitude(), address.getAdminArea(),
                address.getLocality(), address.getSubLocality(), address.getAddressLine(0));
    }
}

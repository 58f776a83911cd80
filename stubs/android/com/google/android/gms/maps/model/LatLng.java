// Stand-in for com.google.android.gms.maps.model.LatLng (Google Maps, play-services-maps). The served play-services-maps draws through the Google Play
// services app, which is not here (getMapAsync would never answer), so the map is a plain stand-in that keeps the
// markers and camera the app sets.
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}

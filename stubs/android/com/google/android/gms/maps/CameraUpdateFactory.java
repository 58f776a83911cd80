// Stand-in for com.google.android.gms.maps.CameraUpdateFactory (Google Maps, play-services-maps). The served play-services-maps draws through the Google Play
// services app, which is not here (getMapAsync would never answer), so the map is a plain stand-in that keeps the
// markers and camera the app sets.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(new CameraPosition(latLng, zoom));
    }
}

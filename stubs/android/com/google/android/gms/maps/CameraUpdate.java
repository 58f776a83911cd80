// Stand-in for com.google.android.gms.maps.CameraUpdate (Google Maps, play-services-maps). The served play-services-maps draws through the Google Play
// services app, which is not here (getMapAsync would never answer), so the map is a plain stand-in that keeps the
// markers and camera the app sets.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}

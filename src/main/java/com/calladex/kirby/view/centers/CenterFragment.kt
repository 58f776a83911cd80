/*
 * Shows company centers as markers on a Google map and moves the camera to the user's last known
 * location, a fixed fallback point, or a tapped center. The fragment gets its CentersViewModel
 * from Koin, asks for the map twice, and requests fine location permission when the view is
 * created. One map callback only stores the map and positions the camera. The other subscribes to
 * the view model's LiveData and draws markers once centers arrive. onResume must have run with
 * permission granted before onMapReady reads the location manager and provider it sets.
 */
package com.calladex.kirby.view.centers

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Criteria
import android.location.LocationManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.calladex.kirby.R
import com.calladex.shopperassistant.domain.model.Center
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import org.koin.androidx.viewmodel.ext.android.getViewModel

class CenterFragment : Fragment(), OnMapReadyCallback {

    private lateinit var map: GoogleMap
    private lateinit var viewModel: CentersViewModel
    private lateinit var locationProvider: String
    private lateinit var locationManager: LocationManager
    /**
     * Zoom level used by every camera move in this fragment.
     */
    private val DEFAULT_ZOOM = 16f
    /**
     * Request code passed to requestPermissions for the fine location request.
     */
    val MY_PERMISSIONS_REQUEST_LOCATION = 99

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Resolved here so the view model exists before onViewCreated calls onLoadCenters.
        viewModel = getViewModel()
        return inflater.inflate(R.layout.center_fragment, container, false)
    }

    override fun onResume() {
        super.onResume()
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            locationManager =
                requireActivity().getSystemService(Context.LOCATION_SERVICE) as LocationManager

            // Passing false lets a disabled provider be chosen; the !! throws if no provider name
            // comes back.
            locationProvider = locationManager.getBestProvider(Criteria(), false)!!

            locationManager.getLastKnownLocation(locationProvider)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws if the layout has no SupportMapFragment with id map.
        val mapFragment =
            childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment;
        mapFragment.getMapAsync(this);
        checkLocationPermission()

        // The observer is registered only once the map is ready, since the lateinit property
        // throws otherwise.
        val owner = viewLifecycleOwner
        mapFragment.getMapAsync { googleMap ->
            map = googleMap
            // Tied to the view lifecycle, so the observer is removed when the view is destroyed
            // and added again on recreation.
            viewModel.state.observe(owner) {
                when (it) {
                    is UIMaps.CentersLoaded -> {
                        for (center in it.center) {
                            val coord = LatLng(center.latitud.toDouble(), center.longitud.toDouble())
                            val locationCenterOption =
                                MarkerOptions().position(coord).title(center.name)
                            // The Center is kept on the marker so onMarkerClick can read its
                            // coordinates back.
                            map.addMarker(locationCenterOption).tag = center
                            // Set again on each pass with the same handler, so the listener in
                            // effect is always onMarkerClick.
                            map.setOnMarkerClickListener { marker -> onMarkerClick(marker) }

                            // Only the center whose literalCenter matches the main center moves
                            // the camera, so the map opens focused on the user's own center when
                            // it is in the list.
                            if (it.mainCenter?.literalCenter == center.literalCenter) {
                                val cameraUpdate =
                                    CameraUpdateFactory.newLatLngZoom(coord, DEFAULT_ZOOM)
                                map.moveCamera(cameraUpdate)
                            }
                        }
                    }
                    else -> {}
                }
            }
        }
        // The result arrives asynchronously through state, which the map callback above observes.
        viewModel.onLoadCenters()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            // Depends on locationManager and locationProvider being initialised by onResume under
            // the same permission check; a null location leaves the camera unchanged.
            val location = locationManager.getLastKnownLocation(locationProvider)
            if (location != null) {
                val cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                    LatLng(
                        location.latitude,
                        location.longitude
                    ), DEFAULT_ZOOM
                )
                map.moveCamera(cameraUpdate)
            }
        } else {
            // Without permission the camera goes to fixed coordinates instead.
            val cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                LatLng(
                    41.9764093,
                    2.8165936
                ), DEFAULT_ZOOM
            )
            map.moveCamera(cameraUpdate)
        }
    }

    /**
     * Returns true when fine location is already granted. Otherwise it starts the system request
     * with MY_PERMISSIONS_REQUEST_LOCATION and returns false; both branches send the same request.
     */
    fun checkLocationPermission(): Boolean {
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            != PackageManager.PERMISSION_GRANTED
        ) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    requireActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {

                ActivityCompat.requestPermissions(
                    requireActivity(),
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    MY_PERMISSIONS_REQUEST_LOCATION
                )


            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(
                    requireActivity(),
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    MY_PERMISSIONS_REQUEST_LOCATION
                )
            }
            return false
        } else {
            return true
        }
    }

    fun onMarkerClick(marker: Marker): Boolean {
        // Every marker added by this fragment carries a Center tag, so the cast holds for them.
        val center = marker.tag as Center
        val cameraUpdate = CameraUpdateFactory.newLatLngZoom(
            LatLng(
                center.latitud.toDouble(),
                center.longitud.toDouble()
            ), DEFAULT_ZOOM
        )
        map.moveCamera(cameraUpdate)
        // Returning true consumes the click, so the map's default marker behaviour does not run
        // after this camera move.
        return true
    }
}

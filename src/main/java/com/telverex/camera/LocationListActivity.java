/*
 * Lets the user pick a nearby place and returns it to the caller. On start it checks location
 * permissions; then a NimLocationManager fix records the current coordinates and city and runs an
 * AMap POI search around them. The search callback fills the RecyclerView with a LocationAdapter,
 * and a click on an item returns that PoiItem under "data" with RESULT_OK. Typing in the keyword
 * field reruns the search with the stored coordinates and city, so a search typed before the first
 * fix uses 0,0 and an empty city.
 */
package com.telverex.camera;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.telverex.R;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.nim_demo.location.helper.NimLocationManager;
import com.telverex.app.utils.ToastUtils;
import com.telverex.app.utils.permissionUtils.PermissionUtils;
import com.telverex.camera.adapter.LocationAdapter;

import java.util.ArrayList;
import java.util.Arrays;

public class LocationListActivity extends BaseActivity {
    private NimLocationManager locationManager;
    private RecyclerView rvAddress;
    private final String[] locationPermission = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Last known fix, kept so keyword searches can reuse it; these stay at zero and empty until
     * the location callback first fires.
     */
    private Double currentLat = 0D;
    private Double currentLon = 0D;
    private String currentCity = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_list);
        initView();
        checkPermission();
    }


    private void checkPermission() {
        // Location is requested at once only when both coarse and fine permissions are held;
        // otherwise the permission result decides, and a refusal only shows a toast and leaves the
        // list empty.
        if (PermissionUtils.hasPermission(this, Arrays.asList(locationPermission))) {
            requestLocation();
        } else {
            PermissionUtils.requestPermission(this, false, (isSuc) -> {
                if (isSuc) {
                    requestLocation();
                } else {
                    ToastUtils.showToast(this, "未授予定位权限.");
                }
            }, locationPermission);
        }
    }

    private void requestLocation() {
        // This progress dialog is closed only in the POI search callbacks, so it stays up until
        // the first search after a fix answers.
        showCircleDialog(this);

        // The manager is built once and reused on later calls; each fix it reports updates the
        // stored position and starts a new nearby search.
        if (locationManager == null) {
            locationManager = new NimLocationManager(this, location -> {
                if (location != null) {
                    currentLat = location.getLatitude();
                    currentLon = location.getLongitude();
                    currentCity = location.getCityName();
                    searchPoi(new LatLonPoint(location.getLatitude(), location.getLongitude()), location.getCityName(), "");
                }
            });
        }
        locationManager.activate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location updates so no further fixes start searches once the activity is gone.
        if (locationManager != null) {
            locationManager.deactive();
        }
    }

    private void searchPoi(LatLonPoint point, String city, String key) {
        PoiSearch.Query query;
        // An empty key gives a query with no keyword and only the city, which together with the
        // bound below lists whatever lies nearby.
        if (TextUtils.isEmpty(key)) {
            query = new PoiSearch.Query("", "", city);
        } else {
            query = new PoiSearch.Query(key, "", city);
        }
        // Only the first page of up to 50 results is fetched; no later pages are requested.
        query.setPageSize(50);
        query.setPageNum(0);
        try {
            PoiSearch poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult result, int rcode) {
                    dismissCircleDialog();
                    // When the search fails or finds nothing the adapter is left unchanged, so the
                    // previous list stays on screen.
                    if (result != null && result.getPois().size() > 0) {
                        ArrayList<PoiItem> list = result.getPois();
                        rvAddress.setAdapter(new LocationAdapter(LocationListActivity.this, list, (pos, item) -> {
                            // The picked PoiItem goes back to the caller in the "data" extra and
                            // the activity closes.
                            setResult(RESULT_OK, new Intent().putExtra("data", item));
                            finish();
                        }));
                    }
                }

                @Override
                public void onPoiItemSearched(PoiItem poiItem, int rcode) {
                    dismissCircleDialog();
                }
            });

            // Only nearby searches are limited to a 1000-metre circle around the point; keyword
            // searches cover the whole city.
            if (TextUtils.isEmpty(key)) {
                poiSearch.setBound(new PoiSearch.SearchBound(point, 1000, true));
            }
            poiSearch.searchPOIAsyn();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initView() {
        findViewById(R.id.btnBack).setOnClickListener(v -> {
            onBackPressed();
        });
        rvAddress = findViewById(R.id.rvAddress);
        rvAddress.setLayoutManager(new LinearLayoutManager(this));
        rvAddress.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        EditText et_poi_key = findViewById(R.id.et_poi_key);
        et_poi_key.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, final int start, int before, int count) {
                // Every text change starts a new search; clearing the field, or leaving only
                // spaces, falls back to the nearby search with no keyword.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    searchPoi(new LatLonPoint(currentLat, currentLon), currentCity, "");
                } else {
                    searchPoi(new LatLonPoint(currentLat, currentLon), currentCity, s.toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}

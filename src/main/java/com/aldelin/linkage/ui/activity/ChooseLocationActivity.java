package com.aldelin.linkage.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.ClueApi;
import com.aldelin.linkage.api.entity.AreaThemeLabel;
import com.aldelin.linkage.api.entity.Gps;
import com.aldelin.linkage.api.entity.Information;
import com.aldelin.linkage.api.response.AreaLabelResponse;
import com.aldelin.linkage.api.response.ResponseCallback;
import com.aldelin.linkage.util.CoordinateUtil;
import com.aldelin.linkage.util.ListUtils;
import com.aldelin.linkage.widget.ActionBarHost;
import com.aldelin.mobilelibrary.exception.ApiException;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

/**
 * The place of a clue: the map at the device's fix and its address. Confirming asks the backend
 * for the area and themes at that point (findThemeContentByPoint) and returns them with the place
 * in the extras tag_location, tag_longitude, tag_latitude (bd09ll), tag_department_no,
 * tag_org_name and tag_theme_list (when the area has themes).
 */
public class ChooseLocationActivity extends ActionBarActivity implements BDLocationListener {

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private TextView mAddressView;
    private LocationClient mLocClient;
    private BDLocation mLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_location);
        setTitle(R.string.choose_location_title);
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        mAddressView = (TextView) findViewById(R.id.address);
        mActionBarHost.addRightButton(new ActionBarHost.ActionBarButton(getString(R.string.confirm), 0,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirm();
                    }
                }));

        mLocClient = newOneFixClient(this, this);
        mLocClient.start();
    }

    /**
     * A location client, not yet started, for a single fix (scan span 0) in bd09ll with an
     * address, reported to listener.
     */
    static LocationClient newOneFixClient(Context context, BDLocationListener listener) {
        LocationClient client = new LocationClient(context);
        client.registerLocationListener(listener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(0);
        option.setIsNeedAddress(true);
        client.setLocOption(option);
        return client;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (isFinishing() || location == null) {
            return;
        }
        mLocClient.stop();
        mLocation = location;
        mBaiduMap.setMyLocationData(new MyLocationData.Builder()
                .latitude(location.getLatitude()).longitude(location.getLongitude()).build());
        LatLng here = new LatLng(location.getLatitude(), location.getLongitude());
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder().target(here).zoom(18).build()));
        mAddressView.setText(location.getAddrStr());
    }

    private void confirm() {
        if (mLocation == null) {
            toastIfResumed(R.string.locating);
            return;
        }
        findArea(this, mLocation.getLatitude(), mLocation.getLongitude(), mLocation.getAddrStr(), new AreaListener() {
            @Override
            public void onArea(Intent data) {
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    /** Takes the area found at a place. */
    interface AreaListener {

        /** @param data the place and its area in the extras named in the class comment */
        void onArea(Intent data);
    }

    /**
     * Asks the backend for the area and themes at this bd09ll place (findThemeContentByPoint with
     * the point converted to WGS84). An area with a department number goes to listener; without one
     * the area is not served and activity shows so; a failed request shows its error. Only
     * activity's finishing is checked.
     */
    static void findArea(final ActionBarActivity activity, final double latitude, final double longitude,
                         final String address, final AreaListener listener) {
        Gps gps = CoordinateUtil.bd09ToWgs84(latitude, longitude);
        ClueApi.findThemeContentByPoint(activity, gps.getWgLon(), gps.getWgLat(), Information.INFOTYPE_CLUE,
                new ResponseCallback<AreaLabelResponse>() {
                    @Override
                    public void onSuccess(AreaLabelResponse result) {
                        if (activity.isFinishing()) {
                            return;
                        }
                        if (!result.isSuccess()) {
                            activity.toastIfResumed(result.getErrorMessage());
                            return;
                        }
                        AreaThemeLabel area = result.response.getModule();
                        if (area == null || TextUtils.isEmpty(area.departmentNo)) {
                            activity.toastIfResumed(R.string.not_open_area);
                        } else {
                            Intent data = new Intent();
                            data.putExtra("tag_location", address);
                            data.putExtra("tag_longitude", longitude);
                            data.putExtra("tag_latitude", latitude);
                            data.putExtra("tag_department_no", area.departmentNo);
                            data.putExtra("tag_org_name", area.orgName);
                            if (!ListUtils.isEmpty(area.themeContentMobileVo)) {
                                data.putParcelableArrayListExtra("tag_theme_list", area.themeContentMobileVo);
                            }
                            listener.onArea(data);
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        activity.toastIfResumed(e.getErrorMessage());
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mLocClient.stop();
        mMapView.onDestroy();
        super.onDestroy();
    }
}

/*
 * Shows the user's current position on a map and lets them submit a sign-in for it, above a paged
 * list of their past sign-ins. The location client reports a fix about every second to
 * LocationReceiver, which stores the latest coordinates, address and locData in fields, redraws
 * the address bubble and centers the map on the first fix. doSign reads those fields, converts the
 * position to WGS84 and posts both coordinate pairs; on success it refreshes the history list. The
 * list loads pages of ten through the adapter's refresh and load-more callbacks, which both end in
 * loadPublicPageData.
 */
package com.aldelin.linkage.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.ClueApi;
import com.aldelin.linkage.api.entity.Gps;
import com.aldelin.linkage.api.entity.HistorySignEntity;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.ResponseCallback;
import com.aldelin.linkage.api.response.UserPositionListResponse;
import com.aldelin.linkage.util.CoordinateUtil;
import com.aldelin.linkage.widget.ActionBarHost;
import com.aldelin.mobilelibrary.exception.ApiException;
import com.aldelin.mobilelibrary.util.NetworkUtil;
import com.aldelin.mobilelibrary.widget.list.BaseListAdapter;
import com.aldelin.mobilelibrary.widget.list.PtrLazyListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 签到
 */
public class UserSignInActivity extends ActionBarActivity implements
        View.OnClickListener {

    // 定位相关
    private MapView mMapView;
    /**
     * Set in initBaidMap and cleared in onDestroy; the listener draws the location marker and the
     * address info window on it.
     */
    private BaiduMap mBaiduMap;
    private LocationClient mLocClient;
    /**
     * Created with the activity so it already exists when initBaidMap registers it on the location
     * client.
     */
    private LocationReceiver myListener = new LocationReceiver();
    /**
     * True until the first fix arrives; the listener uses it to animate the camera only once, so
     * the fixes that follow every second do not pull the map back to the user.
     */
    private boolean isFirstLoc = true;
    /**
     * Stays null until the first location callback; doSign treats null as no fix and refuses to
     * sign in.
     */
    private MyLocationData locData = null;
    private TextView addressText;
    /**
     * Latest fix in the bd09ll coordinate type requested in initBaidMap, overwritten on each
     * callback; doSign sends these values.
     */
    private double latitude;
    private double longitude;
    /**
     * Address string of the latest fix, shown in the info window and sent with the sign-in.
     */
    private String selectAddress;
    private PtrLazyListView ptrLazyListView;
    private BaseListAdapter<HistorySignEntity> adapter;
    /**
     * True while an addUserPosition request is in flight, so repeated taps are turned away; the
     * request callbacks clear it.
     */
    private boolean mSendingData;

    private ArrayList<HistorySignEntity> mHistoryList;

    /**
     * Adds the right-hand action bar button, whose own listener starts a sign-in.
     */
    private void initActionBar() {
        ActionBarHost.ActionBarButton actionItem = new ActionBarHost.ActionBarButton(
                getString(R.string.user_sign_authentication), 0,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        doSign();
                    }
                });
        mActionBarHost.addRightButton(actionItem);
    }

    // 百度地图相关
    private void initBaidMap() {
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        mLocClient = new LocationClient(getApplicationContext());
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();

        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Requests a new fix every 1000 ms, so the listener runs about once a second while the
        // client is started; setIsNeedAddress is what gives getAddrStr a value for selectAddress.
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);

        mLocClient.setLocOption(option);
        // Callbacks begin once the client starts; onDestroy stops them.
        mLocClient.start();
    }

    /**
     * The adapter asks for pages of 10 and routes pull-to-refresh and load-more into loadPageData,
     * with isRefresh telling later code whether to replace or append rows.
     */
    private void initView() {
        ptrLazyListView = (PtrLazyListView) findViewById(R.id.ptr_lazy_list_view);
        adapter = new HistorySignAdapter(this, ptrLazyListView);
        adapter.setPageSize(10);
        adapter.setOnLoadListener(new BaseListAdapter.OnLoadListener() {
            @Override
            public void onRefresh(int page, int pageSize) {
                loadPageData(page, pageSize, true);
            }

            @Override
            public void onLoadMore(int page, int pageSize) {
                loadPageData(page, pageSize, false);
            }
        });
        ptrLazyListView.setAdapter(adapter);
        // Triggers the first load through onRefresh, before the map or any location exists.
        adapter.refresh();
    }

    private void loadPageData(int currentPage, int pageSize, boolean isRefresh) {
        loadPublicPageData(currentPage, pageSize, isRefresh);
    }

    /**
     * Requests one page of this user's past sign-ins; the callback captures the final isRefresh to
     * choose between replace and append and to pick which failure the adapter reports.
     */
    private void loadPublicPageData(int currentPage, int pageSize,
                                    final boolean isRefresh) {
        ClueApi.findUserPositionsByUserIdForPage(this, user.getId(),
                currentPage, pageSize,
                new ResponseCallback<UserPositionListResponse>() {
                    @Override
                    public void onResponse(UserPositionListResponse response) {
                        // Responses that arrive after the activity has begun finishing are ignored
                        // and leave the adapter untouched.
                        if (!isFinishing()) {
                            if (response.isSuccess()) {
                                onDataSuccess(response, isRefresh);
                            } else {
                                toastIfResumed(response.getErrorMessage());
                                onDataError(isRefresh);
                            }
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        onDataError(isRefresh);
                    }
                });

    }

    /**
     * Reports the failure to the adapter for the operation that was running: refresh or load-more.
     */
    private void onDataError(boolean isRefresh) {
        if (isRefresh) {
            adapter.refreshFailed();
        } else {
            adapter.loadMoreFailed();
        }
    }

    private void onDataSuccess(UserPositionListResponse response,
                               boolean isRefresh) {
        // A successful response without a module counts as a failure. Example: a refresh returning
        // 10 rows replaces the list, then a load-more returning 3 rows appends them for 13 in all.
        if (response.isSuccess() && response.response.getModule() != null) {
            if (isRefresh) {
                adapter.setData(response.response.getModule().rows);
            } else {
                adapter.appendData(response.response.getModule().rows);
            }
        } else {
            onDataError(isRefresh);
        }
    }

    /**
     * 签到
     */
    public void doSign() {
        // The checks run in order: no fix yet, a request already in flight, then no network; each
        // shows a toast and returns without touching mSendingData.
        if (locData == null) {
            toastIfResumed("定位失败，请确保当前打开GPS.");
            return;
        }
        if (mSendingData) {
            toastIfResumed(R.string.errcode_have_accessing);
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(this)) {
            toastIfResumed(R.string.errcode_network_unavailable);
            return;
        }
        // Set before sending, so a second tap during the request hits the in-flight guard above.
        mSendingData = true;
        // Converts the stored bd09ll pair to WGS84; the request carries both, the bd09ll pair as
        // longitude then latitude and the converted pair as wgLon then wgLat.
        Gps wgGps = CoordinateUtil.bd09ToWgs84(latitude, longitude);
        // 提交服务器
        ClueApi.addUserPosition(this, user.getId(), user.getMobile(),
                selectAddress, user.getPcUserId(), longitude, latitude,
                wgGps.getWgLon(), wgGps.getWgLat(),
                new ResponseCallback<BooleanResponse>() {
                    @Override
                    public void onResponse(BooleanResponse response) {
                        if (!isFinishing()) {
                            if (response.isSuccess()
                                    && response.response.getModule()) {
                                // Reloads the history through onRefresh so the list shows the new
                                // sign-in.
                                adapter.refresh();
                                toastIfResumed("签到成功");
                            } else {
                                toastIfResumed(response.getErrorMessage());
                            }
                            mSendingData = false;
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        toastIfResumed(e.getErrorMessage());
                        mSendingData = false;
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // Routes the right_btn id to doSign, the same action the action bar button's own listener
        // runs.
        switch (view.getId()) {
            case R.id.right_btn:// 签到
                doSign();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_sign_in);
        setTitle(getString(R.string.user_location));
        needSession();
        initActionBar();
        initView();
        // The map and location client start last, after the history list has begun loading.
        initBaidMap();
    }

    @Override
    protected void onDestroy() {
        // Stopping the client first ends the periodic callbacks before the map is torn down.
        mLocClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mBaiduMap = null;
        // Clearing mMapView releases the destroyed view and is the signal the listener checks.
        mMapView = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Forwards the activity's pause and resume to the MapView.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    // 定位监听器
    public class LocationReceiver implements BDLocationListener {

        /**
         * Runs for every fix from the client, about once a second: it rebuilds locData, moves the
         * location marker, stores coordinates and address for doSign, and shows a new TextView
         * bubble holding the address.
         */
        @Override
        public void onReceiveLocation(final BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            // Direction is fixed at 100 rather than taken from the fix; accuracy uses the fix
            // radius.
            locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            LatLng ll = new LatLng(location.getLatitude(),
                    location.getLongitude());
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            selectAddress = location.getAddrStr();

            addressText = new TextView(UserSignInActivity.this);
            addressText.setBackgroundResource(R.drawable.location_tips);
            addressText.setTextColor(getResources().getColor(R.color.red));
            addressText.setText(selectAddress);
            // The bubble is anchored at the fix with a y offset of 0.
            mBaiduMap.showInfoWindow(new InfoWindow(addressText, ll, 0));

            if (isFirstLoc) {
                isFirstLoc = false;
                MapStatus.Builder builder = new MapStatus.Builder();
                // Centers on the first fix at zoom level 18.
                builder.target(ll).zoom(18.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory
                        .newMapStatus(builder.build()));
            }
        }
    }

    /**
     * Binds each HistorySignEntity to an item_sign_history row showing its time and address.
     */
    public class HistorySignAdapter extends BaseListAdapter<HistorySignEntity> {

        public HistorySignAdapter(Context context, PtrLazyListView listView) {
            super(context, listView);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HistorySignEntity signEntity = getItem(position);
            TagHolder holder = null;
            // A recycled view is reused only when it carries a TagHolder; otherwise a fresh row is
            // inflated and tagged.
            if (convertView == null
                    || ((convertView != null) && (convertView.getTag() == null))) {
                holder = new TagHolder();
                convertView = LayoutInflater.from(UserSignInActivity.this)
                        .inflate(R.layout.item_sign_history, null);
                holder.timeView = (TextView) convertView
                        .findViewById(R.id.signTime);
                holder.addressView = (TextView) convertView
                        .findViewById(R.id.signAddr);
                convertView.setTag(holder);
            } else {
                holder = (TagHolder) convertView.getTag();
            }

            // createDate must be a decimal string of epoch milliseconds, since Long.valueOf throws
            // NumberFormatException for anything else; the result is formatted in the device time
            // zone, so "0" shows as 1970-01-01 08:00:00 under UTC+8.
            Date date = new Date(Long.valueOf(signEntity.createDate));
            SimpleDateFormat format = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            holder.timeView.setText(format.format(date));
            holder.addressView.setText(signEntity.address);
            return convertView;
        }

    }

    /**
     * Holds a row's two text views so a recycled row skips findViewById.
     */
    class TagHolder {
        public TextView timeView;
        public TextView addressView;
    }

}

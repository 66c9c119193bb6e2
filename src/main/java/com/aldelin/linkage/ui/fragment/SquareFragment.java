/*
 * Shows clues on a Baidu map around the device's location and lets the user filter them by state
 * and by a date range. When the view is created, the map and a location client are set up, and
 * getDays reads a day window for the user's department. getDays fills startTime and endTime and
 * then calls getData; the first location fix also calls getData. getData asks for nearby
 * information, drops some entries, and passes the rest to setMarker, which redraws every marker
 * with its InformationVo stored in the marker's extra bundle. A marker click fills the detail
 * panel through setInforData. longitude, latitude, mState, the date strings and mList are shared
 * by all of these paths.
 */
package com.aldelin.linkage.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.ClueApi;
import com.aldelin.linkage.api.entity.Information;
import com.aldelin.linkage.api.entity.InformationVo;
import com.aldelin.linkage.api.entity.SquireDays;
import com.aldelin.linkage.api.response.ClueListResponse;
import com.aldelin.linkage.api.response.ConfigResponse;
import com.aldelin.linkage.api.response.ResponseCallback;
import com.aldelin.linkage.event.DepartmentChangeEvent;
import com.aldelin.linkage.event.InfoChangeEvent;
import com.aldelin.linkage.ui.activity.AroundClueActivity;
import com.aldelin.linkage.ui.activity.ClueDetailActivity;
import com.aldelin.linkage.ui.activity.ClueThemeListActivity;
import com.aldelin.linkage.util.DistanceUtil;
import com.aldelin.linkage.util.Logger;
import com.aldelin.linkage.widget.ActionBarHost;
import com.aldelin.linkage.widget.FilterPopup;
import com.aldelin.linkage.widget.PopupDialog;
import com.aldelin.linkage.widget.RemoteCircleImageView;
import com.aldelin.linkage.widget.TextViewFixTouchConsume;
import com.aldelin.linkage.widget.ZoomControlView;
import com.aldelin.linkage.widget.dialog.DatePickerDialog2;
import com.aldelin.mobilelibrary.exception.ApiException;
import com.aldelin.linkage.widget.date.DateFormatUtil;
import com.aldelin.mobilelibrary.util.NetworkUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SquareFragment extends ActionBarFragment implements View.OnClickListener {
    private LocationClient mLocClient;
    /**
     * Created once per fragment; startLocation registers it on each new LocationClient it builds.
     */
    private LocationListener myListener = new LocationListener();
    private TextureMapView mMapView;
    private BaiduMap mBaiduMap;
    private Marker mMarker;
    private LinearLayout mChoose;
    private View mTransparentView;
    private PopupDialog mProgressPopWindow;
    private PopupDialog mHelpPopWindow;
    private ImageView mMap;
    private TextView mType;
    private TextView mTvTime;
    private FrameLayout mAroundListFrame;
    private String startTime = "";
    private String endTime = "";
    /**
     * Start coordinates used for the first camera target and any query made before a location fix
     * replaces them.
     */
    private double longitude = 114.5207820418;
    private double latitude = 38.0488378098;
    /**
     * Picks what a filter choice does: true runs a new search through getData, false goes to
     * setReplace.
     */
    private boolean unType = true;
    private RelativeLayout mRelativeMap;
    private ZoomControlView mZoomControlView;
    private RelativeLayout mRelativeInfor;
    private View mRootView;
    private RemoteCircleImageView mUserHead;
    private ImageView mIcon;
    private TextView mUserName;
    private TextViewFixTouchConsume mContent;
    private TextView mTime;
    private TextView mStatus;
    private InformationVo mInforVo;
    private TextView mAway;
    /**
     * State filter sent with each search and passed on to the around-list screens. -1 means all
     * states; 0, 1, 3 and 2 each have their own label and icon in initView and in the filter
     * popup.
     */
    private int mState = -1;
    /**
     * False while the filter popup is open and set back to true on dismiss, so more taps on the
     * filter bar don't stack popups.
     */
    private boolean unRepeat1 = true;
    /**
     * Built lazily and reused; its date limits are set only when it is first built.
     */
    private DatePickerDialog2 startDatePicker;
    /**
     * Lets a DepartmentChangeEvent restart location only once for each fragment instance.
     */
    private boolean unReload = true;
    /**
     * Latest search result after filtering. Markers are redrawn from it when the detail panel
     * closes or the filter opens, and InfoChangeEvent removes entries from it.
     */
    private List<InformationVo> mList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The base class inflates the layout from getContentViewId. EventBus registration here is
        // matched by the unregister in onDestroyView.
        final View contentView = super.onCreateView(inflater, container, savedInstanceState);
        EventBus.getDefault().register(this);

        // initMapView must run before startLocation, because the map listeners set up there use
        // mMapView and mRelativeInfor.
        initMapView(contentView);
        startLocation();

        setTitle(R.string.square);
        getActionBarHost().getLeftBtn().setVisibility(View.GONE);
        // The right button opens the full around list with the current filter and coordinates.
        addRightButton(new ActionBarHost.ActionBarButton(this.getString(R.string.around_list), 0, mRightOnClickListener));

        initView(contentView);
        return contentView;
    }

    private void initMapView(View contentView) {
        mMapView = (TextureMapView) contentView.findViewById(R.id.mapview);
        mRelativeMap = (RelativeLayout) contentView.findViewById(R.id.rl_map);
        mZoomControlView = (ZoomControlView) contentView.findViewById(R.id.ZoomControlView);
        mRelativeInfor = (RelativeLayout) contentView.findViewById(R.id.rl_infor);
        mRootView = contentView.findViewById(R.id.root_view);
        mUserHead = (RemoteCircleImageView) contentView.findViewById(R.id.user_head);
        mIcon = (ImageView) contentView.findViewById(R.id.v_icon);
        mUserName = (TextView) contentView.findViewById(R.id.title);
        mContent = (TextViewFixTouchConsume) contentView.findViewById(R.id.content);
        mTime = (TextView) contentView.findViewById(R.id.publish_time);
        mStatus = (TextView) contentView.findViewById(R.id.status);
        mAway = (TextView) contentView.findViewById(R.id.tv_away);
        // Tapping the detail panel opens the clue it currently shows.
        mRootView.setOnClickListener(this);

    }

    private void initView(View contentView) {
        mAroundListFrame = (FrameLayout) contentView.findViewById(R.id.frame_around_lsit);
        mTransparentView = contentView.findViewById(R.id.transparent);
        mChoose = (LinearLayout) contentView.findViewById(R.id.ll_choose);
        mMap = (ImageView) contentView.findViewById(R.id.iv_map);
        mType = (TextView) contentView.findViewById(R.id.tv_type);
        mTvTime = (TextView) contentView.findViewById(R.id.tv_time);
        mTvTime.setOnClickListener(this);
        mChoose.setOnClickListener(this);
        mAroundListFrame.setVisibility(View.GONE);
        // Puts the range label back if the fields already hold dates when the view is rebuilt.
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            mTvTime.setText(startTime + "--" + endTime);
        }
        // Applies the label and icon for the current mState; any other value leaves the layout
        // defaults.
        if (mState == -1) {
            mMap.setVisibility(View.GONE);
            mType.setText(R.string.around_state_all);
            mState = -1;
        } else if (mState == 0) {
            mMap.setVisibility(View.VISIBLE);
            mMap.setImageResource(R.drawable.increased_small);
            mType.setText(R.string.clue_state_added);
            mState = 0;
        } else if (mState == 1) {
            mMap.setVisibility(View.VISIBLE);
            mMap.setImageResource(R.drawable.accept_small);
            mType.setText(R.string.clue_state_accepted);
            mState = 1;
        } else if (mState == 3) {
            mMap.setVisibility(View.VISIBLE);
            mMap.setImageResource(R.drawable.accept_small);
            mType.setText(R.string.clue_state_handled);
            mState = 3;
        } else if (mState == 2) {
            mMap.setVisibility(View.VISIBLE);
            mMap.setImageResource(R.drawable.lawsuit_small);
            mType.setText(R.string.clue_state_finish);
            mState = 2;
        }
        // Starts the first data load.
        getDays();
    }

    private void getDays() {
        // Asks the server for the square's time window for the user's department.
        ClueApi.getSquareTimeForMobile(getActivity(), App.getInstance().getUser().getDepartmentNo(), new ResponseCallback<ConfigResponse>() {
            @Override
            public void onSuccess(ConfigResponse response) {
                if (response.isSuccess()) {
                    SquireDays module = response.response.getModule();
                    // With no configured window, the search runs with whatever startTime and
                    // endTime already hold.
                    if (module == null) {
                        getData();
                    } else {
                        // The configured value is a count of days, and parseInt throws on
                        // non-numeric text. With day = 7, time = now − 604,800,000 ms, so
                        // startTime is the date a week ago and endTime is today. The 24L keeps the
                        // product in long arithmetic: day = 30 gives 2,592,000,000, which is more
                        // than the int maximum of 2,147,483,647.
                        int day = Integer.parseInt(response.response.getModule().getConfigurationValue());
                        long time = System.currentTimeMillis() - day * 24L * 60 * 60 * 1000;
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                        Date date = new Date(time);
                        startTime = formatter.format(date);
                        Date date1 = new Date();
                        endTime = formatter.format(date1);
                        mTvTime.setText(startTime + "--" + endTime);
                        getData();
                    }
                }
            }

            @Override
            public void onError(ApiException exception) {
                super.onError(exception);
            }
        });
    }

    private void getData() {
        // Coordinates at or below zero make the search refuse to run and show a fixed error text.
        if (longitude <= 0 || latitude <= 0) {
            showErrorView("定位失败！");
        } else {
            if (!NetworkUtil.isNetworkAvailable(getContext())) {
                // Offline: clear every marker and show the network error.
                setMarker(null, -1, false);
                showErrorView(getString(R.string.errcode_network_unavailable));
            } else {
                // Searches with a fixed radius of 5000, page 1 and page size 500, using the
                // current state filter and date strings.
                ClueApi.searchNearbyInformation(getActivity(), longitude, latitude, 5000, mState, 1, 500, startTime, endTime, new ResponseCallback<ClueListResponse>() {
                    @Override
                    public void onSuccess(ClueListResponse response) {
                        // A response that arrives after the screen is finishing is dropped, since
                        // the views may be gone.
                        if (isFinishing()) {
                            return;
                        }
                        if (response.isSuccess()) {
                            // Replaces mList with the response rows. A null rows value is allowed;
                            // setMarker treats null as empty.
                            mList = response.response.getModule().rows;
                            if (mList != null && mList.size() > 0) {
                                // Entries in state 1, and entries without their information
                                // (which the map can't place), are removed in place through the
                                // iterator. Calling mList.remove inside a for-each would throw
                                // ConcurrentModificationException. This also edits the list object
                                // taken from the response.
                                Iterator<InformationVo> iterator = mList.iterator();
                                while (iterator.hasNext()) {
                                    Information information = iterator.next().information;
                                    if (information == null || information.state == 1) {
                                        iterator.remove();
                                    }

                                }
                            }
                            Logger.log("responseListSize", "" + (mList == null ? 0 : mList.size()));
                            // infoId -1 means no entry is singled out, and false recenters the
                            // camera on the current coordinates.
                            setMarker(mList, -1, false);
                        } else {
                            // A failed response clears the markers so that stale results are not
                            // left on the map.
                            setMarker(null, -1, false);
                            showErrorView(response.getErrorMessage());
                        }
                    }

                    @Override
                    public void onError(ApiException exception) {
                        setMarker(null, -1, false);
                        showErrorView(exception.getErrorMessage());
                    }
                });
            }
        }
    }


    private void showErrorView(String msg) {
        // Errors are shown only as a toast, and only while the fragment is resumed.
        toastIfResumed(msg);
    }

    private void startLocation() {
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        // Zooms in by 4 first. The animation that follows centers on the current coordinates at
        // level 12, inside the 12–20 range set below.
        MapStatusUpdate u = MapStatusUpdateFactory.zoomBy(4);
        mBaiduMap.animateMapStatus(u);
        mBaiduMap.setMyLocationEnabled(true);
        // 设置最大和最小的缩放范围
        mBaiduMap.setMaxAndMinZoomLevel(20, 12);
        MapStatusUpdate mu = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(new LatLng(latitude, longitude)).zoom(12).build());
        mBaiduMap.animateMapStatus(mu);
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Reads the entry that setMarker stored under "marker_infor". Returning true
                // consumes the click.
                InformationVo inforVo = (InformationVo) marker.getExtraInfo().get("marker_infor");
                if (inforVo != null && inforVo.information.id >= 0) {
                    mRelativeInfor.setVisibility(View.VISIBLE);
                    setInforData(inforVo);
                }
                return true;
            }
        });
        mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                // Touching the map while the panel is open hides it and redraws the markers
                // without moving the camera (unOver true).
                if (mRelativeInfor.getVisibility() == View.VISIBLE) {
                    mRelativeInfor.setVisibility(View.GONE);
                    setMarker(mList, -1, true);
                }
            }
        });
        // A new client is built on every call and stopped after its first fix.
        mLocClient = new LocationClient(getActivity());
        mLocClient.registerLocationListener(myListener);
        mLocClient.start();
    }

    public class LocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (isFinishing()) {
                return;
            }
            // mMapView is null after onDestroyView, so a late callback stops here.
            if (location == null || SquareFragment.this.mMapView == null) {
                return;
            }
            // Stopping after the first fix means only one location update triggers a reload.
            mLocClient.stop();
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            // Zoom 20 here is brief: getData then calls setMarker with unOver false, which
            // recenters at zoom 12.
            MapStatusUpdate mu = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(new LatLng(latitude, longitude)).zoom(20).build());
            mBaiduMap.animateMapStatus(mu);
            getData();

        }
    }

    @Override
    public void onDestroyView() {
        // Stops the client if it is still waiting for a fix when the view goes away.
        if (mLocClient != null && mLocClient.isStarted())
            mLocClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        // Nulled so that the location listener's null check catches callbacks that arrive after
        // teardown.
        mMapView = null;
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // The TextureMapView is hidden and paused together with the fragment, then shown and
        // resumed in onResume.
        mMapView.setVisibility(View.INVISIBLE);
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mMapView.setVisibility(View.VISIBLE);
        mMapView.onResume();
        super.onResume();
        readArgument();
    }

    @Subscribe
    public void onEventMainThread(InfoChangeEvent event) {
        // Action 0 removes one clue by id; all other actions are ignored.
        switch (event.action) {
            case 0:
                if (mList == null) {
                    break;
                }
                InformationVo deleteInfo = null;
                // Finds the first entry with the event's id. The removal happens after the loop,
                // outside the iteration.
                Iterator<InformationVo> iterator = mList.iterator();
                while (iterator.hasNext()) {
                    InformationVo next = iterator.next();
                    if (next.information.id==event.infoId){
                        deleteInfo=next;
                        break;
                    }
                }
                if (deleteInfo!=null){
                    // The panel is hidden because it may be showing the removed entry. The redraw
                    // recenters the camera.
                    mRelativeInfor.setVisibility(View.GONE);
                    mList.remove(deleteInfo);
                    setMarker(mList,-1,false);
                }
                break;
            default:
                return;

        }

    }

    @Subscribe
    public void onEventMainThread(DepartmentChangeEvent event) {
        if (unReload) {
            unReload = false;
            // Runs the whole map and location setup again, including a new LocationClient.
            startLocation();
        }
    }

    private void readArgument() {
        Bundle args = getArguments();
        if (args != null) {
            args.getBundle("arg");
        }
    }

    @Override
    protected int getContentViewId() {
        // Layout that the base class inflates in onCreateView.
        return R.layout.activity_around_clue;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ll_choose) {
            // Both branches hide the panel before the popup opens; offline, the markers are
            // cleared instead of redrawn.
            if (!NetworkUtil.isNetworkAvailable(getContext())) {
                mRelativeInfor.setVisibility(View.GONE);
                setMarker(null, -1, false);
                showErrorView(getString(R.string.errcode_network_unavailable));
            } else {
                mRelativeInfor.setVisibility(View.GONE);
                setMarker(mList, -1, true);
            }
            if (unRepeat1) {
                unRepeat1 = false;
                mTransparentView.setVisibility(View.VISIBLE);
                // The arrow points up while the popup is open, and the dismiss listener turns it
                // back down.
                Drawable drawable = getResources().getDrawable(R.drawable.triangle_up);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mType.setCompoundDrawables(null, null, drawable, null);
                // Each row in the popup sets mState, the label and the icon, in the same mapping
                // initView uses.
                mProgressPopWindow = FilterPopup.show(getActivity(), v, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.tv_all) {
                            mMap.setVisibility(View.GONE);
                            mType.setText(R.string.around_state_all);
                            mState = -1;
                        } else if (v.getId() == R.id.tv_increased) {
                            mMap.setVisibility(View.VISIBLE);
                            mMap.setImageResource(R.drawable.increased_small);
                            mType.setText(R.string.clue_state_added);
                            mState = 0;
                        } else if (v.getId() == R.id.tv_accept) {
                            mMap.setVisibility(View.VISIBLE);
                            mMap.setImageResource(R.drawable.accept_small);
                            mType.setText(R.string.clue_state_accepted);
                            mState = 1;
                        } else if (v.getId() == R.id.tv_manage) {
                            mMap.setVisibility(View.VISIBLE);
                            mMap.setImageResource(R.drawable.accept_small);
                            mType.setText(R.string.clue_state_handled);
                            mState = 3;
                        } else if (v.getId() == R.id.tv_lawsuit) {
                            mMap.setVisibility(View.VISIBLE);
                            mMap.setImageResource(R.drawable.lawsuit_small);
                            mType.setText(R.string.clue_state_finish);
                            mState = 2;
                        }
                        // A new choice either reloads the markers with the new state or hands off
                        // to setReplace.
                        if (unType) {
                            getData();
                        } else {
                            setReplace(unType);
                        }
                        // Dismissing runs the dismiss listener, which clears the overlay and sets
                        // unRepeat1 back to true.
                        mProgressPopWindow.dismiss();
                    }
                });
                mProgressPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mTransparentView.setVisibility(View.GONE);
                        Drawable drawable = getResources().getDrawable(R.drawable.triangle_down);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        mType.setCompoundDrawables(null, null, drawable, null);
                        unRepeat1 = true;
                        mProgressPopWindow.dismiss();
                    }
                });
            }
        } else if (i == R.id.tv_time) {
            selectTimeInterval();
        } else if (v.getId() == R.id.root_view) {
            // Opening the detail needs a logged-in user and an entry already shown in the panel.
            if (App.getInstance().getUser().checkLogin(getActivity())) {
                if (mInforVo != null) {
                    ClueDetailActivity.launch(getActivity(), null, String.valueOf(mInforVo.information.id), false, false, 0L, 0L);
                }
            }
        }

    }

    private void setReplace(boolean unType) {
        // The same coordinate check as getData. Only the false branch of unType swaps a list
        // fragment into the frame.
        if (longitude <= 0 || latitude <= 0) {
            showErrorView("定位失败！");
        } else if (!unType) {
            Fragment listFragment = new AroundListFragment();
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.frame_around_lsit, listFragment).commit();
            Bundle bundle = new Bundle();
            // These keys match the extras the right button puts on its intent.
            bundle.putInt("progress_state", mState);
            bundle.putDouble("progress_x", longitude);
            bundle.putDouble("progress_y", latitude);
            listFragment.setArguments(bundle);
        }
    }

    private View.OnClickListener mRightOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getContext(), AroundClueActivity.class);
            // Sends the current filter and coordinates; longitude goes under progress_x and
            // latitude under progress_y.
            intent.putExtra("progress_state", mState).putExtra("progress_x", longitude).putExtra("progress_y", latitude);
            startActivity(intent);
        }
    };

    private void setInforData(InformationVo inforVo) {
        // Kept for the panel click. The content view's tag below lets the theme span find this
        // entry.
        mInforVo = inforVo;
        Information information = mInforVo.information;
        if (information != null) {
            mUserName.setText(information.nickName);
            // The theme label is set first and the body is appended after it, so the span covers
            // only the label.
            mContent.setText(buildThemeLabelContentText(mInforVo.themeContentName));
            mContent.append(information.contentText);
            // This movement method makes the span in the content text respond to taps.
            mContent.setMovementMethod(TextViewFixTouchConsume.TouchConsumeMovement.getInstance());
            mContent.setTag(mInforVo);
            mTime.setText(DateFormatUtil.format(information.reSubmitDate, "yyyy-MM-dd HH:mm"));
            // The color and text of the status come from the entry's state through Information's
            // lookup helpers.
            mStatus.setBackgroundColor(getResources().getColor(Information.getStateColorRes(information.state)));
            mStatus.setText(Information.getStateStringRes(information.state));
        }
        if (mInforVo.publishUserHeaderUrl != null) {
            mUserHead.setImageUri(mInforVo.publishUserHeaderUrl);
        } else {
            mUserHead.setImageResource(R.drawable.icon_default_user_head);
        }
        // The badge icon shows only for a positive certifiedType.
        if (mInforVo.certifiedType > 0) {
            mIcon.setVisibility(View.VISIBLE);
        } else {
            mIcon.setVisibility(View.GONE);
        }
        // Distance from the current coordinates to the entry, shown in meters below 1000. For
        // example, 850 shows as "850m", while 1234 becomes 1.234 and shows as "1.2km".
        // String.format uses the default locale, so the decimal mark may differ.
        int distance = (int) DistanceUtil.getDistance(longitude,latitude,information.baiduX,information.baiduY);
        if (distance < 1000) {
            mAway.setText(distance + "m");
        }else {
            double res= 1.0*distance/1000;
            mAway.setText(String.format("%.1f",res)+"km");
        }
        }

    private CharSequence buildThemeLabelContentText(String themeContentName) {

        // An empty name returns "", so setText clears the label left by a previous entry.
        if (TextUtils.isEmpty(themeContentName)) {
            return "";
        } else {
            // For a theme name "Roads", the label reads "# Roads # ".
            String labelText = "# " + themeContentName + " # ";
            SpannableString spannableString = new SpannableString(labelText);
            // One span is shared by every entry. It reads the entry from the widget's tag at click
            // time, so reusing it does not tie it to the first entry.
            if (clickableSpan == null) {
                clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        InformationVo tag = (InformationVo) widget.getTag();
                        if (App.getInstance().getUser().checkLogin(getActivity())) {
                            ClueThemeListActivity.start(getActivity(), tag.information.themeContentId, tag.themeContentName);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Drawn in the theme color with no underline.
                        ds.setUnderlineText(false);
                        ds.setColor(getResources().getColor(R.color.theme_color));
                    }
                };
            }
            spannableString.setSpan(clickableSpan, 0, labelText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            return spannableString;
        }
    }

    private ClickableSpan clickableSpan = null;

    private void setMarker(List<InformationVo> infoList, long infoId, boolean unOver) {
        if (mBaiduMap != null) {
            // Every call clears all overlays first, so a null or empty list leaves the map with no
            // markers.
            mBaiduMap.clear();
            if (infoList == null) {
                infoList = new ArrayList<>();
            }
            for (InformationVo inforVo : infoList) {
                Logger.log("testTag", "绘制");
                Information information = inforVo.information;
                double inforX = information.baiduX;
                double inforY = information.baiduY;
                int markerOne = R.drawable.accept_small;
                // The icon depends on state: below 0 uses increased, 2 uses lawsuit, and anything
                // else uses accept. For example, state 3 gets the accept icon.
                if (information.state < 0) {
                    markerOne = R.drawable.increased_small;
                } else if (information.state == 2) {
                    markerOne = R.drawable.lawsuit_small;
                } else {
                    markerOne = R.drawable.accept_small;
                }

                if (infoId >= 0 && information.id == infoId) {
                    if (information.state < 0) {
                        markerOne = R.drawable.increased_small;
                    } else if (information.state == 2) {
                        markerOne = R.drawable.lawsuit_small;
                    } else {
                        markerOne = R.drawable.accept_small;
                    }
                }
                // 添加标注
                OverlayOptions option = new MarkerOptions().position(new LatLng(inforY, inforX)).icon(BitmapDescriptorFactory.fromResource(markerOne)).zIndex(1).draggable(false);
                mMarker = (Marker) mBaiduMap.addOverlay(option);
                Bundle bundle = new Bundle();
                // Stores the entry so the marker click listener can read it back.
                bundle.putSerializable("marker_infor", inforVo);
                mMarker.setExtraInfo(bundle);
            }
            // With unOver false, the camera is reset to the current coordinates at zoom 12; with
            // true, the camera is left where it is.
            if (!unOver) {
                MapStatusUpdate mu = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(new LatLng(latitude, longitude)).zoom(12).build());
                mBaiduMap.setMapStatus(mu);
                MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(12);
                mBaiduMap.setMapStatus(u);
            }
            // The zoom control gets the map and the current center after every redraw.
            mZoomControlView.setMap(mBaiduMap, latitude, longitude);

        }
    }

    /**
     * 结束时间选择器
     */
    public void selectEndTime(int startYear, int startMonth, int startDay) {
        DatePickerDialog2 endDatePicker = new DatePickerDialog2(getActivity());
        endDatePicker.setOnDateSelectedListener(new DatePickerDialog2.OnDateSelectedListener() {
            @Override
            public void onDateSelected(String simple_year, String simple_month, String simple_day) {
                // Builds endTime from the picker's strings, updates the label and reloads the
                // data.
                endTime = simple_year + "-" + simple_month + "-" + simple_day;
                mTvTime.setText(startTime + "--" + endTime);
                getData();
            }
        });
        Calendar calendar = Calendar.getInstance();
        int todayYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so March gives 2, and adding 1 gives the picker's month
        // number 3.
        int todayMonth = calendar.get(Calendar.MONTH) + 1;
        int todayDay = calendar.get(Calendar.DAY_OF_MONTH);
        // The end date is limited to the range from the chosen start date to today.
        endDatePicker.setMaxDate(todayYear, todayMonth, todayDay);
        endDatePicker.setMinDate(startYear, startMonth, startDay);
        endDatePicker.setTitle("选择结束时间");

        endDatePicker.show();
    }

    /**
     * 选择时间区间
     */
    public void selectTimeInterval() {
        if (startDatePicker == null) {
            startDatePicker = new DatePickerDialog2(getActivity());
            startDatePicker.setOnDateSelectedListener(new DatePickerDialog2.OnDateSelectedListener() {
                @Override
                public void onDateSelected(String simple_year, String simple_month, String simple_day) {
                    // startTime changes as soon as a start date is picked. The label and the data
                    // change only after an end date is picked.
                    startTime = simple_year + "-" + simple_month + "-" + simple_day;
                    // The picked values are parsed so they can become the end picker's earliest
                    // date.
                    int year = Integer.parseInt(simple_year);
                    int month = Integer.parseInt(simple_month);
                    int day = Integer.parseInt(simple_day);
                    selectEndTime(year, month, day);
                }
            });
            Calendar calendar = Calendar.getInstance();
            int todayYear = calendar.get(Calendar.YEAR);
            int todayMonth = calendar.get(Calendar.MONTH) + 1;
            int todayDay = calendar.get(Calendar.DAY_OF_MONTH);
            // A fixed earliest date, with today as both the latest date and the preselected one.
            startDatePicker.setMinDate(2017, 1, 1);
            startDatePicker.setMaxDate(todayYear, todayMonth, todayDay);
            startDatePicker.setSelectedDate(todayYear, todayMonth, todayDay);
            startDatePicker.setTitle("选择起始时间");
        }
        startDatePicker.show();

    }
}

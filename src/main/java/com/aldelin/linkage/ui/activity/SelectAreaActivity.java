/*
 * Lets the user pick a city and then one of its districts from an expandable list. Each city is a
 * group, and its children are rows of up to three districts. A header above the list shows the
 * area currently chosen and recent picks. onCreate sets up the views, asks the server for the city
 * list, and loads the districts of the saved city, or of a fixed default city. Districts are
 * fetched per city on demand and kept in mCache. notifyDataSetChanged then opens one cached city
 * and closes the rest. Tapping a district or a history entry passes the choice to App and closes
 * the screen.
 */
package com.aldelin.linkage.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.ClueApi;
import com.aldelin.linkage.api.entity.AreaSpecialEntity;
import com.aldelin.linkage.api.entity.Organization;
import com.aldelin.linkage.api.response.OrganizationListResponse;
import com.aldelin.linkage.api.response.ResponseCallback;
import com.aldelin.linkage.storage.HistoryStore;
import com.aldelin.linkage.util.ListUtils;
import com.aldelin.mobilelibrary.exception.ApiException;
import com.aldelin.mobilelibrary.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectAreaActivity extends ActionBarActivity implements ExpandableListView.OnGroupClickListener {

    /**
     * Cities in display order. Group positions in the adapter and in onGroupClick index straight
     * into this list.
     */
    private ArrayList<Organization> mCityList = new ArrayList<>();
    /**
     * District lists keyed by city id. A key is only added after a successful fetch, and its
     * presence is what gives a group children and lets it be expanded.
     */
    private HashMap<Long, ArrayList<Organization>> mCache = new HashMap<Long, ArrayList<Organization>>();

    private ExpandableListView mListView;
    private AreaListAdapter mAdapter;

    /**
     * City of the most recent uncached request. A response for any other city is still cached but
     * does not change which group is open.
     */
    private long mGoingCityId;

    private View mCurrentLayout;
    private TextView mCurrentArea;

    private View mHistoryLayout;
    /**
     * One TextView per child of the header's history group, so the number of history slots comes
     * from the layout, not from code.
     */
    private TextView[] mHistoryList;

    /**
     * Set in onCreate from the saved area or the fallback. It decides which city is moved to the
     * top, which group gets the current mark and which district shows its icon.
     */
    private long mCurrentCityId;
    private long mCurrentAreaId;

    private View.OnClickListener mHistoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the AreaSpecialEntity that updateHistoryView stored on this view.
            App.getInstance().selectArea((AreaSpecialEntity) v.getTag(),false);
            finish();
        }
    };

    private View createHeader() {
        View header = LayoutInflater.from(this).inflate(R.layout.layout_select_area_header, null);
        mCurrentLayout = header.findViewById(R.id.area_layout);
        mCurrentArea = (TextView) header.findViewById(R.id.area_name);

        mHistoryLayout = header.findViewById(R.id.area_history_layout);
        ViewGroup historyList = (ViewGroup) header.findViewById(R.id.area_history_group);
        // The array is sized from the inflated layout, and every child of that group is cast to
        // TextView.
        mHistoryList = new TextView[historyList.getChildCount()];
        for(int i = 0; i < mHistoryList.length; i++) {
            mHistoryList[i] = (TextView) historyList.getChildAt(i);
        }
        return header;
    }

    private void getCityList() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            ClueApi.findCityOrganizations(this, new ResponseCallback<OrganizationListResponse>() {
                @Override
                public void onSuccess(OrganizationListResponse result) {
                    // Skips the update if the response arrives after the screen has started
                    // closing.
                    if (isFinishing()) {
                        return;
                    }
                    if (result.isSuccess()) {

                        ArrayList<Organization> cityList = result.response.getModule();
                        // mCityList is only filled inside this branch. onCreate always leaves
                        // mCurrentCityId above zero, through the saved city or the fallback.
                        if (mCurrentCityId > 0) {
                            //当前城市在第一位
                            Organization save = null;
                            for (Organization c : cityList) {
                                if (c.id == mCurrentCityId) {
                                    save = c;
                                    break;
                                }
                            }
                            // If the current city is not in the response, the cities stay in
                            // server order.
                            if (save != null && cityList.remove(save)) {
                                mCityList.add(save);
                            }
                            mCityList.addAll(cityList);
                        }
                        // Opens the current city's group only if its districts are already cached.
                        // Otherwise the pending showAreaList response opens it later.
                        notifyDataSetChanged(mCurrentCityId);
                    } else {
                        toastIfResumed(result.getErrorMessage());
                    }
                }

                @Override
                public void onError(ApiException error) {
                    super.onError(error);
                    toastIfResumed(error.getErrorMessage());
                }
            });
        } else {
            toastIfResumed(R.string.errcode_network_unavailable);
        }
    }

    private void notifyDataSetChanged(long currentCity) {
        // Does nothing until the city list has arrived. A district response that comes first is
        // cached and shown on the later call from getCityList.
        if (!ListUtils.isEmpty(mCityList)) {
            int count = mCityList.size();
            int expandPosition = -1;
            // expandPosition stays -1 when the city is uncached or not listed, and then every
            // group is collapsed.
            if (currentCity > 0 && mCache.containsKey(currentCity)) {
                for (int i = 0; i < count; i++) {
                    if (mCityList.get(i).id == currentCity) {
                        expandPosition = i;
                        break;
                    }
                }
            }

            // The adapter is refreshed before expanding, so the group's child count already
            // reflects the newly cached districts.
            mAdapter.notifyDataSetChanged();
            // Keeps at most one group open. For example, with city 3 open and city 5 just cached,
            // group 5 is expanded and group 3 is collapsed.
            for (int i = 0; i < count; i++) {
                if (i == expandPosition) {
                    mListView.expandGroup(i);
                } else {
                    if (mListView.isGroupExpanded(i)) {
                        mListView.collapseGroup(i);
                    }
                }
            }
        }
    }

    private void showAreaList(final long cityId) {
        // A cache hit switches the open group at once, with no network call.
        if (mCache.containsKey(cityId)) {
            notifyDataSetChanged(cityId);
        } else if (NetworkUtil.isNetworkAvailable(this)) {
            // Recorded before the request. If the user taps city A and then city B while A is
            // loading, A's late response fills the cache but does not open A.
            mGoingCityId = cityId;
            ClueApi.findCountyOrganizationsByCityOrgId(this, cityId, new ResponseCallback<OrganizationListResponse>() {
                @Override
                public void onSuccess(OrganizationListResponse result) {
                    if (result.isSuccess()) {
                        ArrayList<Organization> areaList = result.response.getModule();
                        // The response is cached even when it is stale, so a later tap on that
                        // city needs no refetch.
                        mCache.put(cityId, areaList);
                        if (cityId == mGoingCityId) {
                            notifyDataSetChanged(cityId);
                        }
                    } else {
                        toastIfResumed(result.getErrorMessage());
                    }
                }

                @Override
                public void onError(ApiException error) {
                    super.onError(error);
                    toastIfResumed(error.getErrorMessage());
                }
            });
        } else {
            toastIfResumed(R.string.errcode_network_unavailable);
        }
    }

    private void updateCurrentText() {
        AreaSpecialEntity configure = App.getInstance().getCurrentArea();
        // Hides the current-area row when no area name is set.
        if (TextUtils.isEmpty(configure.orgName)) {
            mCurrentLayout.setVisibility(View.GONE);
        } else {
            mCurrentLayout.setVisibility(View.VISIBLE);
            mCurrentArea.setText(configure.orgName);
        }
    }

    private void updateHistoryView() {
        // Walks the history in stored order and fills the header slots, skipping the entry for the
        // current district. For example, with 4 slots and 6 entries where entry 1 is current,
        // slots 0 to 3 show entries 0, 2, 3 and 4.
        ArrayList<AreaSpecialEntity> his = HistoryStore.getAreaHistory();
        int count = ListUtils.isEmpty(his) ? 0 : his.size();
        int lastView = -1;
        for(int i = 0; i < count; i++) {
            AreaSpecialEntity h = his.get(i);
            if (h.orgId != mCurrentAreaId) {
                // lastView is the index of the last slot filled, so it also counts the entries
                // shown, minus one.
                lastView = lastView + 1;
                TextView view = mHistoryList[lastView];
                view.setText(h.orgName);
                view.setVisibility(View.VISIBLE);
                view.setTag(h);
                view.setOnClickListener(mHistoryClickListener);
            }
            // Stops as soon as the last slot is filled, so mHistoryList is never indexed past its
            // end.
            if (lastView >= mHistoryList.length - 1) {
                break;
            }
        }

        // No usable history, either empty or only the current area, hides the whole history
        // section.
        if (lastView == -1) {
            mHistoryLayout.setVisibility(View.GONE);
        } else {
            mHistoryLayout.setVisibility(View.VISIBLE);
            for(int i = lastView + 1; i < mHistoryList.length; i++) {
                // Unused slots become INVISIBLE rather than GONE, so the filled slots keep their
                // positions.
                mHistoryList[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_area);

        mActionBarHost.setTitle(R.string.module_select_area);

        mListView = (ExpandableListView) findViewById(R.id.listview);
        mAdapter = new AreaListAdapter();

        // The header is added before setAdapter, which older ListView versions require.
        mListView.addHeaderView(createHeader());
        mListView.setAdapter(mAdapter);
        mListView.setOnGroupClickListener(this);

        // Starts the city request first. Its callback puts the current city at the top using the
        // ids set just below.
        getCityList();

        App.getInstance().loadCurrentArea();
        AreaSpecialEntity configure = App.getInstance().getCurrentArea();
        // A saved city id above zero is used as is. Any other value falls back to the fixed
        // default ids.
        if (configure.cityOrgId > 0) {
            mCurrentAreaId = configure.orgId;
            mCurrentCityId = configure.cityOrgId;
            showAreaList(mCurrentCityId);
        } else if (configure.cityOrgId <= 0) {
            // No area configured yet: fall back to the default city and area
            mCurrentAreaId = 5328L;
            mCurrentCityId = 65L;
            showAreaList(mCurrentCityId);
        }

        updateCurrentText();
        updateHistoryView();
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returns true so the list's own expand handling never runs. Expanding only happens
        // through notifyDataSetChanged, once the districts are cached.
        if (parent.isGroupExpanded(groupPosition)) {
            parent.collapseGroup(groupPosition);
        } else {
            long cityId = mCityList.get(groupPosition).id;
            showAreaList(cityId);
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Stored in the row view's tag by bind, so a recycled row reuses its looked-up views.
     */
    private static class CityViewHolder {
        TextView nameView;
        ImageView arrowView;
        View currentMarkView;
        View dividerView;

        public static CityViewHolder bind(View v) {
            CityViewHolder holder = new CityViewHolder();
            holder.dividerView = v.findViewById(R.id.divider_bottom);
            holder.currentMarkView = v.findViewById(R.id.city_current);
            holder.arrowView = (ImageView) v.findViewById(R.id.icon_arrow);
            holder.nameView = (TextView) v.findViewById(R.id.city_name);

            v.setTag(holder);
            return holder;
        }
    }

    private static class AreaViewHolder {
        /**
         * Three cells per child row. This matches the three views in item_area and the grouping by
         * threes in getChildView and getChildrenCount.
         */
        View[] areaItems = new View[3];
        TextView[] areaNames = new TextView[3];
        View[] areaIcons = new View[3];

        public static AreaViewHolder bind(View v) {
            AreaViewHolder holder = new AreaViewHolder();
            holder.bindArea(v.findViewById(R.id.area0), 0);
            holder.bindArea(v.findViewById(R.id.area1), 1);
            holder.bindArea(v.findViewById(R.id.area2), 2);
            v.setTag(holder);
            return holder;
        }

        private void bindArea(View v, int index) {
            areaItems[index] = v;
            areaIcons[index] = v.findViewById(R.id.area_img);
            areaNames[index] = (TextView) v.findViewById(R.id.area_name);
        }
    }

    public class AreaListAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // A city with no cached list returns null instead of a district.
            long cityId = mCityList == null ? 0 : mCityList.get(groupPosition).id;
            return mCache.containsKey(cityId) ? mCache.get(cityId).get(childPosition) : null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            AreaViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(SelectAreaActivity.this).inflate(R.layout.item_area, null);
                holder = AreaViewHolder.bind(convertView);
            } else {
                holder = (AreaViewHolder) convertView.getTag();
            }

            long cityId = mCityList.get(groupPosition).id;
            ArrayList<Organization> areas = mCache.get(cityId);
            int length = areas.size();
            // Child row p covers districts 3p to 3p+2. With 7 districts, row 2 shows only district
            // 6, and the other two cells are hidden.
            int first = childPosition * 3;
            for(int i = 0; i < 3; i++) {
                int pos = first + i;
                if (pos < length) {
                    holder.areaItems[i].setVisibility(View.VISIBLE);
                    Organization area = areas.get(pos);
                    holder.areaNames[i].setText(area.orgName);
                    if (area.id == mCurrentAreaId) {
                        holder.areaIcons[i].setVisibility(View.VISIBLE);
                    } else {
                        holder.areaIcons[i].setVisibility(View.GONE);
                    }
                    // The group and district indexes are stored on the cell so that onClick can
                    // find the chosen district without a lookup by view.
                    holder.areaItems[i].setTag(R.id.index, Integer.valueOf(groupPosition));
                    holder.areaItems[i].setTag(R.id.position, Integer.valueOf(pos));
                    holder.areaItems[i].setOnClickListener(this);
                } else {
                    // INVISIBLE keeps the empty cells' width so the columns stay aligned. Removing
                    // the listener stops taps on an empty cell.
                    holder.areaItems[i].setVisibility(View.INVISIBLE);
                    holder.areaItems[i].setOnClickListener(null);
                }
            }
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            long cityId = mCityList == null ? 0 : mCityList.get(groupPosition).id;
            if (mCache.containsKey(cityId)) {
                // Rounds up the number of rows of three. For example, 7 districts give (7 + 2) / 3
                // = 3 rows and 6 give 8 / 3 = 2.
                int length = mCache.get(cityId).size() + 2;
                return length / 3;
            } else {
                return 0;
            }
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mCityList.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return mCityList == null ? 0 : mCityList.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            CityViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(SelectAreaActivity.this).inflate(R.layout.item_city, null);
                viewHolder = CityViewHolder.bind(convertView);
            } else {
                viewHolder = (CityViewHolder) convertView.getTag();
            }

            viewHolder.nameView.setText(mCityList.get(groupPosition).orgName);

            if (isExpanded) {
                viewHolder.arrowView.setImageResource(R.drawable.icon_arrow_up);
            } else {
                viewHolder.arrowView.setImageResource(R.drawable.icon_arrow_down);
            }
            // Marks the current city's row, which getCityList has moved to position 0.
            if (mCityList.get(groupPosition).id == mCurrentCityId) {
                viewHolder.currentMarkView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.currentMarkView.setVisibility(View.GONE);
            }
            // Only the last city row shows its bottom divider.
            if (groupPosition == mCityList.size() - 1) {
                viewHolder.dividerView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.dividerView.setVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public void onClick(View v) {
            int index = ((Integer) v.getTag(R.id.index)).intValue();
            int position = ((Integer) v.getTag(R.id.position)).intValue();

            Organization city = mCityList.get(index);

            // Looks up the district through the tags set in getChildView. The group has to be in
            // the cache, because only cached groups have children to tap.
            App.getInstance().selectCityArea(city, mCache.get(city.id).get(position));
            finish();
        }
    }
}

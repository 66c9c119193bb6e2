/*
 * Shows a paged list of clues near a location given in the arguments. Each row has the publisher's
 * avatar, a certification badge, the nickname, an optional tappable topic label before the text,
 * the publish time, the state and the distance. onCreateView reads the state filter and
 * coordinates, builds the adapter and starts a refresh. Refresh and load-more both call
 * searchNearbyInformation, and onDataSuccess hands the rows to the adapter while capping how many
 * pages are accepted. Tapping a row or its label first requires login, then opens the clue detail
 * or the topic's list. The fragment stays registered on EventBus from onCreate to onDestroy, so a
 * removal event drops the matching clue from the list.
 */
package com.aldelin.linkage.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.ClueApi;
import com.aldelin.linkage.api.entity.Information;
import com.aldelin.linkage.api.entity.InformationVo;
import com.aldelin.linkage.api.response.ClueListResponse;
import com.aldelin.linkage.api.response.ResponseCallback;
import com.aldelin.linkage.event.InfoChangeEvent;
import com.aldelin.linkage.ui.activity.ClueDetailActivity;
import com.aldelin.linkage.ui.activity.ClueThemeListActivity;
import com.aldelin.linkage.util.DistanceUtil;
import com.aldelin.linkage.util.ListUtils;
import com.aldelin.linkage.widget.RemoteCircleImageView;
import com.aldelin.linkage.widget.TextViewFixTouchConsume;
import com.aldelin.mobilelibrary.exception.ApiException;
import com.aldelin.linkage.widget.date.DateFormatUtil;
import com.aldelin.mobilelibrary.widget.list.BaseListAdapter;
import com.aldelin.mobilelibrary.widget.list.PtrLazyListView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AroundListFragment extends Fragment {

    private PtrLazyListView ptrLazyListView;
    private BaseListAdapter<InformationVo> adapter;
    private int mState;
    private double longitude;
    private double latitude;

    /**
     * Built lazily by buildThemeLabelContentText and shared by every row; it finds its row's clue
     * through the tag set on the content view.
     */
    private ClickableSpan clickableSpan = null;

    // 监听项点击
    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (App.getInstance().getUser().checkLogin(getActivity())) {
                InformationVo data = adapter.getItem((Integer) v.getTag(R.id.position));
                if (data != null && data.information != null) {
                    ClueDetailActivity.launch(getActivity(), null, String.valueOf(data.information.id), false, false, 0, 0);
                }
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; events that arrive in between reach
        // onEventMainThread.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_around_list, null);
        // Arguments must be present, since getArguments returns null when none were set. The state
        // filter and the coordinates are read here, with progress_x taken as longitude and
        // progress_y as latitude.
        mState = getArguments().getInt("progress_state");
        longitude = getArguments().getDouble("progress_x");
        latitude = getArguments().getDouble("progress_y");
        ptrLazyListView = (PtrLazyListView) v.findViewById(R.id.ptr_lazy_list_view);
        adapter = new AroundListAdapter(getActivity(), ptrLazyListView);
        adapter.setPageSize(10);
        adapter.setOnLoadListener(new BaseListAdapter.OnLoadListener() {
            @Override
            public void onRefresh(int page, int pageCount) {
                loadPageData(page, pageCount, true);
            }

            @Override
            public void onLoadMore(int page, int pageCount) {
                loadPageData(page, pageCount, false);
            }
        });
        ptrLazyListView.setAdapter(adapter);
        // The first page is requested as soon as the adapter is attached to the list.
        adapter.refresh();
        // A second path to the same detail screen as the root-view listener, with the same login
        // check.
        ptrLazyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (App.getInstance().getUser().checkLogin(getActivity())) {
                    InformationVo vo = adapter.getDataList().get(position);
                    if (vo != null && vo.information != null) {
                        ClueDetailActivity.launch(getActivity(), null, String.valueOf(vo.information.id), false, false, 0, 0);
                    }
                }
            }
        });
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering keeps EventBus from holding and calling into a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    class AroundListViewHolder {
        public View rootView;
        public RemoteCircleImageView userHeadView;
        public ImageView vIconView;
        public TextView titleView;
        public TextViewFixTouchConsume contentView;
        public TextView publishTimeView;
        public TextView statusView;
        public TextView distanceView;
    }

    public class AroundListAdapter extends BaseListAdapter<InformationVo> {


        public AroundListAdapter(Context context, PtrLazyListView ptrLazyListView) {
            super(context, ptrLazyListView);
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            InformationVo data = getItem(position);
            AroundListViewHolder viewHolder;
            // Inflates the row and looks up its child views once per new row; a recycled row
            // reuses the holder stored in its tag.
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_around_list, null);
                viewHolder = new AroundListViewHolder();
                viewHolder.rootView = convertView.findViewById(R.id.root_view);
                viewHolder.userHeadView = (RemoteCircleImageView) convertView.findViewById(R.id.user_head);
                viewHolder.vIconView = (ImageView) convertView.findViewById(R.id.v_icon);
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
                viewHolder.contentView = (TextViewFixTouchConsume) convertView.findViewById(R.id.content);
                viewHolder.publishTimeView = (TextView) convertView.findViewById(R.id.publish_time);
                viewHolder.statusView = (TextView) convertView.findViewById(R.id.status);
                viewHolder.distanceView = (TextView) convertView.findViewById(R.id.tv_away);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (AroundListViewHolder) convertView.getTag();
            }
            Information info = data.information;
            if (info != null) {
                viewHolder.titleView.setText(info.nickName);
                // The topic label, or an empty string, is set first and the clue text is appended
                // after it, so the label always leads the content.
                viewHolder.contentView.setText(buildThemeLabelContentText(data.themeContentName));
                viewHolder.contentView.append(info.contentText);
                // A movement method is needed for the label's ClickableSpan to react to taps; this
                // one comes from TextViewFixTouchConsume.
                viewHolder.contentView.setMovementMethod(TextViewFixTouchConsume.TouchConsumeMovement.getInstance());
                // The shared span reads this tag in its onClick to know which clue's topic was
                // tapped.
                viewHolder.contentView.setTag(data);
                viewHolder.publishTimeView.setText(DateFormatUtil.format(info.reSubmitDate, "yyyy-MM-dd HH:mm"));
                viewHolder.statusView.setBackgroundColor(AroundListFragment.this.getResources().getColor(Information.getStateColorRes(info.state)));
                viewHolder.statusView.setText(Information.getStateStringRes(info.state));
            }

            // The position tag is rewritten on every bind, so a recycled root view reports its
            // current row.
            viewHolder.rootView.setTag(R.id.position, position);
            viewHolder.rootView.setOnClickListener(onItemClickListener);

            if (data.publishUserHeaderUrl != null) {
                viewHolder.userHeadView.setImageUri(data.publishUserHeaderUrl);
            } else {
                viewHolder.userHeadView.setImageResource(R.drawable.icon_default_user_head);
            }
            // Any positive certifiedType shows the badge; zero or below hides it.
            if (data.certifiedType > 0) {
                viewHolder.vIconView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.vIconView.setVisibility(View.GONE);
            }

            // Without clue information there are no coordinates, so the distance text is not set
            // for this row.
            if (info == null) {
                return convertView;
            }
            // The distance is truncated to a whole number and treated as metres. For example 850
            // shows "850m", while 2345 becomes 2.345 and shows "2.3km" with one decimal.
            int dis = (int) DistanceUtil.getDistance(longitude, latitude, info.baiduX, info.baiduY);
            if (dis < 1000) {
                viewHolder.distanceView.setText(dis + "m");
            } else {
                double curDis = dis * 1.0 / 1000;
                String disText = String.format("%.1f", curDis);
                viewHolder.distanceView.setText(disText + "km");
            }
            return convertView;
        }
    }

    // 添加 # 前缀的 话题链接标签
    private CharSequence buildThemeLabelContentText(String themeContentName) {
        // No topic gives an empty label, so the row shows only the clue text.
        if (TextUtils.isEmpty(themeContentName)) return "";
        // For example, topic "Park" becomes "# Park # ", and the span covers the whole string
        // including the trailing space.
        String str = "# " + themeContentName + " # ";
        SpannableString themeLabelContentText = new SpannableString(str);
        if (clickableSpan == null) {
            clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View v) {
                    InformationVo data = (InformationVo) v.getTag();

                    // Login is checked before the topic list is opened, as it is for row taps.
                    if (App.getInstance().getUser().checkLogin(getActivity())) {
                        ClueThemeListActivity.start(getActivity(), data.information.themeContentId,
                                data.themeContentName);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // 去掉下划线和改变字体颜色
                    ds.setUnderlineText(false);
                    ds.setColor(getActivity().getResources().getColor(R.color.theme_color));
                }
            };
        }
        themeLabelContentText.setSpan(clickableSpan, 0, str.length(), Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        return themeLabelContentText;
    }

    private void loadPageData(int page, int pageCount, boolean isRefresh) {
        loadPublicPageData(page, pageCount, isRefresh);
    }

    private void loadPublicPageData(final int page, final int pageCount, final boolean isRefresh) {
        // Each request uses the coordinates and state read in onCreateView, together with the page
        // and page size the adapter supplies.
        ClueApi.searchNearbyInformation(getActivity(), longitude, latitude, 5000, mState, page, pageCount, "", "", new
                ResponseCallback<ClueListResponse>() {
                    @Override
                    public void onSuccess(ClueListResponse response) {
                        onDataSuccess(response, isRefresh);
                    }

                    @Override
                    public void onError(ApiException error) {
                        onDataError(isRefresh);
                    }
                });
    }

    /**
     * Tells the adapter whether a refresh or a page append failed, so it ends the matching loading
     * state.
     */
    private void onDataError(boolean isRefresh) {
        if (isRefresh)
            adapter.refreshFailed();
        else adapter.loadMoreFailed();
    }

    private void onDataSuccess(ClueListResponse response, boolean isRefresh) {
        // A failed call or a null module is reported as a load failure and the rows are left
        // untouched.
        if (response.isSuccess() && response.response.getModule() != null) {
            List<InformationVo> data = null;
            // The page number in the response caps the list: with state -1 rows are taken up to
            // page 5, and otherwise up to page 2. Past the cap null is passed to the adapter; for
            // example state 0 and page 3 give null instead of the rows.
            if (mState == -1) {
                data = response.response.getModule().page <= 5 ? response.response.getModule().rows : null;
            } else {
                data = response.response.getModule().page <= 2 ? response.response.getModule().rows : null;
            }
            if (isRefresh) {
                adapter.setData(data);
            } else {
                adapter.appendData(data);
            }
        } else {
            onDataError(isRefresh);
        }
    }

    @Subscribe
    public void onEventMainThread(InfoChangeEvent event) {
        // Only a removal (action 0) is handled, and only after the adapter exists. The first row
        // whose clue id matches is removed from the list.
        if (event.action == 0 && adapter != null) {
            List<InformationVo> data = adapter.getDataList();
            if (!ListUtils.isEmpty(data)) {
                // 要修改的线索对象
                InformationVo clueModify = null;
                for (InformationVo item : data) {
                    if (item.information != null && item.information.id == event.infoId) {
                        clueModify = item;
                        break;
                    }
                }
                if (clueModify != null) {
                    // The list is changed in place, so notifyDataSetChanged is needed for the view
                    // to drop the row.
                    adapter.getDataList().remove(clueModify);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}

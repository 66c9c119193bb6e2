/*
 * Lists the clues of one theme, page by page, using the theme id and name passed by start. The
 * title is built from the name. The id filters findInformationsForPage, and each result page goes
 * to pageCallback with the refresh flag. Tapping a row opens ClueDetailActivity with that clue's
 * id.
 */
package com.aldelin.linkage.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.ClueApi;
import com.aldelin.linkage.api.entity.Information;
import com.aldelin.linkage.api.entity.InformationVo;
import com.aldelin.linkage.api.response.ClueListResponse;
import com.aldelin.linkage.util.DateFormatter;
import com.aldelin.linkage.widget.RemoteCircleImageView;
import com.aldelin.mobilelibrary.widget.list.BaseListAdapter;
import com.aldelin.mobilelibrary.widget.list.PtrLazyListView;

/**
 * The clues of one theme, newest first, paged (findInformationsForPage); a row opens the clue.
 */
public class ClueThemeListActivity extends PagedListActivity<InformationVo> {

    /**
     * Both extras are written by start and read back in beforeList.
     */
    private static final String EXTRA_THEME_CONTENT_ID = "theme_content_id";
    private static final String EXTRA_THEME_CONTENT_NAME = "theme_content_name";

    private long mThemeContentId;

    public static void start(Activity activity, long themeContentId, String themeContentName) {
        Intent intent = new Intent(activity, ClueThemeListActivity.class);
        intent.putExtra(EXTRA_THEME_CONTENT_ID, themeContentId);
        intent.putExtra(EXTRA_THEME_CONTENT_NAME, themeContentName);
        activity.startActivity(intent);
    }

    @Override
    protected boolean sessionRequired() {
        // Returns false for this list, unlike FeedbackActivity, which calls needSession.
        return false;
    }

    @Override
    protected void beforeList() {
        // A missing extra reads as 0, which is then sent as the theme id "0".
        mThemeContentId = getIntent().getLongExtra(EXTRA_THEME_CONTENT_ID, 0);
        // The theme "Traffic" gives the title "# Traffic #".
        setTitle("# " + getIntent().getStringExtra(EXTRA_THEME_CONTENT_NAME) + " #");
    }

    @Override
    protected BaseListAdapter<InformationVo> createAdapter(PtrLazyListView listView) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ClueDetailActivity reads only the id, so no clue object is passed and the flags
                // are false and 0. The long id is turned into the String that launch expects.
                ClueDetailActivity.launch(ClueThemeListActivity.this, null,
                        String.valueOf(adapter.getItem(position).information.id), false, false, 0, 0);
            }
        });
        return new ThemeClueAdapter(this, listView);
    }

    @Override
    protected void loadPage(int page, int pageSize, boolean refresh) {
        // The theme id goes as a string in the fourth argument, after the user id and an empty
        // string.
        ClueApi.findInformationsForPage(this, user.getId(), "", String.valueOf(mThemeContentId), page, pageSize,
                this.<ClueListResponse>pageCallback(refresh));
    }

    /**
     * Reuses the item_around_list row layout.
     */
    private static class ThemeClueAdapter extends BaseListAdapter<InformationVo> {

        ThemeClueAdapter(Context context, PtrLazyListView listView) {
            super(context, listView);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_around_list, parent, false);
                // The distance view is hidden once when the row is inflated; recycled rows keep it
                // hidden.
                convertView.findViewById(R.id.tv_away).setVisibility(View.GONE);
            }
            // Every other field is set on each call, because a recycled row still shows the
            // previous clue's values.
            InformationVo clue = getItem(position);
            Information information = clue.information;
            ((TextView) convertView.findViewById(R.id.title)).setText(information.nickName);
            ((TextView) convertView.findViewById(R.id.content)).setText(information.contentText);
            ((TextView) convertView.findViewById(R.id.publish_time))
                    .setText(DateFormatter.format(information.reSubmitDate));
            TextView status = (TextView) convertView.findViewById(R.id.status);
            status.setText(Information.getStateStringRes(information.state));
            status.setBackgroundColor(getContext().getResources().getColor(Information.getStateColorRes(information.state)));
            RemoteCircleImageView head = (RemoteCircleImageView) convertView.findViewById(R.id.user_head);
            if (clue.publishUserHeaderUrl != null) {
                head.setImageUri(clue.publishUserHeaderUrl);
            } else {
                head.setImageResource(R.drawable.icon_default_user_head);
            }
            convertView.findViewById(R.id.v_icon).setVisibility(clue.certifiedType > 0 ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}

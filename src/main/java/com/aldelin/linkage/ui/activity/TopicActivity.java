/*
 * Lists the current area's topics when started with the boolean extra "topic", otherwise its
 * clues, also without a login. beforeList sets mTopic and the title before the first page is
 * requested. InformationListAdapter draws the rows. A tap opens TopicCommentActivity for a topic
 * or ClueDetailActivity for a clue, both by the item's id.
 */
package com.aldelin.linkage.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.ClueApi;
import com.aldelin.linkage.api.entity.Information;
import com.aldelin.linkage.api.entity.InformationVo;
import com.aldelin.linkage.api.response.CasualTalkListResponse;
import com.aldelin.linkage.api.response.ClueListResponse;
import com.aldelin.mobilelibrary.widget.list.BaseListAdapter;
import com.aldelin.mobilelibrary.widget.list.PtrLazyListView;

/**
 * The topics of the current area (extra "topic" = true), otherwise its clues. A topic row opens
 * the topic with its comments, a clue row the clue's detail.
 */
public class TopicActivity extends PagedListActivity<InformationVo> implements AdapterView.OnItemClickListener {

    /**
     * Set once in beforeList; it chooses both the endpoint in loadPage and the screen opened in
     * onItemClick.
     */
    private boolean mTopic;

    @Override
    protected boolean sessionRequired() {
        return false;
    }

    @Override
    protected void beforeList() {
        // Read in beforeList because the first loadPage runs inside PagedListActivity.onCreate,
        // right after this hook.
        mTopic = getIntent().getBooleanExtra("topic", false);
        setTitle(mTopic ? R.string.topic : R.string.clue);
    }

    @Override
    protected BaseListAdapter<InformationVo> createAdapter(PtrLazyListView listView) {
        // Set here because createAdapter runs during onCreate, before the list receives its
        // adapter.
        listView.setOnItemClickListener(this);
        return new InformationListAdapter(this, listView);
    }

    @Override
    protected void loadPage(int page, int pageSize, boolean refresh) {
        // The area is read on every request, so a refresh uses whatever area is current at that
        // moment.
        String departmentNo = App.getInstance().getCurrentArea().departmentNo;
        if (mTopic) {
            ClueApi.findCasualTalksForPage(this, user.getId(), departmentNo, null, page, pageSize,
                    this.<CasualTalkListResponse>pageCallback(refresh));
        } else {
            ClueApi.findInformationsForPage(this, user.getId(), departmentNo, null, page, pageSize,
                    this.<ClueListResponse>pageCallback(refresh));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Information information = adapter.getItem(position).information;
        if (mTopic) {
            // TopicCommentActivity.start uses only the id, so null for the topic and zeros for the
            // other arguments are enough.
            TopicCommentActivity.start(this, null, information.id, false, 0, 0);
        } else {
            // ClueDetailActivity takes the clue id as a String, so the long id is converted here.
            ClueDetailActivity.launch(this, null, String.valueOf(information.id), false, false, 0, 0);
        }
    }
}

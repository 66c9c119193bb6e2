/*
 * Lists what the logged-in user published: by default their clues, or their topics when started
 * through launchTopic with the boolean extra "topic". beforeList reads the extra into mTopic
 * before the list asks for its first page. As a result, loadPage and bindRow follow the same
 * branch for the screen's whole life.
 */
package com.aldelin.linkage.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.ClueApi;
import com.aldelin.linkage.api.entity.Information;
import com.aldelin.linkage.api.entity.InformationVo;
import com.aldelin.linkage.api.response.CasualTalkListResponse;
import com.aldelin.linkage.api.response.ClueListResponse;
import com.aldelin.linkage.util.DateFormatter;

/**
 * The clues, or with extra "topic" the topics, the user published.
 */
public class MyPublishActivity extends PagedListActivity<InformationVo> {

    /**
     * True for the topic list; set once in beforeList and not changed afterwards.
     */
    private boolean mTopic;

    public static void launchClue(Activity activity) {
        activity.startActivity(new Intent(activity, MyPublishActivity.class));
    }

    public static void launchTopic(Activity activity) {
        activity.startActivity(new Intent(activity, MyPublishActivity.class).putExtra("topic", true));
    }

    @Override
    protected void beforeList() {
        // The extra must be read here and not after super.onCreate, because
        // PagedListActivity.onCreate already calls adapter.refresh(), which reaches loadPage
        // before onCreate returns.
        mTopic = getIntent().getBooleanExtra("topic", false);
        setTitle(mTopic ? R.string.my_topic : R.string.my_clue);
    }

    @Override
    protected void loadPage(int page, int pageSize, boolean refresh) {
        if (mTopic) {
            // Topics come from the casual-talk endpoint, which is called without a user id; clues
            // are requested by the logged-in user's id.
            ClueApi.findCasualTalksByUserId(this, page, pageSize, this.<CasualTalkListResponse>pageCallback(refresh));
        } else {
            ClueApi.findInformationsForPageByUserId(this, user.getId(), page, pageSize,
                    this.<ClueListResponse>pageCallback(refresh));
        }
    }

    @Override
    protected void bindRow(InformationVo item, TextView title, TextView message, TextView time) {
        Information information = item.information;
        title.setText(information.contentText);
        if (mTopic) {
            // A topic row shows the theme's name where a clue row shows its state.
            message.setText(item.themeContentName);
        } else {
            message.setText(Information.getStateStringRes(information.state, information.reSubmit));
        }
        time.setText(DateFormatter.format(information.publishDate));
    }
}

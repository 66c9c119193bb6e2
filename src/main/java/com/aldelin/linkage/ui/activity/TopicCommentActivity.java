package com.aldelin.linkage.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.ClueApi;
import com.aldelin.linkage.api.entity.CommentVo;
import com.aldelin.linkage.api.entity.Information;
import com.aldelin.linkage.api.entity.InformationVo;
import com.aldelin.linkage.api.response.CasualTalkDetailResponse;
import com.aldelin.linkage.api.response.CommentPageResponse;
import com.aldelin.linkage.util.DateFormatter;
import com.aldelin.mobilelibrary.widget.list.BaseListAdapter;
import com.aldelin.mobilelibrary.widget.list.PtrLazyListView;

/**
 * A topic (casual talk) above the list of its comments.
 */
public class TopicCommentActivity extends PagedListActivity<CommentVo> {

    private long mTopicId;
    private View mHeader;

    /**
     * Opens the topic with this id. The topic object, the comment flag, the message and the
     * comment the callers pass are not used: the screen loads the topic by its id.
     */
    public static void start(Activity activity, InformationVo topic, long topicId, boolean toComment,
                             long messageId, long commentId) {
        activity.startActivity(new Intent(activity, TopicCommentActivity.class).putExtra("id", topicId));
    }

    @Override
    protected boolean sessionRequired() {
        return false;
    }

    @Override
    protected void beforeList() {
        setTitle(R.string.topic);
        mTopicId = getIntent().getLongExtra("id", 0);
    }

    @Override
    protected BaseListAdapter<CommentVo> createAdapter(PtrLazyListView listView) {
        mHeader = LayoutInflater.from(this).inflate(R.layout.layout_detail_text, null);
        listView.addHeader(mHeader);
        // The comment's text, and below it its writer and date.
        return new TitleMessageAdapter<CommentVo>(this, listView) {
            @Override
            protected CharSequence title(CommentVo comment) {
                return comment.contentText;
            }

            @Override
            protected CharSequence msg(CommentVo comment) {
                return comment.nickName + "  " + DateFormatter.format(comment.createDate);
            }
        };
    }

    /** A refresh loads the topic again with the first page of its comments. */
    @Override
    protected void loadPage(int page, int pageSize, boolean refresh) {
        if (refresh) {
            loadTopic();
        }
        ClueApi.findCommentsByInfoIdForPage(this, mTopicId, Information.INFOTYPE_TOPIC, page, pageSize,
                this.<CommentPageResponse>pageCallback(refresh));
    }

    private void loadTopic() {
        ClueApi.getCasualTalksById(this, mTopicId, new ModuleCallback<CasualTalkDetailResponse, InformationVo>() {
            @Override
            protected void onModule(InformationVo module) {
                Information topic = module.information;
                DetailViews.show(mHeader, topic.nickName, topic.publishDate, topic.contentText);
            }
        });
    }
}

/*
 * Loads one feedback by id and shows it through DetailViews. The advice is the title, the creation
 * date is the date, and the reply is the body.
 */
package com.aldelin.linkage.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.ClueApi;
import com.aldelin.linkage.api.entity.FeedBack;
import com.aldelin.linkage.api.response.FeedBackDetailResponse;

/**
 * One feedback the user sent (opened from its message): the text, its date and the reply.
 */
public class HisFeedBackListDetailActivity extends ActionBarActivity {

    public static void start(Context context, String id) {
        // The id travels as a String extra under "id".
        context.startActivity(new Intent(context, HisFeedBackListDetailActivity.class).putExtra("id", id));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_text);
        setTitle(R.string.feedback_detail);
        // The id goes to the server exactly as received.
        ClueApi.getUserFeedBackById(this, getIntent().getStringExtra("id"), new ModuleCallback<FeedBackDetailResponse, FeedBack>() {
            @Override
            protected void onModule(FeedBack feedBack) {
                // A createDate of 0 shows no date. An empty or null reply shows the
                // feedback_no_reply text instead of a blank body.
                DetailViews.show(findViewById(R.id.detail_layout), feedBack.advice, feedBack.createDate,
                        TextUtils.isEmpty(feedBack.replyContent) ? getString(R.string.feedback_no_reply)
                                : feedBack.replyContent);
            }
        });
    }
}

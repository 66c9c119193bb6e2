/*
 * Shows the image of one banner entity under an action bar. launch passes the entity as an extra,
 * and onCreate reads it back and loads its Android image address into a RemoteImageView.
 */
package com.aldelin.linkage.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.ClueApi;
import com.aldelin.linkage.api.entity.ActiveScoreEntity;
import com.aldelin.linkage.widget.RemoteImageView;

/**
 * A banner of the volunteer home, shown whole.
 */
public class ActiveScoreDetailActivity extends ActionBarActivity {

    private static final String KEY_ENTITY = "entity";

    public static void launch(Context context, ActiveScoreEntity entity) {
        Intent intent = new Intent(context, ActiveScoreDetailActivity.class);
        intent.putExtra(KEY_ENTITY, entity);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_score_detail);
        setTitle("活动详情");
        // Null when the extra is missing; the view then keeps its placeholder.
        ActiveScoreEntity entity = (ActiveScoreEntity) getIntent().getSerializableExtra(KEY_ENTITY);
        RemoteImageView imageView = (RemoteImageView) findViewById(R.id.image);
        // The same loading placeholder stands for both a load in progress and a failed one.
        imageView.setDefaultImageResource(R.drawable.default_image_loading);
        imageView.setErrorImageResource(R.drawable.default_image_loading);
        if (entity != null) {
            // The stored address goes through resolveServerUrl before it is loaded.
            imageView.setImageUri(ClueApi.resolveServerUrl(entity.androidImgUrl));
        }
    }
}

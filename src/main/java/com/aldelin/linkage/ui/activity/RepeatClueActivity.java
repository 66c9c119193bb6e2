package com.aldelin.linkage.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.ClueApi;
import com.aldelin.linkage.api.entity.InformationVo;

/**
 * Submits a clue again with a new text (reSubmitInformation), shown under the text last submitted:
 * the first resubmission's if there is one, else the clue's.
 */
public class RepeatClueActivity extends ActionBarActivity implements View.OnClickListener {

    private static final String EXTRA_CLUE = "clue";
    private static final String EXTRA_CLUE_SP1 = "clue_sp1";

    private InformationVo mClue;
    private EditText mContent;

    public static void launch(Activity activity, InformationVo clue, InformationVo clueSp1) {
        Intent intent = new Intent(activity, RepeatClueActivity.class);
        intent.putExtra(EXTRA_CLUE, clue);
        intent.putExtra(EXTRA_CLUE_SP1, clueSp1);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repeat_clue);
        setTitle(R.string.clue_repeat);
        mClue = (InformationVo) getIntent().getSerializableExtra(EXTRA_CLUE);
        InformationVo clueSp1 = (InformationVo) getIntent().getSerializableExtra(EXTRA_CLUE_SP1);
        InformationVo last = clueSp1 != null ? clueSp1 : mClue;
        ((TextView) findViewById(R.id.repeat_original)).setText(last.information.contentText);
        mContent = (EditText) findViewById(R.id.repeat_content);
        findViewById(R.id.repeat_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ClueApi.reSubmitInformation(this, mClue.information.id, mContent.getText().toString().trim(),
                finishWhenTrue(R.string.clue_repeat_success));
    }
}

/*
 * Lets the user submit a clue again with new text. launch passes the clue as a Serializable extra,
 * and onCreate shows the clue's text above an input field. On submit, the clue id and the trimmed
 * text go to reSubmitInformation. finishWhenTrue closes the screen with the success message.
 */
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
 * Submits a clue again with a new text (reSubmitInformation), shown under the clue's text.
 */
public class RepeatClueActivity extends ActionBarActivity implements View.OnClickListener {

    /**
     * Key of the extra that holds the clue, shared by launch and onCreate.
     */
    private static final String EXTRA_CLUE = "clue";

    private InformationVo mClue;
    private EditText mContent;

    /**
     * @param clueSp1 the clue's first resubmission (ClueDetailActivity.getClueSp1): null or the clue
     *                itself, so not used
     */
    public static void launch(Activity activity, InformationVo clue, InformationVo clueSp1) {
        Intent intent = new Intent(activity, RepeatClueActivity.class);
        intent.putExtra(EXTRA_CLUE, clue);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repeat_clue);
        setTitle(R.string.clue_repeat);
        // The clue extra is required: its information's text is read on the next line, and its id
        // is read on submit.
        mClue = (InformationVo) getIntent().getSerializableExtra(EXTRA_CLUE);
        ((TextView) findViewById(R.id.repeat_original)).setText(mClue.information.contentText);
        mContent = (EditText) findViewById(R.id.repeat_content);
        // The submit button is the only view using this listener, so onClick does not check which
        // view was tapped.
        findViewById(R.id.repeat_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Leading and trailing spaces are trimmed from the text before it is sent.
        ClueApi.reSubmitInformation(this, mClue.information.id, mContent.getText().toString().trim(),
                finishWhenTrue(R.string.clue_repeat_success));
    }
}

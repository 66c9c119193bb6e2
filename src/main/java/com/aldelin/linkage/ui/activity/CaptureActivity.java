package com.aldelin.linkage.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.ClueApi;
import com.aldelin.linkage.api.response.AcceptCommodityResponse;
import com.aldelin.linkage.api.response.ResponseCallback;
import com.aldelin.mobilelibrary.exception.ApiException;

/**
 * Hands over an exchanged commodity by the code of its exchange record. The camera is a device:
 * this stand-in screen takes the code typed in place of a scan, and the hand-over itself
 * (acceptCommodity) is done here, since WriteOffActivity reads no result.
 */
public class CaptureActivity extends ActionBarActivity implements View.OnClickListener {

    private EditText mCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        setTitle(R.string.capture);
        mCode = (EditText) findViewById(R.id.capture_code);
        findViewById(R.id.submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ClueApi.acceptCommodity(this, mCode.getText().toString().trim(), new ResponseCallback<AcceptCommodityResponse>() {
            @Override
            public void onSuccess(AcceptCommodityResponse response) {
                if (response.isSuccess()) {
                    toastIfResumed(R.string.capture_success);
                    finish();
                } else {
                    toastIfResumed(response.getErrorMessage());
                }
            }

            @Override
            public void onError(ApiException e) {
                toastIfResumed(e.getErrorMessage());
            }
        });
    }
}

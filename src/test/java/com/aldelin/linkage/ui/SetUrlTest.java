package com.aldelin.linkage.ui;

import android.content.Context;
import android.widget.EditText;

import com.aldelin.linkage.App;
import com.aldelin.linkage.Backend;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.ApiRequest;
import com.aldelin.linkage.api.ClueApi;
import com.aldelin.linkage.api.response.LoginResponse;
import com.aldelin.linkage.api.response.ResponseCallback;
import com.aldelin.linkage.ui.activity.SetUrlActivity;
import com.aldelin.mobilelibrary.http.Http;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J2: the addresses saved on the server screen are the ones requests go to.
 */
@RunWith(RobolectricTestRunner.class)
public class SetUrlTest {

    @Test
    public void savedAddressIsWhereRequestsGo() {
        Backend.pointApp();
        ClueApi.getServerUrl();
        App.getInstance().getSharedPreferences("clue_srevice", Context.MODE_PRIVATE).edit()
                .putString("serer_name", "http://127.0.0.1:1").commit();

        SetUrlActivity screen = Robolectric.buildActivity(SetUrlActivity.class).setup().get();
        EditText server = (EditText) screen.findViewById(R.id.server_url);
        assertEquals("http://127.0.0.1:1", server.getText().toString());
        assertEquals(ClueApi.getCenterServerUrl(),
                ((EditText) screen.findViewById(R.id.center_server_url)).getText().toString());

        String url = Backend.server().baseUrl();
        server.setText(url);
        screen.findViewById(R.id.save).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(url, ClueApi.getServerUrl());

        final AtomicReference<LoginResponse> answer = new AtomicReference<>();
        ApiRequest<LoginResponse> request = new ApiRequest<>(
                ClueApi.resolveServerUrl("/api/clue/loginDubboService/loginNew"), LoginResponse.class,
                new ResponseCallback<LoginResponse>() {
                    @Override
                    public void onSuccess(LoginResponse response) {
                        answer.set(response);
                    }
                });
        request.addParam("mobile", "13800000002");
        request.addParam("password", "654321");
        Http.send(request);
        Backend.await(() -> answer.get() != null);
        assertTrue(answer.get().isSuccess());
        assertEquals("1002", answer.get().response.getModule().id);
    }
}

/*
 * Checks that the server address saved on SetUrlActivity is the one requests use from then on. An
 * unreachable address is planted in shared preferences, and login is shown to fail. The stub
 * server's base URL is then saved through the screen, after which the same login succeeds.
 */
package com.aldelin.linkage.ui;

import android.content.Context;
import android.widget.EditText;

import com.aldelin.linkage.App;
import com.aldelin.linkage.Backend;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.ClueApi;
import com.aldelin.linkage.ui.activity.SetUrlActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The addresses saved on the server screen are the ones requests go to, from the next request on.
 */
@RunWith(RobolectricTestRunner.class)
public class SetUrlTest {

    @Test
    public void savedAddressIsWhereRequestsGo() {
        Backend.pointApp();
        ClueApi.getServerUrl();
        // The screen shows this preference in its server_url field, so it must be written before
        // the screen is built.
        App.getInstance().getSharedPreferences("clue_srevice", Context.MODE_PRIVATE).edit()
                .putString("serer_name", "https://127.0.0.1:1").commit();

        SetUrlActivity screen = Robolectric.buildActivity(SetUrlActivity.class).setup().get();
        EditText server = (EditText) screen.findViewById(R.id.server_url);
        assertEquals("https://127.0.0.1:1", server.getText().toString());
        assertEquals(ClueApi.getCenterServerUrl(),
                ((EditText) screen.findViewById(R.id.center_server_url)).getText().toString());
        // With the planted address, the login cannot reach a server, and its screen stays open.
        assertFalse(Backend.login("13800000002", "654321").isFinishing());

        String url = Backend.server().baseUrl();
        server.setText(url);
        // Saving closes the screen, and ClueApi.getServerUrl() then returns the new address
        // without a restart.
        screen.findViewById(R.id.save).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(url, ClueApi.getServerUrl());
        assertTrue(Backend.login("13800000002", "654321").isFinishing());
    }
}

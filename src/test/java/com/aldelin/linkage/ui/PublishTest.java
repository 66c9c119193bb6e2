/*
 * Drives the clue and topic publishing screens through Robolectric against the stub server reached
 * through Backend.server(), then reads back the rows that server stored. setUp runs before every
 * test: it calls Backend.pointApp() and signs a user in, and tearDown clears the JVM-wide
 * stub.location property that one test sets. The helpers open a screen from MainActivity's publish
 * menu, reach tiles and item counts of RecyclerViews, and fetch the newest row of a server table.
 * The publishing tests check the toast, the return to the square tab and the stored fields. The
 * validation tests check that rejected input leaves the table size unchanged.
 */
package com.aldelin.linkage.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.aldelin.linkage.App;
import com.aldelin.linkage.Backend;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.InformationVo;
import com.aldelin.linkage.ui.activity.AddClueActivity;
import com.aldelin.linkage.ui.activity.AddTopicActivity;
import com.aldelin.linkage.ui.activity.ChooseLocationActivity;
import com.aldelin.linkage.ui.activity.MainActivity;
import com.aldelin.photopicker.Photo;
import com.aldelin.photopicker.PhotoGridActivity;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.TextureMapView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Publishing a clue and a topic from MainActivity's publish entry against the
 * stand-in, and the checks before sending.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {

    /**
     * Backend.pointApp() is called before the login. The login's screen must be finishing, which
     * these tests take as a successful sign-in, so a failed sign-in stops the test here rather
     * than at a later, less clear assertion.
     */
    @Before
    public void setUp() {
        Backend.pointApp();
        assertTrue(Backend.login("13800000001", "123456").isFinishing());
    }

    /**
     * System properties are shared by the whole JVM, so the location one test sets is removed
     * after each test; otherwise a test run later would start at that test's chosen place instead
     * of the default fix.
     */
    @After
    public void tearDown() {
        System.clearProperty("stub.location");
    }

    /** MainActivity's publish entry, then the menu item: the screen it starts, of this type. */
    private static <T extends Activity> T fromPublishMenu(int item, Class<T> type) {
        // A fresh, fully set-up MainActivity is used each time. Tapping the publish tab shows a
        // dialog, and the latest dialog Robolectric recorded is taken to be that menu.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_publish).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(item).performClick();
        // Choosing an item must dismiss the menu. Backend.next then returns the activity that
        // MainActivity started, cast to the requested type.
        assertFalse(menu.isShowing());
        return Backend.next(main, type);
    }

    private static RecyclerView.ViewHolder tile(Activity activity, int listId, int position) {
        // Idling the main looper for 100 ms first lets pending adapter updates and layout run.
        // Without a layout pass, findViewHolderForAdapterPosition returns null for a list that was
        // just filled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ((RecyclerView) activity.findViewById(listId)).findViewHolderForAdapterPosition(position);
    }

    private static int count(Activity activity, int listId) {
        // Reads the adapter's item count, not the laid-out children, so Backend.await can poll it
        // while data is still arriving.
        return ((RecyclerView) activity.findViewById(listId)).getAdapter().getItemCount();
    }

    private static JsonObject lastRow(String table) {
        List<JsonObject> rows = Backend.server().state().table(table);
        // The newest row is the last in the list. An empty table makes this get(-1), which throws
        // instead of returning null.
        return rows.get(rows.size() - 1);
    }

    /** Back on MainActivity's square tab. */
    private static MainActivity assertBackOnSquare(Activity from) {
        MainActivity main = Backend.next(from, MainActivity.class);
        // The screen started from the given activity must be MainActivity with its square tab
        // selected.
        assertTrue(main.findViewById(R.id.tab_square).isSelected());
        return main;
    }

    @Test
    public void clueWithPhotoIsPublishedFromThePublishMenu() throws Exception {
        AddClueActivity add = fromPublishMenu(R.id.add_clue, AddClueActivity.class);
        // the stand-in's fix (default 30.25,120.16) lies in the user's own district: its clue themes
        Backend.await(() -> count(add, R.id.recyclerviwe_theme) == 4);
        // The location field shows the fix with four decimals, matching the address stored later.
        assertEquals("30.2500,120.1600", ((TextView) add.findViewById(R.id.choose_location)).getText().toString());
        // Position 1 is the second theme tile. Clicking its label selects the theme whose id and
        // name are asserted on the stored row.
        TextView theme = tile(add, R.id.recyclerviwe_theme, 1).itemView.findViewById(R.id.theme_label);
        assertEquals("环境卫生", theme.getText().toString());
        theme.performClick();

        // A real 40x30 PNG is written to the activity's cache directory so the picker result can
        // point at an existing file.
        File image = new File(add.getCacheDir(), "street.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", image);
        // Permissions are granted before the add tile is tapped, so the tap is followed by the
        // picker start that the next lines expect.
        shadowOf(add.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        tile(add, R.id.recyclerviwe_attach, 0).itemView.findViewById(R.id.image_view).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(PhotoGridActivity.class.getName(), pick.intent.getComponent().getClassName());
        Photo photo = new Photo();
        photo.path = image.getAbsolutePath();
        ArrayList<Photo> photos = new ArrayList<>();
        photos.add(photo);
        // The picker's answer is fed back by hand: RESULT_OK with the list of Photo objects under
        // "photo_list". One picked photo brings the attachment grid to two tiles.
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("photo_list", photos));
        assertEquals(2, count(add, R.id.recyclerviwe_attach));

        ((EditText) add.findViewById(R.id.content)).setText("  路灯不亮了 ");
        add.findViewById(R.id.right_btn).performClick();
        // Submitting goes through the server asynchronously, so the test waits for the screen to
        // finish before checking the toast.
        Backend.await(add::isFinishing);
        assertEquals(add.getString(R.string.add_information_success), ShadowToast.getTextOfLatestToast());
        MainActivity main = assertBackOnSquare(add);

        JsonObject row = lastRow("clues");
        JsonObject info = row.getAsJsonObject("information");
        // the square shows the new clue among its markers
        BaiduMap map = ((TextureMapView) main.findViewById(R.id.mapview)).getMap();
        // The square's markers carry their InformationVo under "marker_infor". The wait ends once
        // any marker's information id equals the id of the stored row.
        Backend.await(() -> map.getMarkers().stream().anyMatch(marker -> info.get("id").getAsLong()
                == ((InformationVo) marker.getExtraInfo().getSerializable("marker_infor")).information.id));
        assertEquals("路灯不亮了", info.get("contentText").getAsString());
        assertEquals("30.2500,120.1600", info.get("address").getAsString());
        assertEquals("330102", info.get("departmentNo").getAsString());
        // A newly published clue is expected to be stored with state -1.
        assertEquals(-1, info.get("state").getAsInt());
        assertEquals(1, info.get("themeContentId").getAsLong());
        assertEquals("环境卫生", row.get("themeContentName").getAsString());
        // 1001 is the id the server holds for the user signed in by setUp.
        assertEquals(1001, info.get("publishUserId").getAsLong());
        // the photo went up and is served back
        String url = info.get("contentImgs").getAsString();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        assertEquals("image/jpeg", connection.getContentType());
        try (InputStream in = connection.getInputStream()) {
            // The body length must equal the size the server recorded for the first file in
            // _files. This shows that the bytes served are the ones stored.
            assertEquals(row.getAsJsonArray("_files").get(0).getAsJsonObject().get("size").getAsInt(), in.readAllBytes().length);
        }
    }

    @Test
    public void clueNeedsContentAndALocationInAnOpenedArea() {
        // The current row count is kept so the rejected submits below can be shown to add nothing.
        int clues = Backend.server().state().table("clues").size();
        // This fix lies outside any opened area. The screen reports not_open_area and loads no
        // themes.
        System.setProperty("stub.location", "39.9100,116.4000");
        AddClueActivity add = Robolectric.buildActivity(AddClueActivity.class).setup().get();
        Backend.await(() -> add.getString(R.string.not_open_area).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, count(add, R.id.recyclerviwe_theme));

        // With the content empty, content_empty is shown. Once content is set,
        // choose_location_empty follows, so content is checked before location.
        add.findViewById(R.id.right_btn).performClick();
        assertEquals(add.getString(R.string.content_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.content)).setText("井盖松动");
        add.findViewById(R.id.right_btn).performClick();
        assertEquals(add.getString(R.string.choose_location_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(clues, Backend.server().state().table("clues").size());

        // the place chosen on the map, in another district than the user's
        System.setProperty("stub.location", "29.8810,121.5560");
        // Robolectric records but does not start ChooseLocationActivity, so the test builds it
        // itself from the recorded intent. Its address then reflects the property set just above.
        add.findViewById(R.id.choose_location).performClick();
        ShadowActivity.IntentForResult choose = shadowOf(add).getNextStartedActivityForResult();
        ChooseLocationActivity map = Robolectric.buildActivity(ChooseLocationActivity.class, choose.intent).setup().get();
        assertEquals("29.8810,121.5560", ((TextView) map.findViewById(R.id.address)).getText().toString());
        map.findViewById(R.id.right_btn).performClick();
        Backend.await(map::isFinishing);
        Intent result = shadowOf(map).getResultIntent();
        // The chosen district's number comes back under tag_department_no.
        assertEquals("330203", result.getStringExtra("tag_department_no"));
        // Forwarding the map screen's result code and intent to the form acts as the return from
        // the location screen. After this, the themes load (4 tiles) and the toast names the
        // district through clue_adding_format.
        shadowOf(add).receiveResult(choose.intent, shadowOf(map).getResultCode(), result);
        assertEquals("29.8810,121.5560", ((TextView) add.findViewById(R.id.choose_location)).getText().toString());
        assertEquals(4, count(add, R.id.recyclerviwe_theme));
        assertEquals(add.getString(R.string.clue_adding_format, "海曙区"), ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.right_btn).performClick();
        Backend.await(add::isFinishing);
        // The stored departmentNo resolves, through the server's organisations, to the same
        // district name the toast showed.
        assertEquals("海曙区", Backend.server().state().orgByNo(lastRow("clues").getAsJsonObject("information")
                .get("departmentNo").getAsString()).get("orgName").getAsString());
    }

    @Test
    public void topicWithEmoticonIsPublishedFromThePublishMenu() {
        AddTopicActivity add = fromPublishMenu(R.id.add_topic, AddTopicActivity.class);
        // Topics offer three themes. The tile at position 2 is the third.
        Backend.await(() -> count(add, R.id.recyclerviwe_theme) == 3);
        TextView theme = tile(add, R.id.recyclerviwe_theme, 2).itemView.findViewById(R.id.theme_label);
        assertEquals("便民建议", theme.getText().toString());
        theme.performClick();

        EditText content = add.findViewById(R.id.content);
        content.setText("周末一起打扫楼道");
        // The cursor is placed at the end of the text, so the emoticon is inserted after it rather
        // than at position 0.
        content.setSelection(content.length());
        add.findViewById(R.id.btn_face).performClick();
        // btn_face shows a popup window whose content view is the emoticon GridView. Clicking item
        // 4 appends its bracketed tag to the text.
        GridView emoticons = (GridView) shadowOf(add.getApplication()).getLatestPopupWindow().getContentView();
        emoticons.performItemClick(null, 4, 4);
        assertEquals("周末一起打扫楼道[赞]", content.getText().toString());
        assertTrue(add.findViewById(R.id.right_btn).isEnabled());

        add.findViewById(R.id.right_btn).performClick();
        Backend.await(add::isFinishing);
        assertBackOnSquare(add);
        JsonObject row = lastRow("topics");
        JsonObject info = row.getAsJsonObject("information");
        assertEquals("周末一起打扫楼道[赞]", info.get("contentText").getAsString());
        // The title is stored equal to the content text.
        assertEquals("周末一起打扫楼道[赞]", info.get("title").getAsString());
        // A topic's department is the signed-in user's, not one derived from the location.
        assertEquals(App.getInstance().getUser().getDepartmentNo(), info.get("departmentNo").getAsString());
        assertEquals("便民建议", row.get("themeContentName").getAsString());
        // Topics are stored with infoType 5.
        assertEquals(5, info.get("infoType").getAsInt());
    }

    @Test
    public void topicNeedsContent() {
        int topics = Backend.server().state().table("topics").size();
        AddTopicActivity add = Robolectric.buildActivity(AddTopicActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.content)).setText("   ");
        // Whitespace-only content leaves the send button disabled.
        assertFalse(add.findViewById(R.id.right_btn).isEnabled());
        // performClick runs the click listener even on a disabled view, so this checks that the
        // handler validates the content itself.
        add.findViewById(R.id.right_btn).performClick();
        assertEquals(add.getString(R.string.content_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(topics, Backend.server().state().table("topics").size());
    }
}

/*
 * Fills in the volunteer, volunteer team and team activity forms through their screens. It checks
 * the messages the forms show and the rows the stub server stores, read through its State. Each
 * test signs a server user in directly, by creating a session and saving that user's info in the
 * app, rather than going through the login screen. setUp grants camera and storage permissions up
 * front. The helpers drive InputInfoView fields, list and multi-choice dialogs, date and time
 * pickers, and the photo picker, idling the main looper after each tap so dialogs and results
 * settle before the next step. In this class, st is only touched inside synchronized blocks.
 */
package com.aldelin.linkage.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.aldelin.linkage.App;
import com.aldelin.linkage.Backend;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.UserBasicInfo;
import com.aldelin.linkage.event.InformationChangedEvent;
import com.aldelin.linkage.event.MemberAuditEvent;
import com.aldelin.linkage.event.VolunteerEvent;
import com.aldelin.linkage.ui.activity.ApplyVolunteerActivity;
import com.aldelin.linkage.ui.activity.ApplyVolunteerTeamActivity;
import com.aldelin.linkage.ui.activity.VolunTeerEditActivity;
import com.aldelin.linkage.widget.InputInfoView;
import com.aldelin.linkage.widget.OrganizationChooseDialog;
import com.aldelin.photopicker.Photo;
import com.aldelin.photopicker.PhotoGridActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Applying as a volunteer and reviewing a team member, applying as a team, and a team activity:
 * the forms filled in through their screens, and what the stand-in holds afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class VolunteerFormsTest {

    /**
     * This number is accepted. The first number the volunteer test enters is rejected with the ID
     * number message.
     */
    private static final String ID_CARD = "130102199003071233";

    /**
     * JUnit creates a new instance for each test, so the catcher registered in setUp starts
     * counting from zero every time.
     */
    private final Backend.EventCatcher catcher = new Backend.EventCatcher();
    private final State st = Backend.server().state();

    @Before
    public void setUp() {
        Backend.pointApp();
        catcher.register();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** A new user of the stand-in, signed in in the app; returns the user's id. */
    private String signIn() {
        // Backend.newUser() creates a server user, whose id is then signed in.
        return signIn(Backend.newUser().get("id").getAsString());
    }

    /** Signs this user of the stand-in in, in the app; returns the user's id. */
    private String signIn(String id) {
        // The server builds the same user info it would return after a login, with a new session.
        // Gson turns it into UserBasicInfo, which is saved as the app's user.
        JsonObject info;
        synchronized (st) {
            info = st.userInfo(st.user(id), st.newSession(id));
        }
        App.getInstance().getUser().saveUser(new Gson().fromJson(info, UserBasicInfo.class));
        return id;
    }

    private JsonObject rowOf(String table, String member, String value) {
        synchronized (st) {
            // Rows are matched on the string value of one member. The last match is returned, and
            // null when nothing matches, which lets tests assert that nothing was stored.
            List<JsonObject> found = st.rows(table, row -> value.equals(State.str(row, member)));
            return found.isEmpty() ? null : found.get(found.size() - 1);
        }
    }

    private static <A extends Activity> A open(Class<A> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void set(Activity form, int field, String text) {
        ((InputInfoView) form.findViewById(field)).setContent(text);
    }

    private static String content(Activity form, int field) {
        // Form fields are InputInfoView widgets, read and written through getContent and
        // setContent.
        return ((InputInfoView) form.findViewById(field)).getContent();
    }

    private static void idle() {
        // Runs the tasks already queued on the main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(Activity form, int view) {
        form.findViewById(view).performClick();
        idle();
    }

    /** Submits and waits for the message the form shows. */
    private static void submitExpecting(Activity form, String message) {
        // The toast is reset so that the wait below ends only on a message raised by this submit.
        ShadowToast.reset();
        tap(form, R.id.btn_apply);
        Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        // A rejected submit must leave the form open.
        assertFalse(form.isFinishing());
    }

    private static void submit(Activity form) {
        tap(form, R.id.btn_apply);
        // A successful submit finishes the form.
        Backend.await(form::isFinishing);
    }

    /** Waits for the showing list dialog holding this entry and returns its list. */
    private static ListView awaitList(String entry) {
        // A one-element array lets the lambda hand back the list it found.
        ListView[] list = new ListView[1];
        Backend.await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The list comes either from a showing AlertDialog or from the organization_list of
            // another dialog type. Without a showing dialog it is null, and the wait goes on until
            // the entry has loaded.
            list[0] = dialog == null || !dialog.isShowing() ? null : dialog instanceof AlertDialog
                    ? ((AlertDialog) dialog).getListView() : (ListView) dialog.findViewById(R.id.organization_list);
            return list[0] != null && indexOf(list[0], entry) >= 0;
        });
        return list[0];
    }

    private static int indexOf(ListView list, String entry) {
        // Items are compared by String.valueOf. The method returns -1 when there is no adapter yet
        // or the entry is absent.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (entry.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                return i;
            }
        }
        return -1;
    }

    /** Chooses an entry of a dictionary or area list. */
    private static void choose(String entry) {
        ListView list = awaitList(entry);
        int i = indexOf(list, entry);
        // OrganizationChooseDialog's list gets a real item click with a row view built from its
        // adapter. Other dialogs are AlertDialogs, clicked through Robolectric's shadow.
        if (ShadowDialog.getLatestDialog() instanceof OrganizationChooseDialog) {
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        } else {
            shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(i);
        }
        idle();
    }

    private static void chooseArea(Activity form, String district, String street) {
        tap(form, R.id.area_layout);
        // Choosing the district opens the street list, so the two choices must come in this order.
        // The form then shows the street.
        choose(district);
        choose(street);
        assertEquals(street, ((TextView) form.findViewById(R.id.street)).getText().toString());
    }

    /** Ticks several entries of the multi-choice dialog and confirms. */
    private static void chooseSeveral(String... entries) {
        ListView list = awaitList(entries[0]);
        for (String entry : entries) {
            // The entries are checked straight on the ListView before the dialog is confirmed.
            list.setItemChecked(indexOf(list, entry), true);
        }
        confirmLatestDialog();
    }

    private static void confirmLatestDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void agree(Activity form) {
        // The agreement opens a dialog, and its positive button records the agreement.
        tap(form, R.id.register_agreement);
        confirmLatestDialog();
    }

    /** Sets the date (and time) of the picker the form opened and confirms it. */
    private static void pickTime(int year, int month, int day, int hour) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 4 with hour 9 is stored as month 05 at
        // 09:00:00, as the activity's startDate assertion shows. A TimePicker is set only when the
        // dialog has one.
        Backend.find(dialog.getWindow().getDecorView(), DatePicker.class).updateDate(year, month, day);
        TimePicker time = Backend.find(dialog.getWindow().getDecorView(), TimePicker.class);
        if (time != null) {
            time.setCurrentHour(hour);
            time.setCurrentMinute(0);
        }
        confirmLatestDialog();
    }

    /** A small image file in the app's storage. */
    private static String imageFile(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 40x30 PNG is written to the cache directory, and its path is returned for the
            // picker result.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** A picked file that holds no image: as on a device, it decodes to nothing. */
    private static String brokenImage() throws IOException {
        // With invalid image data not allowed, Robolectric's BitmapFactory returns null for these
        // text bytes, so the form's image processing fails.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("not an image".getBytes());
        }
        return file.getPath();
    }

    /** Answers the photo picker the form opened with these images. */
    private static void pickPhotos(Activity form, String... paths) {
        // The form starts the picker without a request code. The answer is delivered against the
        // recorded intent, with the paths as Photo objects under "photo_list".
        Intent request = shadowOf(form).getNextStartedActivity();
        assertEquals(PhotoGridActivity.class.getName(), request.getComponent().getClassName());
        ArrayList<Photo> photos = new ArrayList<>();
        for (String path : paths) {
            Photo photo = new Photo();
            photo.path = path;
            photos.add(photo);
        }
        shadowOf(form).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("photo_list", photos));
    }

    /** Taps the add tile of the attachment grid. */
    private static void tapAddAttachment(Activity form) {
        RecyclerView grid = (RecyclerView) form.findViewById(R.id.recyclerviwe_attach);
        // Measuring and laying out the grid at 1080 px wide creates its view holders. The add tile
        // is the last adapter position.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        RecyclerView.ViewHolder add = grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1);
        add.itemView.findViewById(R.id.image_view).performClick();
    }

    @Test
    public void volunteerApplicationIsCheckedSubmittedAndResubmitted() throws IOException {
        String userId = signIn();
        // Type 1 with id "0" opens an empty application form.
        ApplyVolunteerActivity form = open(ApplyVolunteerActivity.class, new Intent().putExtra("type", 1).putExtra("id", "0"));
        set(form, R.id.et_name, "张三");
        set(form, R.id.et_identity, "130102199003071234");
        tap(form, R.id.et_sex);
        choose("男");
        tap(form, R.id.et_minority);
        choose("汉族");
        tap(form, R.id.et_work_time);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2015, 2, 5);
        confirmLatestDialog();
        set(form, R.id.et_tel, "13900000000");
        chooseArea(form, "长安区", "建北街道");
        tapAddAttachment(form);
        pickPhotos(form, imageFile("certificate.png"));

        // The checks run in this order: agreement, then ID number, then home address. While any of
        // them fails, no row is stored.
        submitExpecting(form, "请阅读相关协议");
        agree(form);
        submitExpecting(form, "请输入正确的身份证号");
        set(form, R.id.et_identity, ID_CARD);
        submitExpecting(form, "家庭住址不能为空");
        assertNull(rowOf("volunteerPersons", "_userId", userId));

        set(form, R.id.et_homeAddress, "长安区建设北大街1号");
        // With the home address filled in, the submit succeeds.
        submit(form);
        // A successful application posts exactly one VolunteerEvent.
        assertEquals(1, catcher.count(VolunteerEvent.class));
        JsonObject person = rowOf("volunteerPersons", "_userId", userId);
        assertEquals(ID_CARD, person.get("idCard").getAsString());
        assertEquals("男", person.getAsJsonObject("gender").get("displayName").getAsString());
        assertEquals("汉族", person.getAsJsonObject("nation").get("displayName").getAsString());
        assertEquals("2015-03-05", person.get("workingTime").getAsString());
        assertEquals("建北街道", person.getAsJsonObject("serviceTown").get("orgName").getAsString());
        assertEquals(16643L, person.getAsJsonObject("serviceCity").get("id").getAsLong());
        String file = person.getAsJsonArray("fileList").get(0).getAsJsonObject().get("physicsFullFileName").getAsString();
        // The certificate was uploaded, and its stored name is a URL on the stub server.
        assertTrue(file.startsWith(Backend.server().baseUrl()));

        // Resubmitting (type 2, as the home tab opens it) shows what was sent and keeps the file.
        ApplyVolunteerActivity again = open(ApplyVolunteerActivity.class,
                new Intent().putExtra("type", 2).putExtra("id", person.get("id").getAsString()));
        // Type 2 loads the stored record asynchronously, so the test waits until the name field is
        // filled.
        Backend.await(() -> "张三".equals(content(again, R.id.et_name)));
        assertEquals("男", content(again, R.id.et_sex));
        assertEquals("2015-03-05", content(again, R.id.et_work_time));
        assertEquals("长安区", ((TextView) again.findViewById(R.id.area)).getText().toString());
        set(again, R.id.et_tel, "13911111111");
        agree(again);
        submit(again);
        JsonObject updated = rowOf("volunteerPersons", "_userId", userId);
        // The same id shows that resubmitting updates the row rather than adding one.
        assertEquals(person.get("id"), updated.get("id"));
        assertEquals("13911111111", updated.get("mobileNumber").getAsString());
        // The file loaded with the record is sent back unchanged without being picked again.
        assertEquals(file, updated.getAsJsonArray("fileList").get(0).getAsJsonObject().get("physicsFullFileName").getAsString());

        // A photo that fails to compress is reported.
        ApplyVolunteerActivity broken = open(ApplyVolunteerActivity.class,
                new Intent().putExtra("type", 2).putExtra("id", person.get("id").getAsString()));
        Backend.await(() -> "张三".equals(content(broken, R.id.et_name)));
        tapAddAttachment(broken);
        pickPhotos(broken, brokenImage());
        agree(broken);
        // The loaded file counts as the first picture, so the broken one added after it is
        // reported as picture 2.
        submitExpecting(broken, "第2张图片处理失败，请重新选择");

        // A record that did not load is not filled in.
        ShadowToast.reset();
        // Id "0" fails to load, and the test waits for the resulting message.
        ApplyVolunteerActivity unloaded = open(ApplyVolunteerActivity.class, new Intent().putExtra("type", 2).putExtra("id", "0"));
        Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        tap(unloaded, R.id.et_sex);
        // Once loading has failed, a field that opens a chooser only shows this message.
        assertEquals("暂无数据,请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void teamCreatorPassesAndRejectsMembers() {
        signIn();
        // Backend.add stores a JSON row, written here in lenient form with single quotes and
        // unquoted names, and returns its id.
        String groupId = Backend.add("volunteerGroups", "{}");
        String[] members = new String[2];
        for (int i = 0; i < 2; i++) {
            members[i] = Backend.add("volunteerPersons", "{name:'李四" + i + "',idCard:'" + ID_CARD
                    + "',gender:{id:1,displayName:'男'}}");
            Backend.add("groupMembers", "{groupId:'" + groupId + "',volunteerId:'" + members[i] + "',state:0}");
            // the service hours are the hours entered for the member's activities
            Backend.add("activityMembers", "{volunteerId:'" + members[i] + "',workTime:'12'}");
        }
        for (int i = 0; i < 2; i++) {
            int member = i;
            // Type 6 opens a member's record for review within the given group.
            ApplyVolunteerActivity review = open(ApplyVolunteerActivity.class, new Intent().putExtra("type", 6)
                    .putExtra("id", members[i]).putExtra("groupId", groupId));
            Backend.await(() -> ("李四" + member).equals(content(review, R.id.et_name)));
            // The hours field shows the workTime of the member's activity rows, here the single
            // value 12.
            assertEquals("12", content(review, R.id.et_time_length));
            // In review mode the submit button is hidden; only pass and reject are offered.
            assertFalse(review.findViewById(R.id.btn_apply).isShown());
            tap(review, i == 0 ? R.id.tv_pass : R.id.tv_rejected);
            Backend.await(review::isFinishing);
            // Passing stores state 1 and rejecting stores state 2, so member i ends at i + 1.
            assertEquals(i + 1, rowOf("groupMembers", "volunteerId", members[i]).get("state").getAsInt());
        }
        assertEquals(2, catcher.count(MemberAuditEvent.class));
    }

    @Test
    public void teamApplicationNeedsAnAreaAndBothIdCardPhotos() throws IOException {
        String userId = signIn();
        ApplyVolunteerTeamActivity form = open(ApplyVolunteerTeamActivity.class,
                new Intent().putExtra("type", 1).putExtra("id", "0"));
        set(form, R.id.et_name, "为民志愿服务队");
        tap(form, R.id.et_nature);
        choose("社会组织");
        agree(form);
        // After name, nature and agreement, the missing service area is the first complaint, and
        // no group row exists yet.
        submitExpecting(form, "请选择服务区域");
        assertNull(rowOf("volunteerGroups", "_userId", userId));
        chooseArea(form, "桥西区", "东里街道");
        set(form, R.id.et_address, "中山路1号");
        set(form, R.id.et_legalPerson, "王五");
        set(form, R.id.et_principalIdCard, "130104198511200028");
        set(form, R.id.et_contactName, "赵六");
        set(form, R.id.et_contactTelephone, "0311-1234567");
        set(form, R.id.et_personNumber, "30");
        // With every text field set, the missing ID card photos are the remaining complaint.
        submitExpecting(form, "请上传身份证正反面");

        // Asked for the permissions first, the ID card button still picks the ID card photo.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        tap(form, R.id.iv_font_add);
        ShadowActivity.PermissionsRequest asked = shadowOf(form).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        form.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        pickPhotos(form, imageFile("front.png"));
        tap(form, R.id.iv_font2_add);
        pickPhotos(form, imageFile("back.png"));
        // Both ID card previews are visible once both photos are picked.
        assertTrue(form.findViewById(R.id.rl_font).isShown() && form.findViewById(R.id.rl_font2).isShown());
        submit(form);

        assertEquals(1, catcher.count(VolunteerEvent.class));
        JsonObject group = rowOf("volunteerGroups", "_userId", userId);
        assertEquals("为民志愿服务队", group.get("companyName").getAsString());
        assertEquals("社会组织", group.getAsJsonObject("companyType").get("displayName").getAsString());
        assertEquals("东里街道", group.getAsJsonObject("serviceTown").get("orgName").getAsString());
        // The PNGs picked are stored under .jpg names.
        assertTrue(group.get("idCardFront").getAsString().endsWith("/front.jpg"));
        assertTrue(group.get("idCardContrary").getAsString().endsWith("/back.jpg"));

        // Type 2 (resubmit) loads the group; what is sent back is kept.
        ApplyVolunteerTeamActivity again = open(ApplyVolunteerTeamActivity.class,
                new Intent().putExtra("type", 2).putExtra("id", group.get("id").getAsString()));
        Backend.await(() -> "为民志愿服务队".equals(content(again, R.id.et_name)));
        assertEquals("社会组织", content(again, R.id.et_nature));
        set(again, R.id.et_personNumber, "45");
        agree(again);
        submit(again);
        // The update keeps the group's id and its service town while storing the new person count.
        JsonObject updated = rowOf("volunteerGroups", "_userId", userId);
        assertEquals(group.get("id"), updated.get("id"));
        assertEquals("45", updated.get("personNumber").getAsString());
        assertEquals("东里街道", updated.getAsJsonObject("serviceTown").get("orgName").getAsString());
        assertEquals(group.get("idCardFront"), updated.get("idCardFront"));

        // A group stored without its service city still takes an area; photos that fail are reported.
        synchronized (st) {
            // The service city is removed from the stored group, so the resubmit form loads
            // without it.
            st.row("volunteerGroups", group.get("id").getAsString()).remove("serviceCity");
        }
        ApplyVolunteerTeamActivity broken = open(ApplyVolunteerTeamActivity.class,
                new Intent().putExtra("type", 2).putExtra("id", group.get("id").getAsString()));
        Backend.await(() -> "为民志愿服务队".equals(content(broken, R.id.et_name)));
        // An area can still be chosen for a group loaded without its service city.
        chooseArea(broken, "桥西区", "东里街道");
        tap(broken, R.id.iv_font_add);
        pickPhotos(broken, brokenImage());
        agree(broken);
        // A front photo that fails to decode leaves the ID card incomplete, so the same message as
        // before appears.
        submitExpecting(broken, "请上传身份证正反面");
        tapAddAttachment(broken);
        pickPhotos(broken, brokenImage());
        // The broken file is the first attachment, hence picture 1 in the message.
        submitExpecting(broken, "第1张图片处理失败，请重新选择");
    }

    @Test
    public void teamActivityIsCreatedAndEdited() throws IOException {
        String userId = signIn();
        // The seeded team belongs to the signed-in user, so that user may add an activity for it.
        String teamId = Backend.add("volunteerGroups", "{companyName:'为民志愿服务队',_userId:'" + userId + "'}");
        VolunTeerEditActivity form = Backend.launch(VolunTeerEditActivity.class,
                host -> VolunTeerEditActivity.start(host, 1, teamId, "为民志愿服务队"));
        assertEquals("为民志愿服务队", content(form, R.id.et_team));

        set(form, R.id.et_name, "清理小广告");
        tap(form, R.id.et_start_cycle);
        pickTime(2030, 4, 1, 9);
        tap(form, R.id.et_end_time);
        ShadowToast.reset();
        // An end date before the start is refused with a toast, and the end field stays empty.
        pickTime(2030, 3, 30, 9);
        assertEquals("活动结束日期不能小于活动开始日期", ShadowToast.getTextOfLatestToast());
        assertEquals("", content(form, R.id.et_end_time));
        tap(form, R.id.et_end_time);
        pickTime(2030, 4, 1, 17);
        set(form, R.id.et_number, "20");
        tap(form, R.id.et_serviceType);
        chooseSeveral("扶贫济困", "助老助残", "环境保护", "文明交通", "治安防范");
        // Five ticks exceed the limit of four and raise this toast.
        assertEquals("最多选择4项", ShadowToast.getTextOfLatestToast());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().setItemChecked(1, false);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().setItemChecked(3, false);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().setItemChecked(4, false);
        // Unchecking three positions leaves the two themes whose names end up comma-joined in
        // typeName.
        confirmLatestDialog();
        chooseArea(form, "长安区", "青园街道");
        tap(form, R.id.iv_font_add);
        // The cover is picked through the front image button.
        pickPhotos(form, imageFile("cover.png"));
        submit(form);

        // Creating the activity posts one InformationChangedEvent.
        assertEquals(1, catcher.count(InformationChangedEvent.class));
        JsonObject activity = rowOf("activities", "title", "清理小广告");
        assertEquals("2030-05-01 09:00:00", activity.get("startDate").getAsString());
        assertEquals("2030-05-01 17:00:00", activity.get("endDate").getAsString());
        assertEquals("扶贫济困,环境保护", activity.get("typeName").getAsString());
        assertEquals("130102002", activity.get("departmentNo").getAsString());
        assertEquals("为民志愿服务队", activity.getAsJsonObject("volunteerGroup").get("companyName").getAsString());
        assertTrue(activity.get("imgUrl").getAsString().endsWith("/cover.jpg"));

        // Edit (type 2, as the started-activities list opens it): the loaded times can be changed.
        VolunTeerEditActivity edit = Backend.launch(VolunTeerEditActivity.class,
                host -> VolunTeerEditActivity.start(host, 2, activity.get("id").getAsString(), ""));
        // Type 2 loads the stored activity asynchronously, so the test waits for its name.
        Backend.await(() -> "清理小广告".equals(content(edit, R.id.et_name)));
        assertEquals("2030-05-01 09:00:00", content(edit, R.id.et_start_cycle));
        assertEquals("青园街道", ((TextView) edit.findViewById(R.id.street)).getText().toString());
        tap(edit, R.id.et_end_time);
        pickTime(2030, 4, 2, 18);
        // The edited end time is shown in the same yyyy-MM-dd HH:mm:ss form that is stored.
        assertEquals("2030-05-02 18:00:00", content(edit, R.id.et_end_time));
        set(edit, R.id.et_name, "清理小广告(二)");
        submit(edit);
        JsonObject edited = rowOf("activities", "id", activity.get("id").getAsString());
        assertEquals("清理小广告(二)", edited.get("title").getAsString());
        assertEquals("2030-05-02 18:00:00", edited.get("endDate").getAsString());
        // The cover was not picked again, so its stored URL is unchanged.
        assertEquals(activity.get("imgUrl"), edited.get("imgUrl"));
        assertNotEquals(null, edited.get("organization"));

        // A seeded activity of Alice's team keeps its area through an edit.
        signIn("1001");
        VolunTeerEditActivity seeded = Backend.launch(VolunTeerEditActivity.class, host -> VolunTeerEditActivity.start(host, 2, "4003", ""));
        Backend.await(() -> "小区文明宣传".equals(content(seeded, R.id.et_name)));
        assertEquals("清波街道", ((TextView) seeded.findViewById(R.id.street)).getText().toString());
        tap(seeded, R.id.iv_font_add);
        pickPhotos(seeded, brokenImage());
        // A broken cover picture is reported as picture 1.
        submitExpecting(seeded, "第1张图片处理失败，请重新选择");
        tap(seeded, R.id.delete);
        // After delete is tapped, the submit goes through.
        submit(seeded);
        // The edit keeps the activity's seeded department number.
        assertEquals("330102001", rowOf("activities", "id", "4003").get("departmentNo").getAsString());

        // An activity that did not load is not filled in.
        ShadowToast.reset();
        // Id "0" fails to load.
        VolunTeerEditActivity unloaded = Backend.launch(VolunTeerEditActivity.class, host -> VolunTeerEditActivity.start(host, 2, "0", ""));
        Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        tap(unloaded, R.id.area_layout);
        // On the unloaded form, the area chooser only shows the no-data message.
        assertEquals("暂无数据,请稍后重试", ShadowToast.getTextOfLatestToast());
    }
}

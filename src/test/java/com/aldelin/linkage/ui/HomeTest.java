/*
 * Exercises MainActivity's home tab and the screens reached from it against the stubserver,
 * seeding extra rows with Backend.add and logging in through Backend.login. Each test builds the
 * activity, waits with Backend.await until the separately loaded parts of the home hold data, then
 * clicks entries and checks the next started activity or the server's State tables. The helpers
 * below find the one ListView of an activity, count and build its data rows without headers and
 * footers, trigger the home's pull-to-refresh, locate banner pages by their index tag and read
 * rows or unread counts back from the server.
 */
package com.aldelin.linkage.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldelin.linkage.App;
import com.aldelin.linkage.Backend;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.AreaSpecialEntity;
import com.aldelin.linkage.event.DepartmentChangeEvent;
import com.aldelin.linkage.ui.activity.ApplyVolunteerActivity;
import com.aldelin.linkage.ui.activity.BrowserActivity;
import com.aldelin.linkage.ui.activity.ChoiceListActivity;
import com.aldelin.linkage.ui.activity.ConvenienceListActivity;
import com.aldelin.linkage.ui.activity.GuideDetailActivity;
import com.aldelin.linkage.ui.activity.HisFeedBackListDetailActivity;
import com.aldelin.linkage.ui.activity.MainActivity;
import com.aldelin.linkage.ui.activity.MessageActivity;
import com.aldelin.linkage.ui.activity.NoticeDetailActivity;
import com.aldelin.linkage.ui.activity.NoticeListActivity;
import com.aldelin.linkage.ui.activity.OperationNoticeDetailActivity;
import com.aldelin.linkage.ui.activity.TopicActivity;
import com.aldelin.linkage.ui.activity.TopicCommentActivity;
import com.aldelin.linkage.widget.CycleViewPager;
import com.aldelin.linkage.widget.CycleViewPagerAdapter;
import com.aldelin.linkage.widget.MessageBadgeView;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import in.srain.cube.views.ptr.PtrFrameLayout;

import static com.aldelin.linkage.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab, its reload for a new area, messages, and the screens the home opens; against
 * the stand-in (seeds: user 1001 in district 330102, stubs/data/{banners,topics,messages,...}.json).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() {
        // Runs before every test, so each one talks to the stub backend.
        Backend.pointApp();
    }

    @Test
    public void homeShowsTheAreasDataRefreshesAndLoadsASecondPage() {
        long now = System.currentTimeMillis();
        // Eleven recommended notices one second apart, so the recommended list holds more than the
        // ten rows its first page is expected to show.
        for (int i = 0; i < 11; i++) {
            Backend.add("operationNotices", "{'infoType':99,'departmentNo':'330102','_recommend':true,'title':'运营推荐" + i
                    + "','contentText':'','publishDate':" + (now - i * 1000) + "}");
        }
        assertTrue(Backend.login("13800000001", "123456").isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CycleViewPager banner = (CycleViewPager) main.findViewById(R.id.viewpager);
        // Banner, summary numbers, list, rolling text and weekly choice load separately; the test
        // waits until each has content.
        Backend.await(() -> !text(main, R.id.tv_choiceTitle).isEmpty() && !text(main, R.id.clue_area_today_added).isEmpty()
                && rows(list(main)) >= 10 && !text(main, R.id.vertical_roll_text).isEmpty()
                && ((CycleViewPagerAdapter) banner.getAdapter()).getRealCount() == 3);

        assertEquals("上城区", ((TextView) main.findViewById(R.id.left_text)).getText().toString());
        assertFalse(main.findViewById(R.id.default_ad_img).isShown());
        // The rolling text cycles through its items, so either of these two may be showing.
        assertTrue(text(main, R.id.vertical_roll_text).matches("上城区关于冬季消防安全的通知|热议：清波街道旧衣回收"));
        assertEquals("本周精选：清波街路灯一夜修复", text(main, R.id.tv_choiceTitle));
        assertTrue(rowTexts(list(main), R.id.title).contains("运营推荐0"));

        ListView list = list(main);
        // Selecting the second to last entry brings the list's end into view, where the next page
        // is expected to load; idling the main looper for 100 ms lets the scroll be handled.
        list.setSelection(list.getCount() - 2);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Backend.await(() -> rows(list) > 10);

        list.setSelection(0);
        int today = number(main, R.id.clue_area_today_added);
        int county = number(main, R.id.clue_area_week_finish);
        int province = number(main, R.id.clue_province_week_finish);
        // One clue in a street department with state -1 and one finished clue in the district
        // itself: both count as added today, only the finished one raises the week's finished
        // counts.
        addClue(330102001, -1, now);
        addClue(330102, 2, now);
        pull(main);
        // After the refresh the list falls back to its first page of ten rows, so the extra page
        // is gone.
        Backend.await(() -> number(main, R.id.clue_area_today_added) == today + 2 && rows(list) == 10
                && number(main, R.id.clue_area_week_finish) == county + 1);
        assertEquals(province + 1, number(main, R.id.clue_province_week_finish));
    }

    @Test
    public void withoutAnAreaTheRefreshAsksForOne() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without a login no area is known, so the area label shows the unknown text.
        assertEquals("未知", ((TextView) main.findViewById(R.id.left_text)).getText().toString());
        pull(main);
        assertEquals(main.getString(R.string.unknown_area), ShadowToast.getTextOfLatestToast());
        // The refresh is refused with a toast and nothing is loaded.
        assertEquals(0, rows(list(main)));
    }

    @Test
    public void aNewAreaReloadsTheHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The clue summary stays hidden while no area is set.
        assertFalse(main.findViewById(R.id.clue_layout).isShown());

        // what choosing a district does: the current area changes and DepartmentChangeEvent is posted
        AreaSpecialEntity area = App.getInstance().getCurrentArea();
        // The fields are written in place on the shared current area object that the home reads
        // after the event.
        area.cityOrgId = 1;
        area.cityOrgName = "杭州市";
        area.cityDepartmentNo = "3301";
        area.orgId = 12;
        area.orgName = "西湖区";
        area.departmentNo = "330106";
        EventBus.getDefault().post(new DepartmentChangeEvent());

        CycleViewPager banner = (CycleViewPager) main.findViewById(R.id.viewpager);
        Backend.await(() -> !text(main, R.id.tv_choiceTitle).isEmpty() && main.findViewById(R.id.clue_layout).isShown()
                && "西湖区道路施工公告".equals(text(main, R.id.vertical_roll_text)) && "未申请".equals(text(main, R.id.tv_person))
                && ((CycleViewPagerAdapter) banner.getAdapter()).getRealCount() == 2);
        assertEquals("西湖区", ((TextView) main.findViewById(R.id.left_text)).getText().toString());
        assertEquals("本周精选：北山街违停整治", text(main, R.id.tv_choiceTitle));
    }

    @Test
    public void openingAMessageMarksItReadAndOpensItsTopic() {
        long id = Long.parseLong(Backend.add("messages", "{'_userId':'1001','messageType':'comment','infoType':5,'informationId':7001,'commentType':0,"
                + "'content':'回收点在社区服务中心','infoContent':'旧衣回收','nickName':'Bob','createDate':" + (System.currentTimeMillis() + 86400000L)
                + ",'isRead':0,'inforDelState':0}"));
        assertTrue(Backend.login("13800000001", "123456").isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MessageBadgeView badge = Backend.find(main.getWindow().getDecorView(), MessageBadgeView.class);
        Backend.await(badge::isShown);
        // The badge is expected to show the number of unread messages the server holds for user
        // 1001.
        assertEquals(String.valueOf(unread("1001")), badge.getText().toString());

        main.findViewById(R.id.right_btn).performClick();
        MessageActivity messages = Backend.next(main, MessageActivity.class);
        ListView list = list(messages);
        Backend.await(() -> rows(list) > 0);
        // Opening the message list is expected to clear the home badge.
        assertFalse(badge.isShown());
        // The row is found by its text, since its position depends on the other messages in the
        // table.
        int index = rowTexts(list, R.id.content1).indexOf("回收点在社区服务中心");
        View row = row(list, index);
        assertTrue(row.findViewById(R.id.msg_unread_icon).getVisibility() == View.VISIBLE);

        int unread = unread("1001");
        row.performClick();
        // The click marks the message read on the server, so the unread count drops by exactly
        // one.
        Backend.await(() -> unread("1001") == unread - 1);
        Backend.await(() -> row(list, index).findViewById(R.id.msg_unread_icon).getVisibility() == View.GONE);
        // Besides marking it read, the click opens the topic the message refers to.
        Intent topic = shadowOf(messages).getNextStartedActivity();
        assertEquals(TopicCommentActivity.class.getName(), topic.getComponent().getClassName());
        // The message's informationId becomes the topic screen's id extra.
        assertEquals(7001, topic.getLongExtra("id", 0));
        assertEquals(1, table("messages", id).get("isRead").getAsInt());
    }

    @Test
    public void eachHomeEntryOpensItsScreen() {
        long noticeId = Long.parseLong(Backend.add("notices", "{'information':{'infoType':1,'departmentNo':'330102','title':'置顶推荐公告','contentText':'内容',"
                + "'publishDate':" + (System.currentTimeMillis() + 86400000L) + "},'_recommend':true}"));
        // The app opens logged out; the user logs in from it and the home reloads for the user's area.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Backend.login("13800000001", "123456").isFinishing());
        // More than one banner means the area picture in slot 0 plus at least one ad has loaded.
        Backend.await(() -> rows(list(main)) > 0 && banners(main) > 1);

        main.findViewById(R.id.module_topic).performClick();
        TopicActivity topics = Backend.next(main, TopicActivity.class);
        ListView topicList = list(topics);
        Backend.await(() -> rows(topicList) > 0);
        int topicRow = rowTexts(topicList, R.id.title).indexOf("周末清波街道组织了旧衣回收，大家有不要的衣服可以送过去。");
        // Position and id are both the data index, matching how the row is located.
        topicList.performItemClick(row(topicList, topicRow), topicRow, topicRow);
        TopicCommentActivity topic = Backend.next(topics, TopicCommentActivity.class);
        Backend.await(() -> !text(topic, R.id.detail_content).isEmpty() && rows(list(topic)) == 2);
        assertEquals("Alice", text(topic, R.id.detail_title));
        assertEquals("请问回收点在哪里？", text(row(list(topic), 0), R.id.title));

        main.findViewById(R.id.module_my_clue).performClick();
        // The personal clue entry opens the same TopicActivity, only without a topic extra.
        assertFalse(Backend.next(main, TopicActivity.class).getIntent().hasExtra("topic"));

        main.findViewById(R.id.module_propaganda).performClick();
        NoticeListActivity notices = Backend.next(main, NoticeListActivity.class);
        Backend.await(() -> rows(list(notices)) > 0);
        int noticeRow = rowTexts(list(notices), R.id.title).indexOf("上城区关于冬季消防安全的通知");
        list(notices).performItemClick(row(list(notices), noticeRow), noticeRow, noticeRow);
        NoticeDetailActivity notice = Backend.next(notices, NoticeDetailActivity.class);
        Backend.await(() -> !text(notice, R.id.detail_title).isEmpty());
        assertEquals("上城区关于冬季消防安全的通知", text(notice, R.id.detail_title));

        // Slot 1 is the first ad; it is expected to open the browser on its link.
        bannerPage(main, 1).performClick();
        BrowserActivity browser = Backend.next(main, BrowserActivity.class);
        assertEquals("志愿服务月", text(browser, R.id.action_bar_title));
        assertEquals("https://example.org/linkage/volunteer-month.html",
                shadowOf((WebView) browser.findViewById(R.id.web_view)).getLastLoadedUrl());
        // The click is reported to the server asynchronously and counted on banner 7701.
        Backend.await(() -> table("banners", 7701).get("_clicks").getAsInt() > 0);
        bannerPage(main, 2).performClick();
        OperationNoticeDetailActivity operation = Backend.next(main, OperationNoticeDetailActivity.class);
        Backend.await(() -> !text(operation, R.id.detail_title).isEmpty());
        assertEquals("线索有奖", text(operation, R.id.detail_title));

        main.findViewById(R.id.llayout_choice).performClick();
        ChoiceListActivity choices = Backend.next(main, ChoiceListActivity.class);
        Backend.await(() -> rows(list(choices)) == 2);
        assertEquals("上周精选：河道垃圾及时清理", text(row(list(choices), 1), R.id.title));

        main.findViewById(R.id.module_service).performClick();
        ConvenienceListActivity service = Backend.next(main, ConvenienceListActivity.class);
        ListView guides = list(service);
        Backend.await(() -> rows(guides) == 3);
        guides.performItemClick(row(guides, 2), 2, 2);
        // The guide detail starts only after its data loads, so the test waits for the recorded
        // intent.
        Backend.await(() -> shadowOf(service).peekNextStartedActivity() != null);
        GuideDetailActivity guide = Backend.next(service, GuideDetailActivity.class);
        assertEquals("户籍办理指南", text(guide, R.id.detail_title));
        assertTrue(text(guide, R.id.detail_content).startsWith("携带身份证"));

        // Row 0 of the home list is expected to be the recommended notice added at the start of
        // this test.
        row(list(main), 0).performClick();
        Intent recommended = shadowOf(main).getNextStartedActivity();
        assertEquals(NoticeDetailActivity.class.getName(), recommended.getComponent().getClassName());
        assertEquals(noticeId, recommended.getLongExtra("id", 0));
    }

    @Test
    public void volunteerStatusLabelsDecideWhatTheEntriesOpen() {
        // A person application in state 2 and a group application in state 0, shown below as
        // rejected and as pending.
        Backend.add("volunteerPersons", "{'_userId':'1002','_state':2,'name':'Bob'}");
        Backend.add("volunteerGroups", "{'_userId':'1002','_state':0,'companyName':'Bob的团队'}");
        assertTrue(Backend.login("13800000002", "654321").isFinishing());
        // Set after login and before the home is built, so the home loads district 330106.
        App.getInstance().getCurrentArea().departmentNo = "330106";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.await(() -> !text(main, R.id.tv_person).isEmpty());
        assertEquals("未通过", text(main, R.id.tv_person));
        assertEquals("待审核", text(main, R.id.tv_group));

        main.findViewById(R.id.ll_team).performClick();
        // A pending group application opens nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        main.findViewById(R.id.ll_one).performClick();
        Intent apply = shadowOf(main).getNextStartedActivity();
        assertEquals(ApplyVolunteerActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals(2, apply.getIntExtra("type", 0));
        // The rejected person application reopens the apply screen with type 2 and the id of the
        // row just added, which is the table's last row.
        assertEquals(String.valueOf(lastId("volunteerPersons")), apply.getStringExtra("id"));
    }

    @Test
    public void aMessageAboutADeletedInfoIsRemovedAndAFeedbackMessageOpensTheFeedback() {
        long now = System.currentTimeMillis();
        String feedbackId = Backend.add("feedbacks", "{'_userId':'1001','mobile':'13800000001','advice':'路灯坏了','createDate':" + now
                + ",'replyContent':'已修复'}");
        // A system message whose informationId points at the feedback row added above.
        Backend.add("messages", "{'_userId':'1001','messageType':'system','infoType':9,'informationId':" + feedbackId
                + ",'content':'您的反馈已回复','infoContent':'路灯坏了','createDate':" + (now + 86400000L) + ",'isRead':1,'inforDelState':0}");
        // A message whose info is marked deleted and whose informationId matches no row.
        String deleted = Backend.add("messages", "{'_userId':'1001','messageType':'comment','infoType':5,'informationId':99999,"
                + "'content':'还在吗','infoContent':'已删除的话题','createDate':" + (now + 86400000L) + ",'isRead':1,'inforDelState':1}");
        assertTrue(Backend.login("13800000001", "123456").isFinishing());
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView list = list(messages);
        Backend.await(() -> rows(list) > 1);
        int count = rows(list);

        row(list, rowTexts(list, R.id.content1).indexOf("还在吗")).performClick();
        // Clicking it shows the deleted-info reminder and removes the row from the list at once;
        // the server row is deleted afterwards.
        assertEquals(messages.getString(R.string.info_deleted_remind), ShadowToast.getTextOfLatestToast());
        assertEquals(count - 1, rows(list));
        Backend.await(() -> Backend.server().state().row("messages", deleted) == null);

        row(list, rowTexts(list, R.id.content1).indexOf("您的反馈已回复")).performClick();
        HisFeedBackListDetailActivity feedback = Backend.next(messages, HisFeedBackListDetailActivity.class);
        Backend.await(() -> !text(feedback, R.id.detail_content).isEmpty());
        assertEquals("路灯坏了", text(feedback, R.id.detail_title));
        assertEquals("已修复", text(feedback, R.id.detail_content));
    }

    // ---- helpers

    private static void addClue(long departmentNo, int state, long publishDate) {
        // Builds one clue row whose publish and resubmit dates are the same time, with zero
        // coordinates.
        Backend.add("clues", "{'information':{'infoType':0,'departmentNo':'" + departmentNo + "','contentText':'线索','state':" + state
                + ",'publishDate':" + publishDate + ",'reSubmitDate':" + publishDate + ",'baiduX':0,'baiduY':0}}");
    }

    private static JsonObject table(String table, long id) {
        // State rows are looked up by string id, so the numeric id is converted first.
        return Backend.server().state().row(table, String.valueOf(id));
    }

    private static long lastId(String table) {
        List<JsonObject> rows = Backend.server().state().table(table);
        // The last row of a table is the one added most recently; an empty table throws.
        return rows.get(rows.size() - 1).get("id").getAsLong();
    }

    private static int unread(String userId) {
        // Counts the user's messages whose isRead is anything but 1, so 0 counts as unread.
        return (int) Backend.server().state().ownedBy("messages", userId).stream().filter(m -> m.get("isRead").getAsInt() != 1).count();
    }

    private static int number(Activity activity, int id) {
        // A view whose text is not a number makes parseInt throw.
        return Integer.parseInt(text(activity, id));
    }

    /**
     * Pulls the home list down to refresh. The header's animations are made instant: the test's
     * clock stands still, so an animated one would never end.
     */
    private static void pull(MainActivity main) {
        PtrFrameLayout frame = (PtrFrameLayout) main.findViewById(R.id.ptr_frame);
        frame.setDurationToClose(0);
        frame.setDurationToCloseHeader(0);
        frame.setLoadingMinTime(0);
        // Starts the refresh in code as if the list were pulled down.
        frame.autoRefresh(true, 0);
    }

    private static int banners(MainActivity main) {
        return ((CycleViewPagerAdapter) ((CycleViewPager) main.findViewById(R.id.viewpager)).getAdapter()).getRealCount();
    }

    /** The banner page bound to this slot (0 = the area picture, 1.. = the ads). */
    private static View bannerPage(MainActivity main, int slot) {
        CycleViewPager pager = (CycleViewPager) main.findViewById(R.id.viewpager);
        // The page is selected first so the pager holds the view for that slot.
        pager.setCurrentItem(slot);
        Backend.await(() -> true);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Children are matched by the slot in their index tag, not by their order among the
            // pager's children.
            if (Integer.valueOf(slot).equals(pager.getChildAt(i).getTag(R.id.index))) {
                return pager.getChildAt(i);
            }
        }
        // No child carried the slot's tag after the wait.
        throw new AssertionError("no banner page " + slot);
    }

    private static ListView list(Activity activity) {
        // Returns the first ListView found under the window's decor view; each screen used here
        // has one list.
        return Backend.find(activity.getWindow().getDecorView(), ListView.class);
    }

    /** The data rows of a list (without its header and footer rows). */
    private static int rows(ListView list) {
        // For example, ten data rows with one footer give getCount 11 and so 10 here.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The view of a data row, as the list's adapter builds it (position counts the headers). */
    private static View row(ListView list, int row) {
        ListAdapter adapter = list.getAdapter();
        // With one header, data row 0 is built from adapter position 1; a new view is built on
        // every call since no view is passed in for reuse.
        return adapter.getView(row + list.getHeaderViewsCount(), null, list);
    }

    private static List<String> rowTexts(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows(list); i++) {
            // Collects the text of the view with this id in each data row, in row order.
            texts.add(text(row(list, i), id));
        }
        return texts;
    }
}

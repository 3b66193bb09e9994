/*
 * Robolectric tests that drive the app's screens (login, home tabs, conversations, remind list,
 * settings, reports) against a backend started fresh for each test. Each test enters the app
 * through home(), which logs in via LoginActivity, builds MainActivity from the intent it starts
 * and waits for the progress dialog to close. Actions of the other account are made by plain HTTP
 * posts to the backend (as, post, imSend), so the logged-in user receives them through IM or push,
 * while push messages for the device are injected with PushAgent.deliverCustomMessage and the main
 * looper is idled. The view-tree helpers at the end read and click UI that has no usable ids.
 */
package com.weltator;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.weltator.activity.ContactDetailActivity;
import com.weltator.activity.ConversationSettingActivity;
import com.weltator.activity.DynamicRemindActivity;
import com.weltator.activity.LoginActivity;
import com.weltator.activity.MainActivity;
import com.weltator.activity.ReportActivity;
import com.weltator.activity.SecretaryDetailActivity;
import com.weltator.activity.ThankReportActivity;
import com.weltator.app.IMContext;
import com.weltator.manager.ContactsManager;
import com.weltator.photopicker.ItemImageInfo;
import com.weltator.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;

import backend.Backend;
import io.rong.imkit.ConversationActivity;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home, messages, IM and push jobs (J05-J07, J19, J20, J37-J43), through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class HomeMessageJobsTest {

    /**
     * The backend for the current test; reassigned when a test stops it and starts another, so
     * tearDown always stops the live one.
     */
    private Backend server;

    @Before
    public void setUp() throws Exception {
        // Every test starts from a fresh backend with its seed accounts.
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        // RongIM is reached through a shared instance, so it is logged out here to leave no IM
        // session for the next test.
        RongIM.getInstance().logout();
        server.stop();
    }

    // ---- jobs ----

    @Test
    public void entersHomeConnectsImAndClosesProgress() throws Exception {
        MainActivity main = home(Backend.SEED_PHONE_1);
        String token = SharedPreferencesUtil.get("im_token", "");
        // The token is expected to begin with the user id 1001 of the first seed account.
        assertTrue(token.startsWith("im1001-"));
        assertEquals(token, IMContext.getInstance().TOKEN);
        // The latest dialog is the progress dialog that home() waited on; it must stay closed once
        // IM is connected.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(main.isFinishing());
        // push registered under the user id
        AppRun.waitUntil(() -> org.robolectric.shadows.ShadowLog.getLogsForTag("PushAgent").stream()
                .anyMatch(l -> l.msg.equals("alias added: UID=1001")), 2000);
    }

    @Test
    public void friendRequestAndTextFromAnotherAccountRaiseBadges() throws Exception {
        MainActivity main = home(Backend.SEED_PHONE_1);
        // The second seed account (user 1002) asks user 1001 to be a friend through the backend,
        // which reaches the device as an IM notification.
        as(Backend.SEED_PHONE_2, "/friend/add", "fuid=1001&desc=hello");
        AppRun.waitUntil(() -> SharedPreferencesUtil.getBadge("badge_key_contacts") == 1, 8000);
        assertTrue(badgeShown(main, R.id.tab_badge_2));
        // A friend request counts only under Contacts, so the Message tab's badge stays hidden.
        assertFalse(badgeShown(main, R.id.tab_badge_1));
        ContactsManager contacts = new ContactsManager();
        // Accepting is not needed here: the request alone adds 1002 to the local contacts, which
        // is polled because it arrives asynchronously.
        AppRun.waitUntil(() -> contacts.getFriendByFriendId(1002) != null, 5000);
        // the system conversation of the notification is removed
        assertTrue(RongIM.getInstance().getRongIMClient().getConversationList().isEmpty());
        // A text from 1002 raises the message badge and leaves exactly one unread message in the
        // private conversation keyed by "1002".
        imSend(Backend.SEED_PHONE_2, 1001, "你好");
        AppRun.waitUntil(() -> SharedPreferencesUtil.getBadge("badge_key_message") == 1, 8000);
        assertTrue(badgeShown(main, R.id.tab_badge_1));
        assertEquals(1, RongIM.getInstance().getRongIMClient().getConversation(Conversation.ConversationType.PRIVATE, "1002")
                .getUnreadMessageCount());
    }

    @Test
    public void trendPushShowsMessageBadgeAndDynamicRow() throws Exception {
        MainActivity main = home(Backend.SEED_PHONE_1);
        // A custom push whose extra notify_type is "trend"; idling the main looper runs whatever
        // the push handling posted to the UI thread.
        PushAgent.getInstance(main).deliverCustomMessage(trend());
        shadowOf(main.getMainLooper()).idle();
        // One trend push adds one to the stored dynamic remind count.
        assertEquals(1, SharedPreferencesUtil.get("dynamic_remind", 0));
        assertTrue(badgeShown(main, R.id.tab_badge_1));
        main.findViewById(R.id.rb_tab_message).performClick();
        shadowOf(main.getMainLooper()).idle();
        View row = main.findViewById(R.id.rl_dynamic);
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_unread_message)).getText().toString());
        // Opening the Message tab clears its own badge while the dynamic row keeps showing the
        // count "1".
        assertFalse(badgeShown(main, R.id.tab_badge_1));
    }

    @Test
    public void switchingTabsShowsPagesAndClearsBadges() throws Exception {
        // Both badges are stored before home() so MainActivity reads them when it starts.
        SharedPreferencesUtil.saveBadge("badge_key_mine", 2);
        SharedPreferencesUtil.saveBadge("badge_key_contacts", 1);
        MainActivity main = home(Backend.SEED_PHONE_1);
        assertTrue(badgeShown(main, R.id.tab_badge_3));
        main.findViewById(R.id.rb_tab_wo).performClick();
        shadowOf(main.getMainLooper()).idle();
        assertFalse(badgeShown(main, R.id.tab_badge_3));
        // Opening the Mine tab resets its stored count to zero, not just the badge view.
        assertEquals(0, SharedPreferencesUtil.getBadge("badge_key_mine"));
        main.findViewById(R.id.rb_tab_contacts).performClick();
        shadowOf(main.getMainLooper()).idle();
        assertFalse(badgeShown(main, R.id.tab_badge_2));
        // the contacts count is left to the new-friend list
        assertEquals(1, SharedPreferencesUtil.getBadge("badge_key_contacts"));
        // The secretary entry belongs to the Contacts page, so it being shown proves the page
        // switched.
        assertTrue(main.findViewById(R.id.ll_secretary).isShown());
    }

    @Test
    public void doubleBackLeavesTheApp() throws Exception {
        MainActivity main = home(Backend.SEED_PHONE_1);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first Back is consumed and only shows the exit hint; the second within the app's
        // window finishes MainActivity.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(main.getString(R.string.hint_exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void conversationsCanBeOpenedSetToTopAndRemoved() throws Exception {
        // Friendship is made before login so the conversation from 1002 is not cleared as one from
        // a non-friend.
        makeFriends();
        MainActivity main = home(Backend.SEED_PHONE_1);
        main.findViewById(R.id.rb_tab_message).performClick();
        shadowOf(main.getMainLooper()).idle();
        // the tab's view made again keeps one conversation list
        android.support.v4.app.FragmentManager fm = main.getSupportFragmentManager();
        android.support.v4.app.Fragment tab = fm.getFragments().stream()
                .filter(f -> f instanceof com.weltator.fragment.MessageFragment).findFirst().get();
        // Detaching and re-attaching the Message tab destroys and rebuilds its view; the count
        // below checks the rebuild adds no second ConversationListFragment.
        fm.beginTransaction().detach(tab).commit();
        fm.executePendingTransactions();
        fm.beginTransaction().attach(tab).commit();
        shadowOf(main.getMainLooper()).idle();
        assertEquals(1, fm.getFragments().stream().filter(f -> f instanceof io.rong.imkit.fragment.ConversationListFragment
                && f.isAdded()).count());
        imSend(Backend.SEED_PHONE_2, 1001, "你好");
        // The conversation list fragment puts its ListView as the first child of the
        // conversation_content container.
        ListView list = (ListView) ((ViewGroup) main.findViewById(R.id.conversation_content)).getChildAt(0);
        AppRun.waitUntil(() -> list.getAdapter().getCount() == 1, 8000);
        View row = list.getAdapter().getView(0, null, list);
        // texts() joins each TextView with a newline, so the row shows the friend's name followed
        // by the last message.
        assertTrue(texts(row).contains("李娜\n你好"));
        list.performItemClick(row, 0, 0);
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Clicking the row starts the chat screen with the conversation target in the intent's
        // data Uri.
        assertEquals("1002", chat.getData().getQueryParameter("targetId"));
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        shadowOf(main.getMainLooper()).idle();
        // Set top acts on the long-press menu of the same list; the conversation list from RongIM
        // must then report it as top.
        clickItem(ShadowDialog.getLatestDialog(), main.getString(R.string.rc_conversation_list_dialog_set_top));
        assertTrue(RongIM.getInstance().getRongIMClient().getConversationList().get(0).isTop());
        // The row is fetched again because setting it on top redraws the list.
        row = list.getAdapter().getView(0, null, list);
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        shadowOf(main.getMainLooper()).idle();
        clickItem(ShadowDialog.getLatestDialog(), main.getString(R.string.rc_conversation_list_dialog_remove));
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void chatWithFriendFromContactCard() throws Exception {
        makeFriends();
        home(Backend.SEED_PHONE_1);
        // contactCard() returns once the name of user 1002 has loaded.
        ContactDetailActivity card = contactCard(1002);
        card.findViewById(R.id.btn_bottom).performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        // The chat Uri carries the conversation type as its last path segment and the peer as
        // targetId.
        assertEquals("private", chat.getData().getLastPathSegment());
        assertEquals("1002", chat.getData().getQueryParameter("targetId"));
        Activity screen = Robolectric.buildActivity(ConversationActivity.class, chat).setup().get();
        View root = screen.getWindow().getDecorView();
        // The title bar of the chat shows the peer's name followed by the settings entry.
        assertTrue(texts(root).contains("李娜\n设置"));
        EditText input = (EditText) find(root, EditText.class);
        input.setText("周五见");
        find(root, android.widget.Button.class, "发送").performClick();
        // The sent message is drawn at once with the sender name of the logged-in account.
        assertTrue(texts(root).contains("张伟: 周五见"));
        String token = token(Backend.SEED_PHONE_2);
        // The backend's poll for user 1002 must deliver the text, proving it left the device.
        AppRun.waitUntil(() -> poll(token).contains("周五见"), 5000);
        imSend(Backend.SEED_PHONE_2, 1001, "好的");
        AppRun.waitUntil(() -> texts(root).contains("李娜: 好的"), 8000);
        // Messages received while the conversation is open are counted as read.
        assertEquals(0, RongIM.getInstance().getRongIMClient().getConversation(Conversation.ConversationType.PRIVATE, "1002")
                .getUnreadMessageCount());
    }

    @Test
    public void chatWithSecretaryFromContacts() throws Exception {
        MainActivity main = home(Backend.SEED_PHONE_1);
        main.findViewById(R.id.rb_tab_contacts).performClick();
        shadowOf(main.getMainLooper()).idle();
        main.findViewById(R.id.ll_secretary).performClick();
        // The secretary screen may be started after an asynchronous step, so its intent is awaited
        // rather than read at once.
        Intent next = AppRun.waitForNextActivity(2000);
        assertEquals(SecretaryDetailActivity.class.getName(), next.getComponent().getClassName());
        SecretaryDetailActivity secretary = Robolectric.buildActivity(SecretaryDetailActivity.class, next).setup().get();
        secretary.findViewById(R.id.btn_bottom).performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The secretary is a public service conversation whose target is "weltator" rather than a
        // user id.
        assertEquals("app_public_service", chat.getData().getLastPathSegment());
        assertEquals("weltator", chat.getData().getQueryParameter("targetId"));
        Activity screen = Robolectric.buildActivity(ConversationActivity.class, chat).setup().get();
        View root = screen.getWindow().getDecorView();
        assertTrue(texts(root).contains("圈子小秘书"));
        ((EditText) find(root, EditText.class)).setText("请问怎么认证公司");
        find(root, android.widget.Button.class, "发送").performClick();
        // Text sent to the public service lands in the backend's queue with the sender's user id
        // as sourceUserId.
        AppRun.waitUntil(() -> server.publicServiceQueue().size() == 1, 5000);
        assertEquals("请问怎么认证公司", server.publicServiceQueue().get(0).get("content"));
        assertEquals("1001", server.publicServiceQueue().get(0).get("sourceUserId"));
    }

    @Test
    public void dynamicRemindsListCommentsAndPraiseWithPaging() throws Exception {
        // Eleven comments and one praise give twelve reminders; the first page holds ten of them.
        for (int i = 1; i <= 11; i++) {
            as(Backend.SEED_PHONE_2, "/comment/add", "module=star_project&moduleid=1&content=c" + i);
        }
        as(Backend.SEED_PHONE_2, "/praise/add", "type=2&rid=1");
        MainActivity main = home(Backend.SEED_PHONE_1);
        PushAgent.getInstance(main).deliverCustomMessage(trend());
        main.findViewById(R.id.rb_tab_message).performClick();
        shadowOf(main.getMainLooper()).idle();
        main.findViewById(R.id.rl_dynamic).performClick();
        Intent next = AppRun.waitForNextActivity(2000);
        // Opening the dynamic row resets the stored remind count before the list even loads.
        assertEquals(0, SharedPreferencesUtil.get("dynamic_remind", 0));
        DynamicRemindActivity remind = Robolectric.buildActivity(DynamicRemindActivity.class, next).setup().get();
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                remind.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // The adapter counts two rows beyond the reminders, one before them and one after: the
        // newest reminder, the praise, sits at index 1 and after paging the oldest, "c1", sits at
        // index 12 of 14.
        AppRun.waitUntil(() -> list.getAdapter().getCount() == 10 + 2, 5000);
        assertTrue(texts(list.getAdapter().getView(1, null, list)).contains("赞"));
        // A pull-up loads the next page, here the remaining two reminders.
        remind.onPullUpToRefresh(null);
        AppRun.waitUntil(() -> list.getAdapter().getCount() == 12 + 2, 5000);
        assertTrue(texts(list.getAdapter().getView(12, null, list)).contains("c1"));
        // Clicking the praise reminder, which points at project 1, opens the project's detail
        // screen.
        list.performItemClick(null, 1, 0);
        Intent project = AppRun.waitForNextActivity(5000);
        assertEquals("com.weltator.activity.ProjectDetailsActivity", project.getComponent().getClassName());
    }

    @Test
    public void longPressRemovesTheDynamicRow() throws Exception {
        MainActivity main = home(Backend.SEED_PHONE_1);
        PushAgent.getInstance(main).deliverCustomMessage(trend());
        main.findViewById(R.id.rb_tab_message).performClick();
        shadowOf(main.getMainLooper()).idle();
        View row = main.findViewById(R.id.rl_dynamic);
        // The long press opens the same remove menu as conversations; removing hides the row,
        // zeroes the count and stores that the row is not to be shown again.
        row.performLongClick();
        clickItem(ShadowDialog.getLatestDialog(), main.getString(R.string.rc_conversation_list_dialog_remove));
        assertEquals(View.GONE, row.getVisibility());
        assertEquals(0, SharedPreferencesUtil.get("dynamic_remind", 0));
        assertFalse(SharedPreferencesUtil.get("CONVERSATION_SHOW_DYNAMIC_KEY", true));
    }

    @Test
    public void remindSettingsStorePraiseAndCommentSwitches() throws Exception {
        home(Backend.SEED_PHONE_1);
        // Built with no intent, as the remind screen is when it has no extras.
        DynamicRemindActivity remind = Robolectric.buildActivity(DynamicRemindActivity.class).setup().get();
        remind.findViewById(R.id.iv_title_bar_right).performClick();
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ConversationSettingActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);
        Activity setting = Robolectric.buildActivity(ConversationSettingActivity.class, view).setup().get();
        // The settings screen reached from reminders has no report button.
        assertEquals(View.GONE, setting.findViewById(R.id.btn_report).getVisibility());
        // Switches come back in layout order: comment first, praise second.
        CheckBox comment = (CheckBox) switches(setting)[0];
        CheckBox praise = (CheckBox) switches(setting)[1];
        praise.performClick();
        // Each switch is written to its own preference at once and the praise switch confirms with
        // a toast.
        assertTrue(SharedPreferencesUtil.get("im_setting_praise_notification", false));
        assertEquals(setting.getString(R.string.praise_notification), ShadowToast.getTextOfLatestToast());
        comment.performClick();
        assertTrue(SharedPreferencesUtil.get("im_setting_comment_notification", false));
    }

    @Test
    public void reportUserWithTypeAndPicture() throws Exception {
        home(Backend.SEED_PHONE_1);
        ContactDetailActivity card = contactCard(1002);
        // The report entry sits in the menu opened by the title bar's right icon.
        card.findViewById(R.id.iv_title_bar_right).performClick();
        card.findViewById(R.id.ll_report).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, next).setup().get();
        ViewGroup types = report.findViewById(R.id.report_type_content);
        // The six report types are loaded from the backend and drawn as children of this
        // container.
        AppRun.waitUntil(() -> types.getChildCount() == 6, 5000);
        types.getChildAt(1).performClick();
        // two camera photos, each written by the camera app into the Uri its intent names
        Robolectric.buildContentProvider(MediaScanner.class).create(android.provider.MediaStore.AUTHORITY);
        File[] shots = new File[2];
        for (int i = 0; i < 2; i++) {
            // The first slot is dv_0, the second dv_1, which appears only after the first picture
            // is added.
            report.findViewById(i == 0 ? R.id.dv_0 : R.id.dv_1).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.select_picture).performClick();
            Intent camera = shadowOf(report).getNextStartedActivity();
            // The camera intent names its output file in EXTRA_OUTPUT; the test plays the camera
            // and writes a PNG there.
            shots[i] = new File(((android.net.Uri) camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath());
            // Sizes 8 and 9 make the two pictures differ in content as well as in path.
            writePng(shots[i], 8 + i);
            // A camera returns RESULT_OK with no data; the app must rely on the file it named.
            shadowOf(report).receiveResult(camera, Activity.RESULT_OK, null);
        }
        assertFalse(shots[0].equals(shots[1]));
        assertEquals(View.VISIBLE, report.findViewById(R.id.dv_1).getVisibility());
        report.findViewById(R.id.dv_2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.select_img).performClick();
        Intent picker = shadowOf(report).getNextStartedActivity();
        // The gallery picker is asked for at most six pictures.
        assertEquals(6, picker.getIntExtra("extra_pick_photo_count", 0));
        ItemImageInfo picked = new ItemImageInfo();
        picked.filePath = writePng(new File(report.getCacheDir(), "shot.png"), 8);
        shadowOf(report).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("data", new java.util.ArrayList<>(Collections.singletonList(picked))));
        assertEquals(View.VISIBLE, report.findViewById(R.id.dv_3).getVisibility());
        ((EditText) report.findViewById(R.id.edit_report_txt)).setText("spam");
        // Submitting uploads the pictures, sends the report, opens the thanks screen and finishes
        // the report screen.
        report.findViewById(R.id.btn_title_bar_right).performClick();
        Intent thanks = AppRun.waitForNextActivity(5000);
        assertEquals(ThankReportActivity.class.getName(), thanks.getComponent().getClassName());
        assertTrue(report.isFinishing());
        for (int i = 0; i < 2; i++) {
            // The upload service names the stored files 1.jpg and 2.jpg in upload order; matching
            // bytes show the camera files were sent unchanged.
            byte[] uploaded = new URL("http://upload.service.example/img/" + (i + 1) + ".jpg").openStream().readAllBytes();
            assertTrue(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(shots[i].toPath()), uploaded));
        }
        Robolectric.buildActivity(ThankReportActivity.class, thanks).setup();
    }

    // ---- rules ----

    @Test
    public void trendPushInBackgroundPostsNotificationThatOpensLauncher() throws Exception {
        // no activity started: the app is not in the foreground
        Context app = RuntimeEnvironment.getApplication();
        // With no activity started the app counts as in the background, so the push must become a
        // system notification.
        PushAgent.getInstance(app).deliverCustomMessage(trend());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
        assertEquals("你有新的动态，请注意查收",
                shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText().toString());
        // The background push still raises the stored message badge by one.
        assertEquals(1, SharedPreferencesUtil.getBadge("badge_key_message"));
    }

    @Test
    public void conversationOfNonFriendIsCleared() throws Exception {
        MainActivity main = home(Backend.SEED_PHONE_1);
        main.findViewById(R.id.rb_tab_message).performClick();
        shadowOf(main.getMainLooper()).idle();
        // The banned seed account is no friend of 1001.
        imSend(Backend.BANNED_PHONE, 1001, "广告");
        AppRun.waitUntil(() -> SharedPreferencesUtil.getBadge("badge_key_message") == 1, 8000);
        // the Message tab is current: no badge
        assertFalse(badgeShown(main, R.id.tab_badge_1));
        // the list draws the row: its user info finds no friend
        shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(100));
        AppRun.waitUntil(() -> RongIM.getInstance().getRongIMClient().getConversationList().isEmpty(), 5000);
    }

    @Test
    public void remindListOfflineAndEmptyHintsAndSettingsOfPrivateChat() throws Exception {
        home(Backend.SEED_PHONE_1);
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The mobile network info is kept so it can be put back after simulating no network.
        android.net.NetworkInfo mobile = cm.getNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE);
        shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE, null);
        DynamicRemindActivity remind = Robolectric.buildActivity(DynamicRemindActivity.class).setup().get();
        View offline = remind.findViewById(R.id.ll_no_network);
        assertEquals(View.VISIBLE, offline.getVisibility());
        // The network is restored before the retry click so the retry can reach the backend.
        shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE, mobile);
        offline.performClick();
        // With the network back the reminder list loads empty and shows the no-content hint
        // instead of the offline view.
        AppRun.waitUntil(() -> remind.findViewById(R.id.ll_no_content_hint).getVisibility() == View.VISIBLE, 5000);
        assertEquals(View.GONE, offline.getVisibility());
        // pulling up the empty list ends the pull at once
        com.handmark.pulltorefresh.library.PullToRefreshListView pull = remind.findViewById(R.id.pull_refresh_list);
        // Refreshing is cleared first, so the assertion below shows that a pull-up on an empty
        // list stops at once.
        pull.setRefreshing(false);
        remind.onPullUpToRefresh(pull);
        assertFalse(pull.isRefreshing());
        // Settings of a private chat with 1002, opened by Uri as the chat screen would.
        Intent view = new Intent(Intent.ACTION_VIEW,
                android.net.Uri.parse("im://com.weltator/conversationSetting/private?targetId=1002"));
        // a device in Turkish, where "i" upper-cases to a dotted capital
        java.util.Locale locale = java.util.Locale.getDefault();
        // The default locale is put back in finally so later tests are not run in Turkish.
        java.util.Locale.setDefault(new java.util.Locale("tr", "TR"));
        Activity setting;
        try {
            setting = Robolectric.buildActivity(ConversationSettingActivity.class, view).setup().get();
        } finally {
            java.util.Locale.setDefault(locale);
        }
        // For a private chat the report button shows and both notification switches are hidden.
        assertEquals(View.VISIBLE, setting.findViewById(R.id.btn_report).getVisibility());
        assertFalse(switches(setting)[0].isShown());
        assertFalse(switches(setting)[1].isShown());
        setting.findViewById(R.id.btn_report).performClick();
        Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The report is about user 1002, taken from the targetId of the settings Uri.
        assertEquals(1002, report.getIntExtra("moduleid", 0));
        assertEquals("user", report.getStringExtra("module"));
    }

    @Test
    public void reportRulesWithoutTypeWithInputAndOnFailure() throws Exception {
        home(Backend.SEED_PHONE_1);
        Intent intent = new Intent().putExtra("moduleid", 1002).putExtra("module", "user");
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        ViewGroup types = report.findViewById(R.id.report_type_content);
        AppRun.waitUntil(() -> types.getChildCount() == 6, 5000);
        // Submitting with no type chosen starts no screen.
        report.findViewById(R.id.btn_title_bar_right).performClick();
        assertNull(AppRun.waitForNextActivity(500));
        ((EditText) report.findViewById(R.id.edit_report_txt)).setText("x");
        // Back with text typed asks to confirm leaving instead of finishing.
        report.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(report.isFinishing());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(report.getString(R.string.exit_edit_hint)));
        ShadowDialog.getLatestDialog().dismiss();
        types.getChildAt(0).performClick();
        // The backend is stopped after a type is chosen so the submit itself fails.
        server.stop();
        report.findViewById(R.id.btn_title_bar_right).performClick();
        AppRun.waitUntil(() -> "提交举报失败！".equals(ShadowToast.getTextOfLatestToast()), 8000);
        // A fresh report screen cannot load its types without the backend and finishes itself with
        // a load error toast.
        ReportActivity again = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        AppRun.waitUntil(again::isFinishing, 8000);
        assertEquals("加载数据失败！", ShadowToast.getTextOfLatestToast());
        // A backend is started again so tearDown has one to stop.
        server = AppRun.startServer();
    }

    // ---- helpers ----

    /** Logs in through LoginActivity, opens home and waits until IM is connected (progress closed). */
    private static MainActivity home(String phone) throws Exception {
        // Login uses the seed password shared by all seed accounts.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.edit_password)).setText(Backend.SEED_PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        // MainActivity is built from the intent login started, keeping its extras.
        Intent next = AppRun.waitForNextActivity(5000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Right after setup the latest dialog is the progress shown while IM connects.
        Dialog progress = ShadowDialog.getLatestDialog();
        AppRun.waitUntil(() -> !progress.isShowing(), 8000);
        return main;
    }

    private static ContactDetailActivity contactCard(int uid) throws Exception {
        Intent intent = new Intent().putExtra("uid", uid);
        ContactDetailActivity card = Robolectric.buildActivity(ContactDetailActivity.class, intent).setup().get();
        // The card loads its user asynchronously; a non-empty name shows it is ready.
        AppRun.waitUntil(() -> ((TextView) card.findViewById(R.id.tv_name)).getText().length() > 0, 5000);
        return card;
    }

    /** 李娜 asks 张伟 to be friends and 张伟 accepts, both through the server's HTTP API. */
    private static void makeFriends() throws IOException {
        // Both calls go to the backend; the second, from 1001, carries add_status=2 to answer the
        // first.
        as(Backend.SEED_PHONE_2, "/friend/add", "fuid=1001");
        as(Backend.SEED_PHONE_1, "/friend/add", "fuid=1002&add_status=2");
    }

    /** Logs in as the seed account on the server and posts the form to the path. */
    private static String as(String phone, String path, String form) throws IOException {
        // One-element array so post() can hand back the session cookie it receives.
        String[] cookie = {null};
        // The login reply sets the session cookie, which the second post sends.
        post("/sso/login", "phonenumber=" + phone + "&password=" + Backend.SEED_PASSWORD, cookie);
        return post(path, form, cookie);
    }

    /**
     * Posts a form body to the API host and returns the reply; it fails the test unless the reply
     * contains "E0000000".
     */
    private static String post(String path, String form, String[] cookie) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.service.example" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Only sent once a session cookie exists; calls with a fresh array go without one.
        if (cookie[0] != null) {
            c.setRequestProperty("Cookie", cookie[0]);
        }
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // Reading a header sends the request and waits for the reply.
        String set = c.getHeaderField("Set-Cookie");
        if (set != null) {
            // Only the name=value part is kept; attributes after the first ";" are dropped.
            cookie[0] = set.split(";")[0];
        }
        String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The body is passed as the assertion message so a failing reply is shown.
        assertTrue(body, body.contains("E0000000"));
        return body;
    }

    /** The IM token of the seed account, from the server's HTTP API. */
    private static String token(String phone) throws IOException {
        // The reply's JSON holds the token at data.token.
        return new com.google.gson.JsonParser().parse(as(phone, "/sso/gettoken", "")).getAsJsonObject()
                .getAsJsonObject("data").get("token").getAsString();
    }

    /** The seed account sends a text to the user through the IM server. */
    private static void imSend(String phone, int to, String text) throws IOException {
        // The IM send is authenticated by token only, so no cookie is passed.
        post("/im/send", "token=" + token(phone) + "&targetId=" + to + "&content=" + text, new String[1]);
    }

    /**
     * Turns an IOException into an AssertionError, which needs no throws clause, so a failed poll
     * fails the test.
     */
    private static String poll(String token) {
        try {
            return post("/im/poll", "token=" + token, new String[1]);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static UMessage trend() {
        UMessage message = new UMessage();
        // notify_type "trend" is the only extra the trend push carries.
        message.extra = Collections.singletonMap("notify_type", "trend");
        return message;
    }

    private static boolean badgeShown(Activity main, int targetId) {
        // The badge is the second child of the frame that holds the tab button.
        ViewGroup frame = (ViewGroup) main.findViewById(targetId).getParent();
        return frame.getChildAt(1).getVisibility() == View.VISIBLE;
    }

    /**
     * Clicks the item of a list dialog whose text equals the given text exactly, then idles the
     * main looper so the click's work is done; fails if no item matches.
     */
    private static void clickItem(Dialog dialog, String text) {
        ViewGroup items = (ViewGroup) dialog.findViewById(android.R.id.content);
        // The items are the children of the first view inside the dialog's content.
        items = (ViewGroup) items.getChildAt(0);
        for (int i = 0; i < items.getChildCount(); i++) {
            View v = items.getChildAt(i);
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                v.performClick();
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    /** The praise and comment switches (rc_checkbox) of the setting screen, in layout order. */
    private static View[] switches(Activity setting) {
        // Gathers every rc_checkbox in a depth-first walk, so the first found is the first in
        // layout.
        java.util.List<View> found = new java.util.ArrayList<>();
        collect(setting.getWindow().getDecorView(), found);
        return found.toArray(new View[0]);
    }

    /**
     * Visits a view before its children, so found keeps layout order.
     */
    private static void collect(View v, java.util.List<View> found) {
        if (v.getId() == R.id.rc_checkbox) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), found);
            }
        }
    }

    /** The first view of the type (and text, when given) in the tree. */
    private static View find(View v, Class<?> type, String... text) {
        // When a text is given the view is cast to TextView, so the type must be a TextView kind.
        if (type.isInstance(v) && (text.length == 0 || text[0].equals(((TextView) v).getText().toString()))) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        // Null when no view in the tree matches.
        return null;
    }

    /** All texts of the view tree, joined. */
    private static String texts(View v) {
        // Each TextView adds its text and a newline, parents before children, so adjacent texts
        // read as "name\nmessage".
        StringBuilder out = new StringBuilder();
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /**
     * Writes a size by size PNG into the file, creating its folders, and returns the file's path.
     */
    private static String writePng(File file, int size) throws IOException {
        file.getParentFile().mkdirs();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(size, size, android.graphics.Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The bitmap is blank; only its size makes files differ.
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, bytes);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes.toByteArray());
        }
        return file.getPath();
    }

    /** The media provider that starting a camera intent asks to scan its file: it answers the file's own Uri. */
    public static class MediaScanner extends android.content.ContentProvider {
        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            // Answers any call with the file Uri of the path in arg under EXTRA_STREAM, the Uri a
            // scan of that file would give.
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, android.net.Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            // Queries, inserts, deletes and updates are not used by the camera flow, so they
            // answer nothing.
            return null;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

/*
 * Drives the contact detail card through Robolectric against a Backend started fresh for each test
 * and stopped after it. Each test logs in through the real login screen and sets up friend or
 * blacklist relations with ContactsManager calls. It then opens ContactDetailActivity and checks
 * buttons, masked fields, menus, dialogs and toasts, along with the relation values that the
 * server and the local store report. The helpers share the Application field, the server field and
 * Robolectric's toast and dialog shadows, and login clears recorded toasts so later checks see
 * only toasts from the step under test. card returns only once the bottom bar or the blacklist
 * hint is visible, so assertions run after the card's detail load has settled.
 */
package com.weltator;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weltator.activity.AddFriendActivity;
import com.weltator.activity.BlackListActivity;
import com.weltator.activity.BrowserActivity;
import com.weltator.activity.CommentContactsActivity;
import com.weltator.activity.ConcealSettingActivity;
import com.weltator.activity.ContactDetailActivity;
import com.weltator.activity.EditInfoActivity;
import com.weltator.activity.LoginActivity;
import com.weltator.activity.SettingActivity;
import com.weltator.entity.Friend;
import com.weltator.entity.User;
import com.weltator.manager.ContactsManager;
import com.weltator.presenter.listener.OnFinishListener;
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

import java.util.function.Consumer;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J49-J54: a contact's card by relation state, company page, delete, blacklist, the blacklist screen, comments. */
@RunWith(RobolectricTestRunner.class)
public class ContactCardJobsTest {

    /**
     * Seed user ids. The tests pair ME with Backend.SEED_PHONE_1 and LINA with SEED_PHONE_2:
     * logging in with SEED_PHONE_1 and opening card(ME) shows SEED_PHONE_1 unmasked. WANG is used
     * only in the blacklist screen test.
     */
    private static final int ME = 1001, LINA = 1002, WANG = 1003;
    /**
     * Assigned in setUp and stopped in tearDown, so each test starts from the backend's seed
     * state. Tests also query it directly with relation(from, to) to check server-side state after
     * UI actions.
     */
    private Backend server;
    /**
     * Robolectric's application, used for string resources, for building intents and for the
     * connectivity service.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // A new server per test keeps relations made by one test, such as requests or blacklist
        // entries, out of every other test.
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        // Runs after every test, including a failed one, so the server never outlives its test.
        server.stop();
    }

    @Test
    public void cardButtonsFollowTheRelation() throws Exception {
        // Logged in as the card's owner, so the own phone number appears in clear and the bottom
        // button is hidden.
        login(Backend.SEED_PHONE_1);
        // own card: phone shown, "编辑" opens the editor, no bottom button
        Activity own = card(ME);
        assertEquals(Backend.SEED_PHONE_1, text(own, R.id.tv_phone));
        assertEquals(View.GONE, own.findViewById(R.id.btn_bottom).getVisibility());
        own.findViewById(R.id.btn_title_bar_right).performClick();
        // The edit button only starts EditInfoActivity. The started intent is read back and
        // compared by class name; the editor is never built.
        assertEquals(EditInfoActivity.class.getName(), AppRun.waitForNextActivity(1000).getComponent().getClassName());
        // a stranger: add button, private data hidden, menu without delete
        Activity stranger = card(LINA);
        assertEquals("投资经理 | 上海", text(stranger, R.id.tv_place_city));
        assertEquals("李娜", text(stranger, R.id.tv_no_photo));
        // With no relation yet, the phone field holds the str_only_friend_see hint instead of the
        // number.
        assertEquals(app.getString(R.string.str_only_friend_see), text(stranger, R.id.tv_phone));
        assertEquals(app.getString(R.string.str_contactdetail_add), text(stranger, R.id.btn_bottom));
        // The title-bar menu has to be opened before the visibility of ll_addblack and ll_del
        // means anything.
        stranger.findViewById(R.id.iv_title_bar_right).performClick();
        assertEquals(View.VISIBLE, stranger.findViewById(R.id.ll_addblack).getVisibility());
        assertEquals(View.GONE, stranger.findViewById(R.id.ll_del).getVisibility());
        stranger.findViewById(R.id.btn_bottom).performClick();
        Intent add = AppRun.waitForNextActivity(1000);
        assertEquals(AddFriendActivity.class.getName(), add.getComponent().getClassName());
        // The add screen receives the target uid under the "fid" key, while the card itself uses
        // "uid".
        assertEquals(LINA, add.getIntExtra("fid", 0));
        // after my request (synced as the app does at login) the card shows "adding", disabled
        ContactsManager cm = new ContactsManager();
        // The request first changes only the server. The following getAllFriendList mirrors the
        // login-time sync, so the local store also holds the new relation before the card is
        // reopened.
        await(l -> cm.addFriend(String.valueOf(LINA), 1, "", l));
        await(l -> cm.getAllFriendList(ME, l));
        Activity adding = card(LINA);
        assertEquals(app.getString(R.string.str_contactdetail_addding), text(adding, R.id.btn_bottom));
        // Besides the adding label, the button must report not clickable, so a second request
        // cannot be sent from it.
        assertFalse(adding.findViewById(R.id.btn_bottom).isClickable());
    }

    @Test
    public void cardFallsBackToPassedUserOnErrors() throws Exception {
        login(Backend.SEED_PHONE_1);
        User passed = new User();
        passed.setUsername("赵六");
        Activity missing = card(new Intent(app, ContactDetailActivity.class).putExtra("uid", 4242).putExtra("user", passed));
        // The not-found toast comes from an asynchronous load, so the test waits for it before
        // reading tv_name.
        AppRun.waitUntil(() -> "该用户不存在".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("赵六", text(missing, R.id.tv_name));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing both the WIFI and the MOBILE network info leaves the app without a connection.
        // The card then shows net_not and still falls back to the passed user.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        Activity offline = card(new Intent(app, ContactDetailActivity.class).putExtra("uid", LINA).putExtra("user", passed));
        assertEquals(app.getString(R.string.net_not), ShadowToast.getTextOfLatestToast());
        assertEquals("赵六", text(offline, R.id.tv_name));
    }

    @Test
    public void companyPageOpensFromTheCard() throws Exception {
        login(Backend.SEED_PHONE_1);
        Activity c = card(LINA);
        // The company name comes from the seed data of LINA, the user shown on the card.
        assertEquals("上海星河投资管理有限公司", text(c, R.id.tv_company));
        c.findViewById(R.id.ll_company).performClick();
        Intent page = AppRun.waitForNextActivity(1000);
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        Activity browser = Robolectric.buildActivity(BrowserActivity.class, page).setup().get();
        WebView web = browser.findViewById(R.id.wv_browser);
        // The shadow reports the last URL given to the WebView. It must end with LINA's uid as the
        // uid parameter, so the page is built per contact.
        assertEquals("http://api.company.example/sso/company?uid=" + LINA, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void deleteFriendFromTheCard() throws Exception {
        // befriend leaves ME logged in, with LINA's local row at status 1.
        befriend();
        Activity c = card(LINA);
        assertEquals(app.getString(R.string.str_contactdetail_send_message), text(c, R.id.btn_bottom));
        // Once the two are friends, the real phone number replaces the masked hint.
        assertEquals(Backend.SEED_PHONE_2, text(c, R.id.tv_phone));
        c.findViewById(R.id.iv_title_bar_right).performClick();
        assertEquals(View.VISIBLE, c.findViewById(R.id.ll_del).getVisibility());
        c.findViewById(R.id.ll_del).performClick();
        // The hint is formatted with the display name. confirm fails if no view in the latest
        // dialog shows exactly that text.
        confirm(String.format(app.getString(R.string.str_contactdetail_del_hint), "李娜"));
        // The card finishes itself after a successful delete. Waiting on isFinishing orders the
        // following checks after the server call has returned.
        AppRun.waitUntil(c::isFinishing, 5000);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The caller receives the change marker, and both server directions and the local row must
        // read 0, so the delete is checked on every side.
        assertEquals("change", shadowOf(c).getResultIntent().getStringExtra("change"));
        assertEquals(0, server.relation(ME, LINA));
        assertEquals(0, server.relation(LINA, ME));
        assertEquals(0, new ContactsManager().getFriendByFriendId(LINA).getStatus());
    }

    @Test
    public void blacklistFromTheCard() throws Exception {
        login(Backend.SEED_PHONE_1);
        Activity c = card(LINA);
        c.findViewById(R.id.iv_title_bar_right).performClick();
        c.findViewById(R.id.ll_addblack).performClick();
        confirm(String.format(app.getString(R.string.str_contactdetail_addblack_hint), "李娜"));
        AppRun.waitUntil(c::isFinishing, 5000);
        assertEquals("加入黑名单成功", ShadowToast.getTextOfLatestToast());
        // Only the ME to LINA direction is checked on the server; the local row for LINA shows the
        // same value 6.
        assertEquals(6, server.relation(ME, LINA));
        assertEquals(6, new ContactsManager().getFriendByFriendId(LINA).getStatus());
        // the card now shows only the blacklist hint
        Activity black = card(LINA);
        assertEquals(View.VISIBLE, black.findViewById(R.id.ll_black_hint).getVisibility());
        assertEquals(View.GONE, black.findViewById(R.id.btn_bottom).getVisibility());
    }

    @Test
    public void blacklistScreenMovesPeopleOut() throws Exception {
        login(Backend.SEED_PHONE_1);
        ContactsManager cm = new ContactsManager();
        // Both users are blacklisted through the manager with argument 1. The list is then synced
        // as login would do, so the blacklist screen has both before it opens.
        await(l -> cm.addBlackList(LINA, 1, l));
        await(l -> cm.addBlackList(WANG, 1, l));
        await(l -> cm.getAllFriendList(ME, l));
        // Settings, conceal settings and then the blacklist are walked by clicking each entry.
        // Each next activity is built from the intent the click started, because Robolectric
        // records started activities without launching them.
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.ll_conceal).performClick();
        Activity conceal = Robolectric.buildActivity(ConcealSettingActivity.class, AppRun.waitForNextActivity(1000)).setup().get();
        conceal.findViewById(R.id.ll_conceal_black).performClick();
        Intent next = AppRun.waitForNextActivity(1000);
        Activity list = Robolectric.buildActivity(BlackListActivity.class, next).setup().get();
        ListView lv = list.findViewById(R.id.lv_blacklist);
        // One row for each blacklisted user.
        assertEquals(2, lv.getAdapter().getCount());
        // only out of the blacklist
        outBlack(lv, LINA, "移出黑名单");
        AppRun.waitUntil(() -> "已移出黑名单".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(0, server.relation(ME, LINA));
        assertEquals(1, lv.getAdapter().getCount());
        // out and ask as a friend again: the request awaits approval
        outBlack(lv, WANG, "移出黑名单并添加好友");
        AppRun.waitUntil(() -> app.getString(R.string.str_add_friend_hint).equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(2, server.relation(ME, WANG));
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_no_data).getVisibility());
    }

    @Test
    public void friendWritesCommentsAndCardSummaryGrows() throws Exception {
        befriend();
        Activity c = card(LINA);
        // With no comments yet, the card's summary text is str_activity_null.
        assertEquals(app.getString(R.string.str_activity_null), text(c, R.id.tv_activity));
        c.findViewById(R.id.ll_contact_appraise).performClick();
        Intent open = AppRun.waitForNextActivity(1000);
        // ME is a friend viewing another person's card, so the comment screen opens with "comment"
        // true. The owner case at the end gets false.
        assertTrue(open.getBooleanExtra("comment", false));
        Activity comments = Robolectric.buildActivity(CommentContactsActivity.class, open).setup().get();
        View hint = comments.findViewById(R.id.ll_no_comment_hint);
        // The empty hint appears only after the comment list has loaded. Waiting for it orders the
        // send checks after that load.
        AppRun.waitUntil(() -> hint.getVisibility() == View.VISIBLE, 5000);
        View send = comments.findViewById(R.id.btn_send);
        // Send starts disabled while the input is empty.
        assertFalse(send.isEnabled());
        EditText edit = comments.findViewById(R.id.edit_comment);
        // whitespace enables send; the server refuses it and the screen stays silent
        edit.setText("  ");
        assertTrue(send.isEnabled());
        // The whitespace-only send gets no toast. The shownToastCount of 1 checked below proves
        // that only the success toast appeared, because login cleared the earlier toasts.
        send.performClick();
        edit.setText("靠谱的合作伙伴");
        send.performClick();
        AppRun.waitUntil(() -> app.getString(R.string.comment_to_succeed).equals(ShadowToast.getTextOfLatestToast()), 5000);
        ListView lv = comments.findViewById(android.R.id.list);
        // The list must hold a row beyond its header and footer views, meaning the new comment
        // arrived, and the empty hint must be gone.
        AppRun.waitUntil(() -> hint.getVisibility() == View.GONE && lv.getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount(), 5000);
        assertEquals(1, ShadowToast.shownToastCount());
        // the writer's avatar opens the writer's card
        lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv).findViewById(R.id.iv_avatar).performClick();
        assertEquals(ME, AppRun.waitForNextActivity(1000).getIntExtra("uid", 0));
        Intent result = shadowOf(comments).getResultIntent();
        // A count of 1 shows that only the accepted comment was counted, not the whitespace
        // attempt.
        assertEquals(1, result.getIntExtra("count", 0));
        // the card adds what came back to its summary
        shadowOf(c).receiveResult(open, 0, result);
        assertEquals("1", text(c, R.id.tv_activity_num));
        assertEquals("靠谱的合作伙伴", text(c, R.id.tv_activity));
        // on her own card, Li Na reads the comment without an input row
        login(Backend.SEED_PHONE_2);
        Activity hers = card(LINA);
        hers.findViewById(R.id.ll_contact_appraise).performClick();
        Intent readOnly = AppRun.waitForNextActivity(1000);
        assertFalse(readOnly.getBooleanExtra("comment", true));
        Activity view = Robolectric.buildActivity(CommentContactsActivity.class, readOnly).setup().get();
        assertEquals(View.GONE, view.findViewById(R.id.ll_input).getVisibility());
    }

    /** Logs in through the login screen and waits for the friend rows the login loads. */
    private void login(String phone) throws Exception {
        // A new LoginActivity is built on each call, so a test can log in again partway through,
        // as befriend does.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.edit_password)).setText(Backend.SEED_PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        // Only checks that some activity was started after the login click; which one is not
        // asserted here.
        assertNotNull(AppRun.waitForNextActivity(5000));
        // Syncs friends for whichever user id the login saved, then clears recorded toasts so
        // later toast checks see none from login.
        await(l -> new ContactsManager().getAllFriendList(SharedPreferencesUtil.getCurrentUserId(), l));
        ShadowToast.reset();
    }

    /** Li Na accepts Zhang Wei's request; Zhang Wei is logged in afterwards. */
    private void befriend() throws Exception {
        // ME requests with argument 1 and LINA answers with argument 2. ME then logs in again so
        // the login sync pulls in the accepted relation, and the local status reads 1.
        login(Backend.SEED_PHONE_1);
        await(l -> new ContactsManager().addFriend(String.valueOf(LINA), 1, "", l));
        login(Backend.SEED_PHONE_2);
        await(l -> new ContactsManager().addFriend(String.valueOf(ME), 2, "", l));
        login(Backend.SEED_PHONE_1);
        assertEquals(1, new ContactsManager().getFriendByFriendId(LINA).getStatus());
    }

    private Activity card(int uid) throws Exception {
        // A card with only "uid" and no "user" extra, so no fallback user is available.
        return card(new Intent(app, ContactDetailActivity.class).putExtra("uid", uid));
    }

    /** Opens a card and waits until the detail (or the passed-in user, or the blacklist hint) is shown. */
    private Activity card(Intent it) throws Exception {
        // setup runs create, start and resume. The wait then covers the asynchronous detail load,
        // for up to 5000 ms.
        Activity a = Robolectric.buildActivity(ContactDetailActivity.class, it).setup().get();
        AppRun.waitUntil(() -> a.findViewById(R.id.ll_bottom).getVisibility() == View.VISIBLE
                || a.findViewById(R.id.ll_black_hint).getVisibility() == View.VISIBLE, 5000);
        return a;
    }

    private static String text(Activity a, int id) {
        // Casts without checking. An id that is not a TextView throws ClassCastException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Checks the confirm dialog's message and taps its OK. */
    private void confirm(String message) {
        // Uses whichever dialog was shown last, so it must follow right after the click that opens
        // the confirm dialog. A missing OK text makes find return null, and the click then throws
        // NullPointerException.
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(find(d.getWindow().getDecorView(), message));
        find(d.getWindow().getDecorView(), app.getString(R.string.rc_dialog_ok)).performClick();
    }

    /** Taps the row's out button, then the dialog item. */
    private void outBlack(ListView lv, int uid, String item) {
        // Scans every adapter row and clicks the out button of the row whose Friend has that uid.
        // The row view is built through the adapter, not taken from the laid-out list.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (((Friend) lv.getAdapter().getItem(i)).getFriend_uid() == uid) {
                lv.getAdapter().getView(i, null, lv).findViewById(R.id.btn_out_black).performClick();
            }
        }
        // The out button opens a chooser dialog; the option is picked by its exact visible text.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item).performClick();
    }

    /**
     * Depth-first search for the first TextView, buttons included, whose text equals the string
     * exactly. It returns null when nothing in the tree matches.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs a manager call and waits for its success. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void await(Consumer<OnFinishListener> call) throws Exception {
        // The one-slot array lets the anonymous listener store a result that the lambda below can
        // read; null means no callback has come yet.
        String[] out = new String[1];
        call.accept(new OnFinishListener() {
            @Override
            public void onSuccess(Object result) {
                out[0] = "done";
            }

            @Override
            public void onFailure(String errorMsg) {
                out[0] = "failed: " + errorMsg;
            }
        });
        // Either callback ends the wait. A failure then fails assertEquals with "failed: " and the
        // server's message as the actual value.
        AppRun.waitUntil(() -> out[0] != null, 5000);
        assertEquals("done", out[0]);
    }
}

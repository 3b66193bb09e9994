/*
 * Exercises the contacts features end to end under Robolectric: the friend sync at login, the
 * contacts tab with letter sections and search, address-book upload and SMS invites, and sending
 * and answering friend requests. Each test starts a Backend, empties the shared BOOK and registers
 * FakeContacts under the contacts authority, so the app's address-book queries read BOOK. The
 * other party's actions go straight to the server through post, with cookies from session or
 * register, while ME's side is driven through the app's activities. login waits for
 * AppConstant.isFriendDataReady and a settings flag before any screen is opened. Assertions
 * compare on-screen rows and toasts with server.relation values and the local ContactsManager
 * store.
 */
package com.weltator;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.weltator.activity.AddFriendActivity;
import com.weltator.activity.AddressListActivity;
import com.weltator.activity.ContactDetailActivity;
import com.weltator.activity.LoginActivity;
import com.weltator.activity.MainActivity;
import com.weltator.activity.NewFriendListActivity;
import com.weltator.activity.SplashActivity;
import com.weltator.app.AppConstant;
import com.weltator.entity.Friend;
import com.weltator.fragment.ContactsFragment;
import com.weltator.manager.ContactsManager;
import com.weltator.manager.RmqAccountManager;
import com.weltator.manager.UpdateTimeManager;
import com.weltator.presenter.ContactsPresenter;
import com.weltator.presenter.listener.OnFinishListener;
import com.weltator.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Contacts and friends jobs J03, J04, J44-J48 through the app's screens against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest {

    /**
     * Phone constants. Their trailing comments give the seed names and uids, which the tests use
     * as the literals 1001, 1002 and 1003.
     */
    private static final String ME = Backend.SEED_PHONE_1;      // 张伟, uid 1001
    private static final String LINA = Backend.SEED_PHONE_2;    // 李娜, uid 1002
    private static final String WANG = Backend.BANNED_PHONE;    // 王强, uid 1003

    /** The device address book the fake contacts provider answers: {name, number} rows. */
    private static final List<String[]> BOOK = new ArrayList<>();

    /**
     * Started before each test and stopped after it. It is also asked for relations, SMS codes and
     * its port.
     */
    private Backend server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        // Reset before each test because login waits for this flag to turn true. A value left over
        // from an earlier test would let login return before this test's sync ran.
        AppConstant.isFriendDataReady = false;
        // BOOK is static and shared with FakeContacts, so it is emptied for every test.
        BOOK.clear();
        // Registers FakeContacts for ContactsContract.AUTHORITY, so any contacts query the app
        // makes is answered from BOOK.
        Robolectric.buildContentProvider(FakeContacts.class).create(ContactsContract.AUTHORITY);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void j03_loginSyncsEveryFriendPageStoredByServiceid() throws Exception {
        // Registers eleven users, phones 13900000000 through 13900000010, each sending ME a
        // request with add_status 1. All eleven rows must arrive through the single login sync.
        for (int i = 0; i < 11; i++) {
            String other = register(String.format("139000000%02d", i), "周" + i);
            post(other, "/friend/add", "fuid", "1001", "add_status", "1", "desc", "hi");
        }
        login(ME);
        ContactsManager contacts = new ContactsManager();
        // Rows below status 7 make up the friend list here. All eleven incoming requests are
        // stored with status 3 on ME's side.
        List<Friend> rows = contacts.getFriendListByLessThanStatus(7);
        assertEquals(11, rows.size());
        assertEquals(3, rows.get(0).getStatus());
        // All eleven names share their first character, so the first row's letter is Z.
        assertEquals("Z", rows.get(0).getNameLetters());
        // A positive update time for user 1001, kind 1, shows that the sync recorded when it ran.
        assertTrue(new UpdateTimeManager().getUpdateTime(1001, 1) > 0);

        // Accepted on the server meanwhile: the next sync updates that row in place.
        int fuid = rows.get(0).getFriend_uid();
        // ME accepts the first row's request directly on the server with add_status 2, outside the
        // app.
        post(session(ME), "/friend/add", "fuid", "" + fuid, "add_status", "2");
        final boolean[] done = {false};
        contacts.getAllFriendList(1001, new OnFinishListener<List<Friend>>() {
            @Override
            public void onSuccess(List<Friend> result) {
                done[0] = true;
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        });
        AppRun.waitUntil(() -> done[0], 5000);
        // The count stays eleven, so the sync updated that row to status 1 in place instead of
        // adding a duplicate.
        assertEquals(11, contacts.getFriendListByLessThanStatus(7).size());
        assertEquals(1, contacts.getFriendByFriendId(fuid).getStatus());

        // Once the session has ended on the server, the sync reports the server's refusal.
        final boolean[] out = {false};
        // Logging out ends the server session. The next sync call must fail with the server's
        // login-required message.
        new RmqAccountManager().logout(new OnFinishListener<Object>() {
            @Override
            public void onSuccess(Object result) {
                out[0] = true;
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        });
        AppRun.waitUntil(() -> out[0], 5000);
        final String[] failure = {null};
        contacts.getAllFriendList(1001, new OnFinishListener<List<Friend>>() {
            @Override
            public void onSuccess(List<Friend> result) {
            }

            @Override
            public void onFailure(String errorMsg) {
                failure[0] = errorMsg;
            }
        });
        AppRun.waitUntil(() -> failure[0] != null, 5000);
        assertEquals("请先登录", failure[0]);
    }

    @Test
    public void j44_contactsTabListsFriendsByLetterAndSearches() throws Exception {
        // Both friendships are made on the server before login, so the login sync brings exactly
        // two friend rows.
        befriend(LINA);
        befriend(WANG);
        ContactsFragment tab = contactsTab(login(ME));
        ListView list = tab.getView().findViewById(R.id.lv_contacts);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("李娜", text(first, R.id.tv_name));
        assertEquals("L", text(first, R.id.tv_letters));
        assertEquals("W", text(second, R.id.tv_letters));
        // The SectionIndexer maps section 'W' to position 1, the second row and the first one
        // under W.
        assertEquals(1, ((SectionIndexer) list.getAdapter()).getPositionForSection('W'));

        // Opening search reveals edit_search. Each setText below is followed at once by
        // assertions, so the filtering happens without any wait.
        tab.getView().findViewById(R.id.ll_search).performClick();
        EditText search = tab.getView().findViewById(R.id.edit_search);
        ListView hits = tab.getView().findViewById(R.id.lv_search_contacts);
        // A city term matches WANG only. Adding a company term to it matches nobody and shows
        // ll_noresult. A term that fits LINA alone follows, and empty text hides both the hits and
        // the no-result view.
        search.setText("深圳");
        assertEquals(View.VISIBLE, hits.getVisibility());
        assertEquals(1, hits.getAdapter().getCount());
        assertEquals("王强", ((Friend) hits.getAdapter().getItem(0)).getName());
        search.setText("深圳投资");
        assertEquals(View.GONE, hits.getVisibility());
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.ll_noresult).getVisibility());
        search.setText("投资");
        assertEquals("李娜", ((Friend) hits.getAdapter().getItem(0)).getName());
        search.setText("");
        assertEquals(View.GONE, hits.getVisibility());
        assertEquals(View.GONE, tab.getView().findViewById(R.id.ll_noresult).getVisibility());
        // A query that does not extend the last one still searches every friend.
        ContactsPresenter presenter = new ContactsPresenter(tab, tab);
        presenter.getFriend();
        presenter.searchContact("深圳");
        presenter.searchContact("投资");
        assertEquals(1, hits.getAdapter().getCount());
        assertEquals("李娜", ((Friend) hits.getAdapter().getItem(0)).getName());

        // Tapping the first row starts a card with uid 1002. getNextStartedActivity reads that
        // intent without launching anything.
        list.performItemClick(first, 0, 0);
        Intent card = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(1002, card.getIntExtra("uid", 0));
    }

    @Test
    public void j44_friendsUnderOneLetterKeepNewestFirst() throws Exception {
        befriend(LINA);
        // Waits over a second between the two friendships so their order can be told apart.
        Thread.sleep(1100);
        // The new user answers to uid 1004 below, the next id after the three seed users.
        String liu = register("13900000077", "刘洋");
        post(liu, "/friend/add", "fuid", "1001", "add_status", "1", "desc", "hi");
        post(session(ME), "/friend/add", "fuid", "1004", "add_status", "2");
        ListView list = contactsTab(login(ME)).getView().findViewById(R.id.lv_contacts);
        // Both names share the letter L; the later friendship must come first.
        assertEquals("刘洋", ((Friend) list.getAdapter().getItem(0)).getName());
        assertEquals("李娜", ((Friend) list.getAdapter().getItem(1)).getName());
    }

    @Test
    public void j44_offlineShowsNetNotAndKeepsLocalList() throws Exception {
        befriend(LINA);
        Intent home = login(ME);
        // Connectivity is cleared after login, so the login sync has already stored LINA. Opening
        // the tab then shows net_not, and the list keeps that one stored row.
        ShadowConnectivityManager net = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        net.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        net.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        ContactsFragment tab = contactsTab(home);
        assertEquals(tab.getString(R.string.net_not), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((ListView) tab.getView().findViewById(R.id.lv_contacts)).getAdapter().getCount());
    }

    @Test
    public void j04_contactsTabUploadsAddressBookWhenSwitchOn() throws Exception {
        // The splash run sets up_contacts_time above zero. The test waits for that and for the
        // activity it starts before going on.
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppRun.waitUntil(() -> SharedPreferencesUtil.get("up_contacts_time", 0) > 0, 5000);
        AppRun.waitForNextActivity(1000);
        // Both ME and LINA switch contacts_status on. The checks below show that this lets the
        // upload make them friends at once.
        post(session(ME), "/setup/setstatus", "contacts_status", "1");
        post(session(LINA), "/setup/setstatus", "contacts_status", "1");
        // BOOK mixes numbers written with dashes, spaces and a +86 prefix, ME's own phone and a
        // five-digit number. Only one friend results, one user is merely matched, and nothing is
        // stored for ME.
        BOOK.add(new String[]{"娜娜", "138-0000-0002"});
        BOOK.add(new String[]{"我", ME});
        BOOK.add(new String[]{"强哥", "+86 138 0000 0003"});
        BOOK.add(new String[]{"短号", "12345"});
        ContactsFragment tab = contactsTab(login(ME));
        ListView list = tab.getView().findViewById(R.id.lv_contacts);
        // Both sides allow it, so 李娜 is a friend at once and the tab reloads; 王强 is only matched.
        AppRun.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 5000);
        assertEquals("李娜", ((Friend) list.getAdapter().getItem(0)).getName());
        assertEquals(1, server.relation(1002, 1001));
        // WANG was matched but not befriended, so his local row has status 0.
        assertEquals(0, new ContactsManager().getFriendByFriendId(1003).getStatus());
        // No local row is kept for ME's own number.
        assertNull(new ContactsManager().getFriendByFriendId(1001));
        // The upload records an update time under kind 2.
        assertTrue(new UpdateTimeManager().getUpdateTime(1001, 2) > 0);
    }

    @Test
    public void j04_noUploadWithoutIntervalOrWhileSwitchOff() throws Exception {
        // The first tab open happens while up_contacts_time was never set, because no splash ran.
        // The second has a time set but KEY_SET_AUTO_CONTACTS off. Neither open may store LINA.
        BOOK.add(new String[]{"李娜", LINA});
        post(session(ME), "/setup/setstatus", "contacts_status", "1");
        Intent home = login(ME);
        contactsTab(home);
        SharedPreferencesUtil.save("up_contacts_time", 60);
        SharedPreferencesUtil.save("KEY_SET_AUTO_CONTACTS", false);
        contactsTab(home);
        // Sleeping and then idling the main looper gives any background upload time to land before
        // the negative check.
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
        assertNull(new ContactsManager().getFriendByFriendId(1002));
    }

    @Test
    public void j45_addFriendFromCardWithMessage() throws Exception {
        login(ME);
        ContactDetailActivity card = Robolectric.buildActivity(ContactDetailActivity.class,
                new Intent().putExtra("uid", 1002)).setup().get();
        Button bottom = card.findViewById(R.id.btn_bottom);
        // The card loads asynchronously, so the test waits until the bottom button shows the add
        // label.
        AppRun.waitUntil(() -> bottom.getText().toString().equals(card.getString(R.string.str_contactdetail_add)), 5000);
        bottom.performClick();
        Intent next = AppRun.waitForNextActivity(1000);
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class, next).setup().get();
        EditText message = add.findViewById(R.id.edit_describe);
        // The request text arrives prefilled and is checked before being replaced.
        assertEquals("你好，我是北京云启科技有限公司产品经理张伟。", message.getText().toString());
        message.setText("你好，我是张伟，想认识你");
        add.findViewById(R.id.btn_title_bar_right).performClick();
        AppRun.waitUntil(() -> add.isFinishing(), 5000);
        assertEquals(add.getString(R.string.str_add_friend_hint), ShadowToast.getTextOfLatestToast());
        // After sending, ME's local row reads 2 and the server relation from LINA's side reads 3.
        assertEquals(2, new ContactsManager().getFriendByFriendId(1002).getStatus());
        assertEquals(3, server.relation(1002, 1001));
        // Feeding AddFriendActivity's result back to the card switches its button to the adding
        // label without a reload.
        shadowOf(card).receiveResult(next, 0, shadowOf(add).getResultIntent());
        assertEquals(card.getString(R.string.str_contactdetail_addding), bottom.getText().toString());
    }

    @Test
    public void j45_addFriendRefusedOrAddedAtOnce() throws Exception {
        // LINA blacklists ME and WANG sets add_friend_status 0, both on the server. The first
        // request is refused with a toast and the add screen stays open; the second is accepted at
        // once and stored locally at status 1.
        post(session(LINA), "/friend/blacklist", "fuid", "1001", "status", "1");
        post(session(WANG), "/setup/setstatus", "add_friend_status", "0");
        login(ME);
        AddFriendActivity add = sendRequest(1002);
        AppRun.waitUntil(() -> "对方拒绝添加你为好友".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertFalse(add.isFinishing());
        add = sendRequest(1003);
        AppRun.waitUntil(add::isFinishing, 5000);
        assertEquals(add.getString(R.string.str_add_friend_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, new ContactsManager().getFriendByFriendId(1003).getStatus());
    }

    @Test
    public void j46_acceptRequestInNewFriendListAndOnCard() throws Exception {
        post(session(LINA), "/friend/add", "fuid", "1001", "add_status", "1", "desc", "hi");
        post(session(WANG), "/friend/add", "fuid", "1001", "add_status", "1", "desc", "hi");
        // The badge starts at 1, so reaching 3 shows exactly two increments, one per request.
        SharedPreferencesUtil.saveBadge("badge_key_contacts", 1);
        ContactsFragment tab = contactsTab(login(ME));
        // The two requests also come as IM contact notifications, each adding one to the badge.
        AppRun.waitUntil(() -> SharedPreferencesUtil.getBadge("badge_key_contacts") == 3, 5000);
        tab.getView().findViewById(R.id.ll_new_friend).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        NewFriendListActivity screen = Robolectric.buildActivity(NewFriendListActivity.class, next).setup().get();
        // Opening the new-friend list resets the contacts badge to 0.
        assertEquals(0, SharedPreferencesUtil.getBadge("badge_key_contacts"));
        Button pass = newFriendButton(screen, "李娜");
        assertEquals("接受", pass.getText().toString());
        pass.performClick();
        AppRun.waitUntil(() -> screen.getString(R.string.str_add_friend_success).equals(ShadowToast.getTextOfLatestToast()), 5000);
        // After accepting, the same row's button reads the added label, and both the local row and
        // the server relation show 1.
        assertEquals("已添加", newFriendButton(screen, "李娜").getText().toString());
        assertEquals(1, new ContactsManager().getFriendByFriendId(1002).getStatus());
        assertEquals(1, server.relation(1002, 1001));
        // The contacts tab from before is still alive and reloads to one row after the accept.
        ListView contacts = tab.getView().findViewById(R.id.lv_contacts);
        AppRun.waitUntil(() -> contacts.getAdapter().getCount() == 1, 5000);

        ContactDetailActivity card = Robolectric.buildActivity(ContactDetailActivity.class,
                new Intent().putExtra("uid", 1003)).setup().get();
        Button bottom = card.findViewById(R.id.btn_bottom);
        // WANG's card shows the waiting label for his request. Tapping it accepts, the tab grows
        // to two rows and the button turns into send message.
        AppRun.waitUntil(() -> bottom.getText().toString().equals(card.getString(R.string.str_contactdetail_waitting)), 5000);
        bottom.performClick();
        AppRun.waitUntil(() -> contacts.getAdapter().getCount() == 2, 5000);
        assertEquals("王强", ((Friend) contacts.getAdapter().getItem(1)).getName());
        assertEquals(card.getString(R.string.str_contactdetail_send_message), bottom.getText().toString());
    }

    @Test
    public void j46_withdrawnRequestShowsServerDescAndWaitingRowIgnoresTap() throws Exception {
        post(session(LINA), "/friend/add", "fuid", "1001", "add_status", "1", "desc", "hi");
        // ME's own request to 1003 appears as a waiting row. LINA withdraws her request on the
        // server after login, so her local row still offers accept.
        post(session(ME), "/friend/add", "fuid", "1003", "add_status", "1", "desc", "hi");
        login(ME);
        post(session(LINA), "/friend/del", "fuid", "1001");
        org.robolectric.android.controller.ActivityController<NewFriendListActivity> shown =
                Robolectric.buildActivity(NewFriendListActivity.class).setup();
        NewFriendListActivity screen = shown.get();
        Button waiting = newFriendButton(screen, "王强");
        assertEquals("等待通过", waiting.getText().toString());
        // Tapping the waiting button must raise no toast. The sleep and the looper idle give any
        // asynchronous reaction time to show.
        waiting.performClick();
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
        newFriendButton(screen, "李娜").performClick();
        // Accepting the withdrawn request fails with the server's message, and the local status
        // stays 3.
        AppRun.waitUntil(() -> "对方没有向你发出好友申请".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(3, new ContactsManager().getFriendByFriendId(1002).getStatus());
        // once the screen is closed, a friend change no longer reloads its list
        int[] reloads = {0};
        ((ListView) screen.findViewById(R.id.lv_newfriendlist)).getAdapter().registerDataSetObserver(
                new android.database.DataSetObserver() {
                    @Override
                    public void onChanged() {
                        reloads[0]++;
                    }
                });
        // After pause, stop and destroy, the friend-changed event is sent synchronously. The
        // adapter must get no change notice, so the destroyed screen no longer reloads.
        shown.pause().stop().destroy();
        com.weltator.util.EventFactory.getInstance().sendNotificationSync("action_friend_changed");
        assertEquals(0, reloads[0]);
    }

    @Test
    public void j47_inviteNonFriendContactBySms() throws Exception {
        befriend(LINA);
        // LINA is already a friend, so only the other BOOK entry is listed, and the header hint
        // counts just that one.
        BOOK.add(new String[]{"李娜", "138 0000 0002"});
        BOOK.add(new String[]{"老同学", "13900000099"});
        ContactsFragment tab = contactsTab(login(ME));
        tab.getView().findViewById(R.id.ll_address_list).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AddressListActivity screen = Robolectric.buildActivity(AddressListActivity.class, next).setup().get();
        ListView list = screen.findViewById(R.id.lv_addresslist);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("通讯录中有1位联系人", ((TextView) screen.findViewById(R.id.tv_top_hint)).getText().toString());
        ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
        // The row's second child is the invite control. It starts ACTION_SENDTO to the entry's
        // number, with an sms_body beginning with ME's name.
        row.getChildAt(1).performClick();
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13900000099", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").startsWith("张伟邀请你加入"));
    }

    @Test
    public void j48_uploadAddressBookByHand() throws Exception {
        BOOK.add(new String[]{"李娜", LINA});
        BOOK.add(new String[]{"老同学", "13900000099"});
        login(ME);
        AddressListActivity screen = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_addresslist);
        // Before the upload, both BOOK entries are listed.
        assertEquals(2, list.getAdapter().getCount());
        // The title-bar button uploads BOOK. LINA's number then matches a registered user, stored
        // locally at status 0, and only the unregistered entry is left to invite.
        screen.findViewById(R.id.btn_title_bar_right).performClick();
        AppRun.waitUntil(() -> screen.getString(R.string.str_update_success).equals(ShadowToast.getTextOfLatestToast()), 5000);
        // 李娜 is registered: now a stored contact, so the list keeps only the one to invite.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(0, new ContactsManager().getFriendByFriendId(1002).getStatus());
    }

    @Test
    public void j48_emptyBookNeedsNoServerAndUploadFailsOffline() throws Exception {
        login(ME);
        // The proxy port is changed before the screen opens. With BOOK empty the upload still
        // reports success, while one entry leads to net_error.
        System.setProperty("http.proxyPort", "1");
        AddressListActivity screen = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_no_data).getVisibility());
        screen.findViewById(R.id.btn_title_bar_right).performClick();
        AppRun.waitUntil(() -> screen.getString(R.string.str_update_success).equals(ShadowToast.getTextOfLatestToast()), 5000);
        BOOK.add(new String[]{"李娜", LINA});
        screen.findViewById(R.id.btn_title_bar_right).performClick();
        AppRun.waitUntil(() -> screen.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()), 5000);
        // online again with one more contact to invite: the list shows, the no-data view goes
        BOOK.add(new String[]{"老同学", "13900000099"});
        // Pointing the proxy at the server's port lets the third upload succeed. The list then
        // holds the one entry to invite, and ll_no_data hides.
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        screen.findViewById(R.id.btn_title_bar_right).performClick();
        ListView list = screen.findViewById(R.id.lv_addresslist);
        AppRun.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 5000);
        assertEquals(View.GONE, screen.findViewById(R.id.ll_no_data).getVisibility());
    }

    // ---------------------------------------------------------------- helpers

    /** Logs in through LoginActivity and waits for the friend sync and the switches; answers the home intent. */
    private static Intent login(String phone) throws Exception {
        // Builds a new LoginActivity on each call and fills in the seed password for the given
        // phone.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.edit_password)).setText(Backend.SEED_PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        Intent home = AppRun.waitForNextActivity(5000);
        // A successful login must lead to MainActivity; that intent is returned for contactsTab.
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Waits for both the friend-data flag and KEY_SET_MSG_NF, so the friend sync and the
        // switch settings are in place before the test goes on.
        AppRun.waitUntil(() -> AppConstant.isFriendDataReady && SharedPreferencesUtil.get("KEY_SET_MSG_NF", false), 5000);
        return home;
    }

    /** Opens home and taps the contacts tab. */
    private static ContactsFragment contactsTab(Intent home) {
        // Each call builds a new MainActivity, checks the contacts radio button and idles the main
        // looper so the fragment change runs. It returns the first ContactsFragment found, or
        // throws AssertionError.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        ((RadioButton) main.findViewById(R.id.rb_tab_contacts)).setChecked(true);
        shadowOf(getMainLooper()).idle();
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ContactsFragment) {
                return (ContactsFragment) f;
            }
        }
        throw new AssertionError("no contacts tab");
    }

    /** Opens the add-friend screen as the card does and sends the prefilled request. */
    private static AddFriendActivity sendRequest(int fuid) {
        // Passes the target under "fid" as the card does and taps send without waiting. Callers
        // wait on a toast or on isFinishing themselves.
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class,
                new Intent().putExtra("fid", fuid)).setup().get();
        add.findViewById(R.id.btn_title_bar_right).performClick();
        return add;
    }

    /** The button of the new-friend row showing name. */
    private static Button newFriendButton(NewFriendListActivity screen, String name) {
        // Builds each row through the adapter and returns btn_pass from the first row whose
        // tv_name equals name exactly; with no such row it throws AssertionError.
        ListView list = screen.findViewById(R.id.lv_newfriendlist);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(text(row, R.id.tv_name))) {
                return row.findViewById(R.id.btn_pass);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The other side: a form POST as the session cookie; answers the cookie the server set, else the one given. */
    private static String post(String cookie, String path, String... kv) throws Exception {
        // Joins the key/value pairs into a form body with URL-encoded values, so kv must have even
        // length. For example "fuid","1001","add_status","2" gives fuid=1001&add_status=2.
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.service.example" + path).openConnection();
        c.setDoOutput(true);
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Every call must succeed. The body has to contain E_SUCCESS, and the body itself becomes
        // the failure message.
        assertTrue(body, body.contains("E_SUCCESS"));
        String set = c.getHeaderField("Set-Cookie");
        // Keeps only the name=value part before the first semicolon of Set-Cookie. With no new
        // cookie, the one passed in is returned, so chained calls keep the session.
        return set == null ? cookie : set.split(";")[0];
    }

    private static String session(String phone) throws Exception {
        // Logs in as phone with the seed password and returns the session cookie from that
        // response.
        return post(null, "/sso/login", "phonenumber", phone, "password", Backend.SEED_PASSWORD);
    }

    private String register(String phone, String name) throws Exception {
        // Requests a code, registers with the code the server recorded for that phone, then sets
        // name, company and position. It returns the new user's session cookie.
        post(null, "/sso/getregcode", "phonenumber", phone);
        String cookie = post(null, "/sso/reg", "phonenumber", phone, "code", server.lastSmsCode(phone),
                "password", Backend.SEED_PASSWORD);
        return post(cookie, "/sso/setuserinfo", "username", name, "company", "云启", "position", "工程师");
    }

    /** The other side asks me and I accept, on the server. */
    private static void befriend(String phone) throws Exception {
        // Any phone other than LINA is mapped to uid 1003, so the ids come out right only for LINA
        // and WANG.
        String other = session(phone);
        post(other, "/friend/add", "fuid", "1001", "add_status", "1", "desc", "hi");
        post(session(ME), "/friend/add", "fuid", "" + (phone.equals(LINA) ? 1002 : 1003), "add_status", "2");
    }

    /** Device contacts: answers BOOK as Phone rows (display name, contact id, raw contact id, number). */
    public static class FakeContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the uri, selection and order, and fills whatever projection the caller asks
            // for with four values per row: name, contact id i+1, raw contact id i+1 and number.
            // Two BOOK entries give ids 1 and 2. Values land in projection order, so the app's
            // query must list those four columns in that order.
            MatrixCursor c = new MatrixCursor(projection);
            for (int i = 0; i < BOOK.size(); i++) {
                c.addRow(new Object[]{BOOK.get(i)[0], i + 1, i + 1, BOOK.get(i)[1]});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes do nothing: insert answers null, and delete and update report 0 rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

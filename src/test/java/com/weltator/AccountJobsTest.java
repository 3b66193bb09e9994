/*
 * Drives the app's start-up, login, registration, password reset, profile completion and
 * recommendation screens under Robolectric against a local replacement server. The tests assert on
 * started intents, toasts, dialogs, stored preferences, the local database and server records.
 * Each test gets a fresh server from AppRun.startServer in setUp, which also resets statics the
 * app keeps across tests, and tearDown stops it. Screens do not chain by themselves: next waits
 * for and checks the intent the app started, and start then builds that activity from it, so every
 * screen change is consumed in order. Results between screens are delivered by hand with
 * receiveResult, and the login and register helpers clear isFirstLoad so that later splash runs
 * skip the welcome route.
 */
package com.weltator;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.weltator.activity.BrowserActivity;
import com.weltator.activity.CompleteInfoActivity;
import com.weltator.activity.ForgetActivity;
import com.weltator.activity.LoginActivity;
import com.weltator.activity.LoginRegisterActivity;
import com.weltator.activity.MainActivity;
import com.weltator.activity.RecommendContactActivity;
import com.weltator.activity.RegisterActivity;
import com.weltator.activity.SelectCityActivity;
import com.weltator.activity.SelectWorkFunctionActivity;
import com.weltator.activity.SelectWorkFunctionActivity3;
import com.weltator.activity.SetPasswordActivity;
import com.weltator.activity.SplashActivity;
import com.weltator.activity.WecomeActivity;
import com.weltator.activity.adapter.RecommendContactAdapter;
import com.weltator.app.AppConstant;
import com.weltator.entity.User;
import com.weltator.manager.UserManager;
import com.weltator.util.SharedPreferencesUtil;
import com.weltator.util.http.NetUtils;
import com.weltator.widget.CustomDialog;
import com.weltator.widget.SingleDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start-up and account jobs (J01, J02, J08, J10-J18) through the app's screens against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Reassigned in addRecommendedPeople, which stops this server and starts a new one so that
     * tearDown still stops a live server.
     */
    private Backend server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Must run before any activity is built, since it resets the app's statics and points the
        // JVM HTTP proxy at the new server's port.
        server = AppRun.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // ------------------------------------------------------------------ jobs

    /** J01: first launch → welcome → login/register; later launches logged out → login/register. */
    @Test
    public void startUpRoutesFirstLaunchAndLoggedOut() throws Exception {
        // The first splash run sees no stored isFirstLoad, so it routes to welcome; by the time
        // the welcome screen is up the flag must already be stored as false.
        Robolectric.buildActivity(SplashActivity.class).setup();
        WecomeActivity welcome = start(WecomeActivity.class, next(WecomeActivity.class));
        assertFalse(SharedPreferencesUtil.get("isFirstLoad", true));
        welcome.findViewById(R.id.btn_start).performClick();
        LoginRegisterActivity loginRegister = start(LoginRegisterActivity.class, next(LoginRegisterActivity.class));
        assertTrue(welcome.isFinishing());
        // The login and register buttons are checked only for the intent each starts; neither
        // screen is built.
        loginRegister.findViewById(R.id.button_login).performClick();
        next(LoginActivity.class);
        loginRegister.findViewById(R.id.button_register).performClick();
        next(RegisterActivity.class);

        // A second splash run, now past the first launch and not logged in, must skip welcome, go
        // to login/register and finish itself.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        next(LoginRegisterActivity.class);
        assertTrue(splash.isFinishing());
        // The contact-upload time key appears only after the looper has run, so it is waited for
        // instead of asserted at once.
        AppRun.waitUntil(() -> prefs().contains("up_contacts_time"), 5000);
    }

    /** J02: a returning user is logged in again and sent home, with friends and switches loaded. */
    @Test
    public void autoLoginGoesHome() throws Exception {
        // The first login fills the friend switch key and the ready flag. Clearing both and
        // setting the current user id to 0 forces the second splash run to load them again, so the
        // waits below prove that auto-login did the work.
        login(Backend.SEED_PHONE_1, Backend.SEED_PASSWORD, MainActivity.class);
        AppRun.waitUntil(() -> prefs().contains(AppConstant.KEY_SET_ADD_FRIEND) && AppConstant.isFriendDataReady, 5000);
        prefs().edit().remove(AppConstant.KEY_SET_ADD_FRIEND).commit();
        AppConstant.isFriendDataReady = false;
        SharedPreferencesUtil.saveCurrentUserId(0);
        Robolectric.buildActivity(SplashActivity.class).setup();
        next(MainActivity.class);
        // The same uid loginGoesHome expects after logging in with the first seed phone.
        assertEquals(1001, SharedPreferencesUtil.getCurrentUserId());
        AppRun.waitUntil(() -> prefs().contains(AppConstant.KEY_SET_ADD_FRIEND), 5000);
        AppRun.waitUntil(() -> AppConstant.isFriendDataReady, 5000);
    }

    /** J02 + J14: a returning user without a name goes to complete info. */
    @Test
    public void autoLoginWithoutNameGoesToCompleteInfo() throws Exception {
        // register leaves the user logged in with no name, so the auto-login on the splash screen
        // must route to complete info instead of home.
        register("13900000010");
        Robolectric.buildActivity(SplashActivity.class).setup();
        next(CompleteInfoActivity.class);
    }

    /** J02 + J08 + J13: auto-login of a banned account shows the closed-account dialog, whose link opens the agreement. */
    @Test
    public void autoLoginOfBannedAccountShowsClosedDialog() throws Exception {
        // A null expected screen makes login wait for the isLogin flag instead of an intent, since
        // this account shows a dialog and starts no screen.
        login(Backend.BANNED_PHONE, Backend.BANNED_PASSWORD, null);
        assertTrue(SharedPreferencesUtil.get("isLogin", false));
        Robolectric.buildActivity(SplashActivity.class).setup();
        // On auto-login of the banned account, the closed-until value from the server travels as
        // the date extra, and the dialog on the login screen must show the same value.
        Intent it = next(LoginActivity.class);
        assertEquals("2099-12-31", it.getStringExtra("date"));
        start(LoginActivity.class, it);
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        assertTrue(content.getText().toString().contains("2099-12-31"));
        Spannable text = (Spannable) content.getText();
        // Calls the first clickable span of the dialog text directly; it must start the browser
        // screen.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(content);
        BrowserActivity browser = start(BrowserActivity.class, next(BrowserActivity.class));
        WebView page = browser.findViewById(R.id.wv_browser);
        // Checks the URL the WebView last loaded, so the browser screen must really load the page
        // it was given.
        assertEquals("http://api.app.example/friend/protocol", shadowOf(page).getLastLoadedUrl());
    }

    /** J08: a "banned" push while the app runs logs the user out and opens login with the closed-account date. */
    @Test
    public void banPushWhileRunningLogsOut() throws Exception {
        login(Backend.SEED_PHONE_2, Backend.SEED_PASSWORD, MainActivity.class);
        // An extra running activity is built so that the last assertion can show the ban push also
        // finishes open screens.
        Activity running = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        // The ban is set on the server record first, because the pushed message holds only
        // notify_type, so the date in the login intent has to come from the server.
        server.user(1002).status = 1;
        server.user(1002).stopdate = "2030-01-01";
        UMessage push = new UMessage();
        push.extra = Collections.singletonMap("notify_type", "banned");
        // Hands the message to the push agent's custom-message path, as if the push service had
        // delivered it.
        PushAgent.getInstance(app).deliverCustomMessage(push);
        Intent it = next(LoginActivity.class);
        assertEquals("2030-01-01", it.getStringExtra("date"));
        assertFalse(SharedPreferencesUtil.get("isLogin", true));
        assertTrue(running.isFinishing());
    }

    /** J10: login with phone and password stores the user and goes home. */
    @Test
    public void loginGoesHome() throws Exception {
        login(Backend.SEED_PHONE_1, Backend.SEED_PASSWORD, MainActivity.class);
        assertTrue(SharedPreferencesUtil.get("isLogin", false));
        assertEquals(1001, SharedPreferencesUtil.getCurrentUserId());
        // Reads the local database record, so the check covers what login stored beyond the
        // preferences.
        User me = new UserManager().getUserToDB(1001);
        assertEquals("张伟", me.getUsername());
    }

    /** J11 + J13: register with the SMS code, then complete info; the clause opens the agreement. */
    @Test
    public void registerWithSmsCode() throws Exception {
        // A null intent launches the screen without extras.
        RegisterActivity reg = start(RegisterActivity.class, null);
        reg.findViewById(R.id.tv_clause).performClick();
        assertEquals("http://api.app.example/friend/protocol", next(BrowserActivity.class).getStringExtra("url"));
        type(reg, R.id.edit_phone, "13900000011");
        reg.findViewById(R.id.btn_get_code).performClick();
        toast(R.string.str_code_send);
        // Sending a code starts a countdown on the button, and one second of main-looper time
        // moves it from 59s to 58s.
        assertEquals("59s", ((Button) reg.findViewById(R.id.btn_get_code)).getText().toString());
        String code = server.lastSmsCode("13900000011");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("58s", ((Button) reg.findViewById(R.id.btn_get_code)).getText().toString());
        // A second tap while the countdown runs must send no new code; the sleep gives any stray
        // request time to reach the server before its last code is compared.
        reg.findViewById(R.id.btn_get_code).performClick();
        Thread.sleep(300);
        assertEquals(code, server.lastSmsCode("13900000011"));
        type(reg, R.id.edit_auth_code, code);
        type(reg, R.id.edit_password, "abc123");
        assertTrue(reg.findViewById(R.id.btn_submit).isEnabled());
        reg.findViewById(R.id.btn_submit).performClick();
        next(CompleteInfoActivity.class);
        toast(R.string.str_register_success);
        assertTrue(SharedPreferencesUtil.get("isLogin", false));
        assertTrue(SharedPreferencesUtil.getCurrentUserId() > 0);
        // Asking for a code for the now registered phone must be refused with the server's
        // already-registered message, which shows the registration reached the server.
        reg.findViewById(R.id.btn_get_code).performClick();
        toast("该手机号已注册");
    }

    /** J12: code, then the new password twice; login works with the new password. */
    @Test
    public void resetForgottenPassword() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        login.findViewById(R.id.tv_forget_password).performClick();
        ForgetActivity forget = start(ForgetActivity.class, next(ForgetActivity.class));
        type(forget, R.id.edit_phone, Backend.SEED_PHONE_2);
        forget.findViewById(R.id.btn_get_code).performClick();
        toast(R.string.str_code_send);
        type(forget, R.id.edit_auth_code, server.lastSmsCode(Backend.SEED_PHONE_2));
        // A correct code opens set password; its intent is kept because the result is later handed
        // back against it.
        forget.findViewById(R.id.btn_submit).performClick();
        Intent it = next(SetPasswordActivity.class);
        SetPasswordActivity set = start(SetPasswordActivity.class, it);
        type(set, R.id.edit_newpw, "newpass1");
        type(set, R.id.edit_newpw2, "newpass1");
        set.findViewById(R.id.btn_complete).performClick();
        toast(R.string.str_update_pass_success);
        assertTrue(set.isFinishing());
        // The result is delivered by hand with code 0; on receiving it the forget screen must
        // finish.
        shadowOf(forget).receiveResult(it, 0, new Intent());
        assertTrue(forget.isFinishing());
        // Logging in with the new password and reaching home shows the server stored it.
        login(Backend.SEED_PHONE_2, "newpass1", MainActivity.class);
    }

    /** J14 + J15 + J16: basic info with a picked city and function, then the recommendations. */
    @Test
    public void completeInfoWithCityAndFunction() throws Exception {
        int uid = register("13900000012");
        CompleteInfoActivity info = start(CompleteInfoActivity.class, null);
        info.findViewById(R.id.ll_city).performClick();
        Intent cityIt = next(SelectCityActivity.class);
        SelectCityActivity city = start(SelectCityActivity.class, cityIt);
        ListView cities = city.findViewById(R.id.lv_city);
        // A click at position 0 with a null view picks the first city. Its name is read from the
        // result intent, so the later checks need no fixed city.
        cities.performItemClick(null, 0, 0);
        String cityName = shadowOf(city).getResultIntent().getStringExtra("cityName");
        assertEquals(1, shadowOf(city).getResultCode());
        // Result code 1 is the code the city screen set, as asserted just above; complete info
        // must then show the name.
        shadowOf(info).receiveResult(cityIt, 1, shadowOf(city).getResultIntent());
        assertEquals(cityName, ((TextView) info.findViewById(R.id.tv_city)).getText().toString());

        info.findViewById(R.id.ll_workfunction).performClick();
        Intent fnIt = next(SelectWorkFunctionActivity.class);
        SelectWorkFunctionActivity fn = start(SelectWorkFunctionActivity.class, fnIt);
        ListView level2 = fn.findViewById(R.id.lv_workfunction2);
        // The second-level list fills asynchronously, so its adapter is waited for before position
        // 1 is clicked.
        AppRun.waitUntil(() -> level2.getAdapter() != null, 5000);
        level2.performItemClick(null, 1, 1);
        Intent fn3It = next(SelectWorkFunctionActivity3.class);
        SelectWorkFunctionActivity3 fn3 = start(SelectWorkFunctionActivity3.class, fn3It);
        ((ListView) fn3.findViewById(R.id.lv_workfunction)).performItemClick(null, 1, 1);
        // The third-level choice returns to the second-level screen, which must pass on code 2
        // with threeId 112. That result is handed to complete info in turn, each hop by hand, and
        // 112 later has to appear as the server's industry_id.
        shadowOf(fn).receiveResult(fn3It, shadowOf(fn3).getResultCode(), shadowOf(fn3).getResultIntent());
        assertEquals(2, shadowOf(fn).getResultCode());
        assertEquals(112, shadowOf(fn).getResultIntent().getIntExtra("threeId", 0));
        shadowOf(info).receiveResult(fnIt, 2, shadowOf(fn).getResultIntent());
        assertEquals("软件,游戏开发", ((TextView) info.findViewById(R.id.tv_workfunction)).getText().toString());

        type(info, R.id.edit_name, "赵六");
        type(info, R.id.edit_company, "测试公司");
        type(info, R.id.edit_place, "工程师");
        assertTrue(info.findViewById(R.id.btn_submit).isEnabled());
        info.findViewById(R.id.btn_submit).performClick();
        next(RecommendContactActivity.class);
        // Checks the local database copy and the server record, including the function id and the
        // city picked above.
        User stored = new UserManager().getUserToDB(uid);
        assertEquals("赵六", stored.getUsername());
        assertEquals("赵六", server.user(uid).username);
        assertEquals(112, server.user(uid).industry_id);
        assertEquals(cityName, server.user(uid).city);
    }

    /** J17: address-book contacts are listed; one row is invited, then all, then home. */
    @Test
    public void inviteAddressBookContacts() throws Exception {
        // Registers PhoneBook under the contacts authority, so contact queries made by the
        // recommendation screen return its two rows.
        Robolectric.buildContentProvider(PhoneBook.class).create(ContactsContract.AUTHORITY);
        register("13900000013");
        RecommendContactActivity rc = start(RecommendContactActivity.class, null);
        ListView rows = rc.findViewById(R.id.lv_contact);
        AppRun.waitUntil(() -> rows.getAdapter() != null, 5000);
        assertEquals(2, rows.getAdapter().getCount());
        // The first row's view is built straight from the adapter and its button tapped; the
        // invite hint follows and the row leaves the list, so the count drops from 2 to 1.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.btn_recommend).performClick();
        toast(R.string.str_invite_friend_hint);
        assertEquals(1, rows.getAdapter().getCount());
        // a row view of a recommended person reused for a contact shows the phone and holds no uid
        com.weltator.entity.Friend person = new com.weltator.entity.Friend();
        person.setUid(1001);
        person.setName("张伟");
        // One adapter holds a recommended person with a uid and a remaining contact row. The view
        // for position 0 is passed as the reused view for position 1, and the check then shows the
        // phone field visible and the holder's id reset to 0.
        RecommendContactAdapter mixed = new RecommendContactAdapter(rc, java.util.Arrays.asList(person, rows.getAdapter().getItem(0)));
        View reused = mixed.getView(1, mixed.getView(0, null, rows), rows);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.tv_phone).getVisibility());
        assertEquals(0, ((RecommendContactAdapter.ViewHolder) reused.getTag()).id);
        // Inviting all remaining contacts ends the screen by starting home.
        rc.findViewById(R.id.btn_requestall).performClick();
        next(MainActivity.class);
    }

    /** J18: no address book → recommended people; one is added, the rest at once, then home. */
    @Test
    public void addRecommendedPeople() throws Exception {
        register("13900000014");
        RecommendContactActivity rc = start(RecommendContactActivity.class, null);
        ListView rows = rc.findViewById(R.id.lv_contact);
        AppRun.waitUntil(() -> rows.getAdapter() != null, 5000);
        // With no provider registered here the screen lists the server's recommended people, two
        // of them, and the first tap shows the add-friend hint instead of the invite hint.
        assertEquals(2, rows.getAdapter().getCount());
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.btn_recommend).performClick();
        toast(R.string.str_add_friend_hint);
        assertEquals(1, rows.getAdapter().getCount());
        rc.findViewById(R.id.btn_requestall).performClick();
        next(MainActivity.class);
        int me = SharedPreferencesUtil.getCurrentUserId();
        // A non-zero relation to both seed uids shows that the single add and the add-all both
        // reached the server.
        assertTrue(server.relation(me, 1001) != 0 && server.relation(me, 1002) != 0);
        // no list arrives (server gone): the bottom button asks no one
        server.stop();
        // The toast count is taken before the screen starts, so the wait below sees the new toast
        // from the failed list request. The wait is longer than the usual five seconds.
        int toasts = ShadowToast.shownToastCount();
        RecommendContactActivity none = start(RecommendContactActivity.class, null);
        AppRun.waitUntil(() -> ShadowToast.shownToastCount() > toasts, 8000);
        none.findViewById(R.id.btn_requestall).performClick();
        // A new server is started so tearDown has a running one to stop.
        server = AppRun.startServer();
    }

    // ------------------------------------------------------------------ rules

    /** J10 checks: button state, phone and password format, server descs, banned account. */
    @Test
    public void loginErrors() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.edit_phone, "13800000001");
        type(login, R.id.edit_password, "123456");
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        // An empty password disables the button again.
        type(login, R.id.edit_password, "");
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        // A ten-digit number starting with 2 fails the phone format check and shows the local
        // hint.
        type(login, R.id.edit_phone, "2380000000");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(app.getString(R.string.hint_phone_errror), ShadowToast.getTextOfLatestToast());
        type(login, R.id.edit_phone, Backend.SEED_PHONE_1);
        // A password containing a space fails the password format check.
        type(login, R.id.edit_password, "12 3");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(app.getString(R.string.hint_password_errror), ShadowToast.getTextOfLatestToast());
        // A wrong password and an unknown phone each show the server's message as a toast, and
        // isLogin stays false.
        type(login, R.id.edit_password, "wrong1");
        login.findViewById(R.id.btn_login).performClick();
        toast("密码错误");
        type(login, R.id.edit_phone, "13911112222");
        login.findViewById(R.id.btn_login).performClick();
        toast("该账号不存在");
        assertFalse(SharedPreferencesUtil.get("isLogin", false));

        type(login, R.id.edit_phone, Backend.BANNED_PHONE);
        type(login, R.id.edit_password, Backend.BANNED_PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        // A manual login of the banned account shows a SingleDialog with the closed-until value
        // and starts no activity; auto-login instead opens the login screen.
        AppRun.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SingleDialog, 5000);
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        assertTrue(content.getText().toString().contains("2099-12-31"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** J11 checks: invalid phone, phone already registered, wrong code. */
    @Test
    public void registerErrors() throws Exception {
        RegisterActivity reg = start(RegisterActivity.class, null);
        // A seven-digit number fails the phone check before a code is asked for.
        type(reg, R.id.edit_phone, "1380000");
        reg.findViewById(R.id.btn_get_code).performClick();
        assertEquals(app.getString(R.string.hint_phone_errror), ShadowToast.getTextOfLatestToast());
        // A seed phone is already registered, so the server refuses to send it a code.
        type(reg, R.id.edit_phone, Backend.SEED_PHONE_1);
        reg.findViewById(R.id.btn_get_code).performClick();
        toast("该手机号已注册");
        type(reg, R.id.edit_phone, "13900000015");
        reg.findViewById(R.id.btn_get_code).performClick();
        toast(R.string.str_code_send);
        String code = server.lastSmsCode("13900000015");
        // Picks a code sure to differ from the one sent: all zeros, or all ones when the server
        // happened to send zeros.
        type(reg, R.id.edit_auth_code, code.equals("000000") ? "111111" : "000000");
        type(reg, R.id.edit_password, "abc123");
        reg.findViewById(R.id.btn_submit).performClick();
        toast("验证码错误");
        assertFalse(SharedPreferencesUtil.get("isLogin", false));
    }

    /** J12 checks: wrong code, password format, passwords that don't match. */
    @Test
    public void resetPasswordErrors() throws Exception {
        ForgetActivity forget = start(ForgetActivity.class, null);
        type(forget, R.id.edit_phone, Backend.SEED_PHONE_1);
        forget.findViewById(R.id.btn_get_code).performClick();
        toast(R.string.str_code_send);
        String code = server.lastSmsCode(Backend.SEED_PHONE_1);
        type(forget, R.id.edit_auth_code, code.equals("000000") ? "111111" : "000000");
        forget.findViewById(R.id.btn_submit).performClick();
        toast("验证码错误");
        assertNull(shadowOf(app).getNextStartedActivity());
        // After a second of looper time, stopTime is called on the screen, and a further tap must
        // send a code again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        forget.stopTime();
        forget.findViewById(R.id.btn_get_code).performClick();
        toast(R.string.str_code_send);

        // Set password is built directly with phone and code extras, without going through the
        // forget screen.
        Intent it = new Intent(app, SetPasswordActivity.class)
                .putExtra("phone", Backend.SEED_PHONE_1).putExtra("code", code);
        SetPasswordActivity set = start(SetPasswordActivity.class, it);
        // Three characters fail the password rule. The next pair differs in its last character and
        // gets the not-same hint, and the screen stays open.
        type(set, R.id.edit_newpw, "abc");
        type(set, R.id.edit_newpw2, "abc");
        set.findViewById(R.id.btn_complete).performClick();
        assertEquals(app.getString(R.string.str_password_error), ShadowToast.getTextOfLatestToast());
        type(set, R.id.edit_newpw, "abc123");
        type(set, R.id.edit_newpw2, "abc124");
        set.findViewById(R.id.btn_complete).performClick();
        assertEquals(app.getString(R.string.str_password_not_same), ShadowToast.getTextOfLatestToast());
        assertFalse(set.isFinishing());
    }

    /** J02 check: auto-login failure → login/register with the server's desc; isLogin stays set. */
    @Test
    public void autoLoginFailureGoesToLoginRegister() throws Exception {
        // The flags describe a returning, logged-in user. With cookies removed, auto-login is
        // refused, the server's message is toasted and isLogin stays set.
        SharedPreferencesUtil.save("isFirstLoad", false);
        SharedPreferencesUtil.save("isLogin", true);
        NetUtils.removeCookies();
        Robolectric.buildActivity(SplashActivity.class).setup();
        next(LoginRegisterActivity.class);
        toast("请先登录");
        assertTrue(SharedPreferencesUtil.get("isLogin", false));
    }

    /** J14 + J15 checks: submit disabled until all is filled, Back asks before leaving, city search. */
    @Test
    public void completeInfoRulesAndCitySearch() throws Exception {
        CompleteInfoActivity info = start(CompleteInfoActivity.class, null);
        type(info, R.id.edit_name, "赵六");
        // A name alone leaves submit disabled.
        assertFalse(info.findViewById(R.id.btn_submit).isEnabled());
        // Back must show a CustomDialog instead of finishing the screen.
        info.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(info.isFinishing());

        SelectCityActivity city = start(SelectCityActivity.class, null);
        city.findViewById(R.id.ll_search).performClick();
        EditText search = city.findViewById(R.id.edit_search);
        search.setText("zzzz");
        // A condition that is always true makes waitUntil idle the main looper once, so the search
        // text is applied before the checks.
        AppRun.waitUntil(() -> true, 100);
        assertEquals(View.VISIBLE, city.findViewById(R.id.ll_noresult).getVisibility());
        // This text must match at least one city, which hides the no-result view and fills the
        // search list.
        search.setText("bei");
        AppRun.waitUntil(() -> true, 100);
        ListView found = city.findViewById(R.id.lv_search_city);
        assertEquals(View.GONE, city.findViewById(R.id.ll_noresult).getVisibility());
        assertTrue(found.getAdapter().getCount() > 0);
    }

    // ------------------------------------------------------------------ helpers

    /** Local stand-in for the device address book: two phone contacts. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String sel, String[] args, String order) {
            // The cursor takes the caller's projection, and each row supplies four values, so
            // MatrixCursor accepts the rows only when the projection has four columns. The phone
            // values carry spaces, and one has a country prefix.
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[]{"Alice", 1, 1, "139 1111 0001"});
            c.addRow(new Object[]{"Bob", 2, 2, "+86 139 1111 0002"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // The provider has no type, inserts nothing, and deletes or updates 0 rows; these
            // calls change nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String sel, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String sel, String[] args) {
            return 0;
        }
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup drives the activity through create, start and resume until it is visible; a null
        // intent launches it without extras.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent next(Class<?> expected) throws InterruptedException {
        // Takes the next intent from the application's queue of started activities, then fails
        // with the expected class name if none comes within five seconds or another class was
        // started. Each call consumes one intent, so tests must call next for every screen start,
        // in order.
        Intent it = AppRun.waitForNextActivity(5000);
        assertNotNull("no activity started, expected " + expected.getSimpleName(), it);
        assertEquals(expected.getName(), it.getComponent().getClassName());
        return it;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Resolves the string resource and waits for it as toast text.
     */
    private static void toast(int res) throws InterruptedException {
        toast(RuntimeEnvironment.getApplication().getString(res));
    }

    private static void toast(String text) throws InterruptedException {
        // Idles the looper until the latest toast shows exactly this text; a matching toast counts
        // only while no later toast has replaced it.
        AppRun.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    private static android.content.SharedPreferences prefs() {
        // Reads the app's share_file preferences in private mode (0) directly, to check keys such
        // as the contact-upload time and the friend switch.
        return RuntimeEnvironment.getApplication().getSharedPreferences("share_file", 0);
    }

    /** Logs in through LoginActivity (not the first launch any more); expects that screen next, or none. */
    private static void login(String phone, String password, Class<?> expected) throws Exception {
        // Clearing isFirstLoad keeps any later splash run from routing to welcome.
        SharedPreferencesUtil.save("isFirstLoad", false);
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.edit_phone, phone);
        type(login, R.id.edit_password, password);
        login.findViewById(R.id.btn_login).performClick();
        if (expected != null) {
            next(expected);
        } else {
            AppRun.waitUntil(() -> SharedPreferencesUtil.get("isLogin", false), 5000);
        }
    }

    /** Registers phone through RegisterActivity with the code the server sent; returns the new uid. */
    private int register(String phone) throws Exception {
        SharedPreferencesUtil.save("isFirstLoad", false);
        RegisterActivity reg = start(RegisterActivity.class, null);
        type(reg, R.id.edit_phone, phone);
        reg.findViewById(R.id.btn_get_code).performClick();
        // The code reaches the server asynchronously, so it is waited for before being typed.
        AppRun.waitUntil(() -> server.lastSmsCode(phone) != null, 5000);
        type(reg, R.id.edit_auth_code, server.lastSmsCode(phone));
        type(reg, R.id.edit_password, "abc123");
        reg.findViewById(R.id.btn_submit).performClick();
        next(CompleteInfoActivity.class);
        // The uid is read once complete info has started, which is when registration has stored
        // the new user.
        return SharedPreferencesUtil.getCurrentUserId();
    }
}

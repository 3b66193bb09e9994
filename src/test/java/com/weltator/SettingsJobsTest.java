/*
 * Drives the settings, account, password, logout, update and about screens end to end under
 * Robolectric against a Backend that is started before each test and stopped after it. Most tests
 * log in seed user 1 through the real LoginActivity with loginToMine. They then move between
 * screens with click, which taps a view and returns the intent it started, and open, which builds
 * the activity that intent names. Results are read from the "share_file" preferences, toasts,
 * started intents, dialog views and whether activities are finishing. Background work is awaited
 * with AppRun.waitUntil, which polls a condition for up to a given number of milliseconds.
 */
package com.weltator;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.weltator.activity.BlackListActivity;
import com.weltator.activity.BrowserActivity;
import com.weltator.activity.LoginActivity;
import com.weltator.activity.LoginRegisterActivity;
import com.weltator.activity.MainActivity;
import com.weltator.activity.NewMessageWarnActivity;
import com.weltator.activity.UpdatePasswordActivity;
import com.weltator.activity.UserInfoActivity;
import com.weltator.app.AppConstant;
import com.weltator.util.SharedPreferencesUtil;
import com.weltator.util.http.NetUtils;
import com.weltator.widget.CustomDialog;
import com.umeng.fb.FeedbackActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import backend.Backend;
import io.rong.imkit.RongIM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J09, J64-J71: notification and privacy switches, account info, password, logout, updates, about. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * Started in setUp and stopped in tearDown; several tests also stop it partway through to make
     * the app's next request fail.
     */
    private Backend server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void j64_setNewMessageNotifications() throws Exception {
        // Login lands on the "me" tab, ll_setting opens settings and ll_new_message_warn opens the
        // notification screen, where message notifications start on and night do-not-disturb
        // starts off.
        Activity warn = open(click(open(click(loginToMine(), R.id.ll_setting)), R.id.ll_new_message_warn));
        CheckBox msg = warn.findViewById(R.id.cb_receive_new_message_nf);
        CheckBox night = warn.findViewById(R.id.cb_night_not_disturb);
        assertTrue(msg.isChecked());
        assertFalse(night.isChecked());
        night.performClick();
        // The test waits for each toggle's preference to be written before the next click, rather
        // than assuming it is stored at once.
        AppRun.waitUntil(() -> prefs().getBoolean("KEY_SET_NIGHT_DND", false), 5000);
        msg.performClick();
        AppRun.waitUntil(() -> !prefs().getBoolean("KEY_SET_MSG_NF", true), 5000);
        // A new NewMessageWarnActivity has to read both switches back, so the state must live in
        // the preferences and not only in the first screen's checkboxes.
        Activity again = Robolectric.buildActivity(NewMessageWarnActivity.class).setup().get();
        assertFalse(((CheckBox) again.findViewById(R.id.cb_receive_new_message_nf)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.cb_night_not_disturb)).isChecked());
    }

    @Test
    public void j65_setPrivacyOptions() throws Exception {
        Activity conceal = open(click(open(click(loginToMine(), R.id.ll_setting)), R.id.ll_conceal));
        CheckBox addMe = conceal.findViewById(R.id.cb_conceal_add_contact);
        CheckBox address = conceal.findViewById(R.id.cb_auto_add_address);
        assertTrue(addMe.isChecked());
        assertFalse(address.isChecked());
        addMe.performClick();
        // Each click flips the switch from its default: KEY_SET_ADD_FRIEND goes from true to false
        // and KEY_SET_AUTO_CONTACTS from false to true.
        AppRun.waitUntil(() -> !prefs().getBoolean("KEY_SET_ADD_FRIEND", true), 5000);
        address.performClick();
        AppRun.waitUntil(() -> prefs().getBoolean("KEY_SET_AUTO_CONTACTS", false), 5000);
        // What the server echoes is what is kept: a fresh login loads the same switches.
        prefs().edit().clear().commit();
        // After the preferences are cleared, the only way the two values below can come back is
        // through what this login loads.
        loginToMine();
        assertFalse(prefs().getBoolean("KEY_SET_ADD_FRIEND", true));
        assertTrue(prefs().getBoolean("KEY_SET_AUTO_CONTACTS", false));
        // The privacy screen built before the relogin is still usable, and its blacklist row
        // starts BlackListActivity.
        assertEquals(BlackListActivity.class.getName(), className(click(conceal, R.id.ll_conceal_black)));
    }

    @Test
    public void j66_seeMyAccountInfo() throws Exception {
        Activity info = open(click(open(click(loginToMine(), R.id.ll_setting)), R.id.ll_user_info));
        // The info screen shows the user id the Backend reports for seed user 1 and the phone it
        // was seeded with.
        assertEquals("881001", text(info, R.id.tv_userid));
        assertEquals(Backend.SEED_PHONE_1, text(info, R.id.tv_phone));
        assertEquals(UpdatePasswordActivity.class.getName(), className(click(info, R.id.ll_update_pass)));

        // The stored current user is pointed at id 4242, which the server does not answer for, so
        // a freshly built UserInfoActivity fails its load and shows its failure toast.
        SharedPreferencesUtil.saveCurrentUserId(4242);
        Robolectric.buildActivity(UserInfoActivity.class).setup();
        assertEquals("获取失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j67_changePasswordThenLogInWithTheNewOne() throws Exception {
        Activity main = loginToMine();
        Activity info = open(click(open(click(main, R.id.ll_setting)), R.id.ll_user_info));
        Activity update = open(click(info, R.id.ll_update_pass));
        // The old password is the seed one and both new fields match, so the change goes through
        // and the app starts LoginActivity.
        Intent next = submitPasswords(update, Backend.SEED_PASSWORD, "abc12345", "abc12345");
        assertEquals(LoginActivity.class.getName(), className(next));
        assertEquals(update.getString(R.string.str_update_pass_success), ShadowToast.getTextOfLatestToast());
        // A successful change finishes the main and info screens that are still below the password
        // screen, not only the password screen itself.
        assertTrue(main.isFinishing() && info.isFinishing());

        LoginActivity login = (LoginActivity) open(next);
        // The same LoginActivity instance is reused: the old password now yields no activity and
        // only a toast, and the new one starts MainActivity.
        assertNull(logIn(login, Backend.SEED_PHONE_1, Backend.SEED_PASSWORD));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), className(logIn(login, Backend.SEED_PHONE_1, "abc12345")));
    }

    @Test
    public void updatePasswordChecksFieldsAndShowsServerError() throws Exception {
        loginToMine();
        // The screen is opened directly; loginToMine here only sets up the session.
        Activity update = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
        View button = update.findViewById(R.id.btn_complete);
        ((EditText) update.findViewById(R.id.edit_oldpw)).setText("123");
        ((EditText) update.findViewById(R.id.edit_newpw)).setText("abc12345");
        // The second new-password field is still empty, so the done button stays disabled until
        // all three fields hold text.
        assertFalse(button.isEnabled());
        // Each submit breaks one rule in turn: an old password of 3 characters, new passwords of 3
        // characters, then new entries that differ by one trailing character.
        submitPasswords(update, "123", "abc12345", "abc12345");
        assertEquals(update.getString(R.string.str_olepassword_error), ShadowToast.getTextOfLatestToast());
        submitPasswords(update, Backend.SEED_PASSWORD, "abc", "abc");
        assertEquals(update.getString(R.string.str_password_error), ShadowToast.getTextOfLatestToast());
        submitPasswords(update, Backend.SEED_PASSWORD, "abc12345", "abc123456");
        assertEquals(update.getString(R.string.str_password_not_same), ShadowToast.getTextOfLatestToast());
        // These values pass the local checks, so no activity starts and the toast is the literal
        // server text instead of one of the app's string resources.
        assertNull(submitPasswords(update, "654321", "abc12345", "abc12345"));
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j68_logOut() throws Exception {
        Activity main = loginToMine();
        Activity setting = open(click(main, R.id.ll_setting));
        // A logged-in session holds cookies, and logout has to clear them together with the
        // isLogin flag and the RongIM conversation list.
        assertFalse(NetUtils.getCookies().isEmpty());
        assertEquals(LoginRegisterActivity.class.getName(), className(click(setting, R.id.ll_quit)));
        assertFalse(SharedPreferencesUtil.get("isLogin", true));
        assertTrue(NetUtils.getCookies().isEmpty());
        assertTrue(RongIM.getInstance().getRongIMClient().getConversationList().isEmpty());
        assertTrue(main.isFinishing() && setting.isFinishing());
    }

    @Test
    public void logOutErrorIsShownAndKeepsTheUserIn() throws Exception {
        Activity setting = open(click(loginToMine(), R.id.ll_setting));
        // The server is stopped before the tap, so the logout request cannot complete; the longer
        // 15000 ms wait leaves time for the network error to come back.
        server.stop();
        setting.findViewById(R.id.ll_quit).performClick();
        String netError = setting.getString(R.string.net_error);
        AppRun.waitUntil(() -> netError.equals(ShadowToast.getTextOfLatestToast()), 15000);
        // A failed logout starts no activity, leaves isLogin true and keeps the settings screen
        // open.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(SharedPreferencesUtil.get("isLogin", false));
        assertFalse(setting.isFinishing());
    }

    @Test
    public void j09_promptedToUpdateAtStartUp() throws Exception {
        // The third argument selects the dialog's kind: with 0 the left button reads cancel and
        // the dialog is cancelable, while forcedUpdateAtStartUpQuitsOnQuit uses 1 and gets quit
        // and a dialog that cannot be cancelled.
        server.setLatestVersion(2, "1.3", 0, "新版本说明");
        MainActivity main = (MainActivity) loginToMine();
        // The update check runs after login with no tap, so the test polls until a CustomDialog is
        // showing.
        CustomDialog dialog = waitForUpdateDialog();
        assertEquals("新版本说明", dialogText(dialog, 0));
        assertEquals(main.getString(R.string.cancel), dialogText(dialog, 1));
        assertTrue(shadowOf(dialog).isCancelable());
        // apkFile deletes any earlier copy of version 1.3, so the file check below only sees this
        // download.
        File apk = apkFile("1.3");
        dialogButton(dialog, 2).performClick();
        assertEquals("开始下载...", ShadowToast.getTextOfLatestToast());
        // The server's file is a placeholder, not signed like the app: it is deleted and the download fails.
        AppRun.waitUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // A failed download leaves no file behind and does not close the main screen.
        assertFalse(apk.exists());
        assertFalse(main.isFinishing());
        // An empty file left at the path (an interrupted download) fails the same way and is removed.
        Files.createFile(apk.toPath());
        // The same dialog is tapped again for the second attempt.
        dialogButton(dialog, 2).performClick();
        AppRun.waitUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(apk.exists());
    }

    @Test
    public void forcedUpdateAtStartUpQuitsOnQuit() throws Exception {
        server.setLatestVersion(2, "1.3", 1, "必须更新");
        Activity main = loginToMine();
        CustomDialog dialog = waitForUpdateDialog();
        assertEquals(main.getString(R.string.str_quit), dialogText(dialog, 1));
        assertFalse(shadowOf(dialog).isCancelable());
        // In a forced update the left button quits, which finishes the main screen.
        dialogButton(dialog, 1).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void j69_checkForANewVersion() throws Exception {
        Activity about = open(click(loginToMine(), R.id.ll_aboutus));
        about.findViewById(R.id.ll_update).performClick();
        // No newer version has been set yet, so the manual check reports that there is no update.
        String none = about.getString(R.string.str_none_update);
        AppRun.waitUntil(() -> none.equals(ShadowToast.getTextOfLatestToast()), 5000);

        server.setLatestVersion(2, "1.3", 1, "新版本说明");
        File apk = apkFile("1.3");
        // The same Signature is given both to the archive at the apk path and to the installed
        // package, so the downloaded file matches the app's signature and is handed to the
        // installer instead of being deleted.
        Signature sig = new Signature("0102");
        PackageInfo archive = new PackageInfo();
        archive.packageName = about.getPackageName();
        archive.signatures = new Signature[]{sig};
        shadowOf(about.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
        shadowOf(about.getPackageManager()).getInternalMutablePackageInfo(about.getPackageName()).signatures =
                new Signature[]{sig};
        about.findViewById(R.id.ll_update).performClick();
        CustomDialog dialog = waitForUpdateDialog();
        assertEquals("新版本说明", dialogText(dialog, 0));
        dialogButton(dialog, 2).performClick();
        // The installer intent is ACTION_VIEW with the APK MIME type and the saved file's path,
        // and the file must have content.
        Intent install = AppRun.waitForNextActivity(10000);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        assertTrue(Files.size(apk.toPath()) > 0);
        // A forced update quits once the download is handed to the installer.
        assertTrue(about.isFinishing());
    }

    @Test
    public void checkForUpdateShowsNetworkError() throws Exception {
        Activity about = open(click(loginToMine(), R.id.ll_aboutus));
        // Stopping the server makes the manual update check fail with the network-error toast.
        server.stop();
        about.findViewById(R.id.ll_update).performClick();
        String netError = about.getString(R.string.net_error);
        AppRun.waitUntil(() -> netError.equals(ShadowToast.getTextOfLatestToast()), 15000);
    }

    @Test
    public void j70_readWhatIsNewInThisVersion() throws Exception {
        Activity about = open(click(loginToMine(), R.id.ll_aboutus));
        // The version label is the app name followed by "v1.2".
        assertEquals(about.getString(R.string.app_name) + "v1.2", text(about, R.id.tv_version));
        Intent it = click(about, R.id.ll_version_explain);
        assertEquals(BrowserActivity.class.getName(), className(it));
        // Opening the intent builds BrowserActivity, whose web view must have loaded the server's
        // introduce page.
        WebView web = open(it).findViewById(R.id.wv_browser);
        assertEquals("http://api.app.example/home/introduce", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void j71_sendFeedback() throws Exception {
        Activity about = open(click(loginToMine(), R.id.ll_aboutus));
        Intent it = click(about, R.id.ll_feedback);
        assertEquals(FeedbackActivity.class.getName(), className(it));
        Activity feedback = open(it);
        // The feedback screen's views are reached by position under the content root: child 0 is
        // the text field and child 1 is the send button.
        ViewGroup root = (ViewGroup) ((ViewGroup) feedback.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) root.getChildAt(0)).setText("很好用");
        root.getChildAt(1).performClick();
        // Sending finishes the feedback screen.
        assertTrue(feedback.isFinishing());
    }

    // ------------------------------------------------------------ helpers

    /** Logs in seed user 1 through LoginActivity, opens the home screen it leads to and its "me" tab. */
    private static Activity loginToMine() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent home = logIn(login, Backend.SEED_PHONE_1, Backend.SEED_PASSWORD);
        assertEquals(MainActivity.class.getName(), className(home));
        // Waits until login has stored KEY_SET_MSG_NF, so the settings fetched at login are in the
        // preferences before any screen reads them.
        AppRun.waitUntil(() -> prefs().contains("KEY_SET_MSG_NF"), 5000);
        Activity main = open(home);
        main.findViewById(R.id.rb_tab_wo).performClick();
        // Idling the main looper lets the tab switch settle before callers tap ll_setting or
        // ll_aboutus.
        shadowOf(main.getMainLooper()).idle();
        return main;
    }

    /** Types phone and password, taps login; the activity it starts, or null after a toast. */
    private static Intent logIn(LoginActivity login, String phone, String password) throws Exception {
        ((EditText) login.findViewById(R.id.edit_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        // Counting toasts before the tap lets the wait end on either a new toast (failure) or a
        // started activity (success), whichever comes first.
        int toasts = ShadowToast.shownToastCount();
        login.findViewById(R.id.btn_login).performClick();
        AppRun.waitUntil(() -> ShadowToast.shownToastCount() > toasts
                || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000);
        // getNextStartedActivity also takes the intent off Robolectric's queue, so later clicks
        // only see activities they started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Fills the three password fields, taps done and waits for a toast; the activity started, if any. */
    private static Intent submitPasswords(Activity update, String old, String pw, String pw2) throws Exception {
        ((EditText) update.findViewById(R.id.edit_oldpw)).setText(old);
        ((EditText) update.findViewById(R.id.edit_newpw)).setText(pw);
        ((EditText) update.findViewById(R.id.edit_newpw2)).setText(pw2);
        // Fails at once if the filled fields leave the button disabled, instead of the click doing
        // nothing and the toast wait running out.
        assertTrue(update.findViewById(R.id.btn_complete).isEnabled());
        int toasts = ShadowToast.shownToastCount();
        update.findViewById(R.id.btn_complete).performClick();
        // Every outcome of a submit is expected to toast; the returned intent is null unless the
        // change started a screen.
        AppRun.waitUntil(() -> ShadowToast.shownToastCount() > toasts, 5000);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Intent click(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        // Returns the intent started within 3000 ms, or null if the tap started nothing.
        return AppRun.waitForNextActivity(3000);
    }

    private static Activity open(Intent intent) throws Exception {
        // Fails with an assertion when click returned null; the intent is passed to the build so
        // the new activity receives its extras.
        assertNotNull(intent);
        return Robolectric.buildActivity(Class.forName(className(intent)).asSubclass(Activity.class), intent)
                .setup().get();
    }

    private static String className(Intent intent) {
        // Null in gives null out, so a tap that started nothing can be compared with assertNull or
        // assertEquals without throwing.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE; this is the preference file the tests read switch values
        // from.
        return RuntimeEnvironment.getApplication().getSharedPreferences("share_file", 0);
    }

    private static CustomDialog waitForUpdateDialog() throws Exception {
        // Checks both the type and isShowing, because the latest dialog could be a different kind
        // or one already dismissed.
        AppRun.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog
                && ShadowDialog.getLatestDialog().isShowing(), 5000);
        return (CustomDialog) ShadowDialog.getLatestDialog();
    }

    /** The dialog's message (0), left button (1) or right button (2). */
    private static TextView dialogButton(Dialog dialog, int index) {
        // The dialog layout is read by position: child 0 of the root holds the message and child 2
        // is the button row, where index 1 maps to its child 0 and index 2 to its child 2.
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup buttons = (ViewGroup) root.getChildAt(2);
        return (TextView) (index == 0 ? root.getChildAt(0) : buttons.getChildAt(index == 1 ? 0 : 2));
    }

    private static String dialogText(Dialog dialog, int index) {
        return dialogButton(dialog, index).getText().toString();
    }

    /** Where the update of that version is saved; removed first so it is downloaded anew. */
    private static File apkFile(String version) {
        // delete is a no-op when the file does not exist, so the path can be set up before any
        // download.
        File apk = new File(AppConstant.SDPATH + "/vendor/download/WELTATOR_" + version + ".apk");
        apk.delete();
        return apk;
    }
}

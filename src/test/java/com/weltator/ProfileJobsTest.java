/*
 * Drives the app's profile screens under Robolectric against a backend started fresh for each
 * test, and checks both what the screens show and the server or local database records they
 * change. The helpers chain together. login submits the login form and waits for the main screen,
 * and meTab finds the Me fragment. editInfo uses both to reach the editor and leaves the Me view
 * and the own card in static fields. open builds whatever activity the app started last, with that
 * intent, and back hands a finished child's result to its parent. call turns a manager's callback
 * API into a blocking call, so data can be seeded or removed on the server outside the UI.
 */
package com.weltator;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.weltator.activity.ContactDetailActivity;
import com.weltator.activity.EditInfoActivity;
import com.weltator.activity.LoginActivity;
import com.weltator.activity.MainActivity;
import com.weltator.activity.VisitorListActivity;
import com.weltator.entity.City;
import com.weltator.entity.Eduaccess;
import com.weltator.entity.User;
import com.weltator.entity.WorkBackground;
import com.weltator.fragment.MineFragment;
import com.weltator.manager.ContactsManager;
import com.weltator.manager.RmqAccountManager;
import com.weltator.manager.UserManager;
import com.weltator.photopicker.ImagePickerPlusActivity;
import com.weltator.photopicker.ItemImageInfo;
import com.weltator.presenter.listener.OnFinishListener;
import com.weltator.util.DBOperation;
import com.weltator.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Consumer;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J55-J63: the Me tab, profile editing and visitors, through the app's screens against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /**
     * Set in setUp and stopped in tearDown, so each test talks to its own running instance; tests
     * read its user records to check what the app sent.
     */
    private Backend server;
    /** The Me tab and the own card that editInfo() went through. */
    private static View me;
    /**
     * Static and reassigned by every editInfo() call; j57 and j62 read it to walk back from the
     * editor to the card and then to the Me tab.
     */
    private static Activity card;
    /**
     * Application context used for string resources, the local database, the cache directory and
     * the connectivity service.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test, so every test gets a backend to log in against.
     */
    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
    }

    /**
     * Stops the server even when the test failed, so the next test can start its own.
     */
    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs in through LoginActivity; the screen it opens next is dropped. */
    private static void login(String phone) throws Exception {
        // setup() drives create, start and resume, so the views and their click handlers exist
        // before the fields are filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.edit_password)).setText(Backend.SEED_PASSWORD);
        // The click starts the login request; success is seen only as the app starting the next
        // activity.
        login.findViewById(R.id.btn_login).performClick();
        // Waits up to 5000 ms for that start; a wrong target or a timeout fails the login here,
        // before any test step runs.
        assertEquals(MainActivity.class.getName(), AppRun.waitForNextActivity(5000).getComponent().getClassName());
    }

    /** Opens MainActivity and its Me tab; returns the tab's view. */
    private static View meTab() throws Exception {
        // Builds a new MainActivity on each call, so callers get a fresh Me tab that reloads its
        // data.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Selecting the tab attaches the fragment asynchronously, so its view may not exist right
        // after the click.
        main.findViewById(R.id.rb_tab_wo).performClick();
        // One-element array used as a holder, because the lambda below can only capture
        // effectively final locals.
        Fragment[] mine = new Fragment[1];
        // Polls for up to 5000 ms until a MineFragment with a created view is attached.
        AppRun.waitUntil(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // Keeps the last attached MineFragment that has a view; fragments of other types,
                // or one whose view is still null, leave the earlier pick in place.
                mine[0] = f instanceof MineFragment && f.getView() != null ? f : mine[0];
            }
            return mine[0] != null;
        }, 5000);
        // The returned view stays tied to this MainActivity, whose context back() later uses as
        // the parent.
        return mine[0].getView();
    }

    /** Logs in as the first seed user, opens the own card from the Me tab and the editor from its title. */
    private static EditInfoActivity editInfo() throws Exception {
        // Always the first seed user, so every editor test starts from that user's server record.
        login(Backend.SEED_PHONE_1);
        me = meTab();
        me.findViewById(R.id.ll_user_info).performClick();
        // Clicking the user-info row starts the card activity; open() builds it with the uid extra
        // that j55 checks.
        card = open();
        // Resolved from resources so the comparison follows the app's localized label.
        String edit = RuntimeEnvironment.getApplication().getString(R.string.str_edit);
        // Clicks only after the right title button shows the edit label, because it does not carry
        // that label while the card is still loading.
        AppRun.waitUntil(() -> text(card.findViewById(R.id.btn_title_bar_right)).equals(edit), 5000);
        card.findViewById(R.id.btn_title_bar_right).performClick();
        // The cast fails if the title button started anything other than the editor.
        return (EditInfoActivity) open();
    }

    /** Builds the activity the app started last. */
    private static Activity open() throws Exception {
        // Waits up to 3000 ms; null means nothing was started in time, and the assert turns that
        // into a failure.
        Intent next = AppRun.waitForNextActivity(3000);
        assertNotNull(next);
        // The recorded intent is passed back in, so the built screen sees the extras the app put
        // there; the class is loaded by name and checked to be an Activity.
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
    }

    /** Hands the finished child's result to the parent that started it. */
    private static void back(Activity parent, Activity child) {
        // Guards the order: the child must already have called finish() before its result is
        // delivered.
        assertTrue(child.isFinishing());
        // Robolectric matches the child's own starting intent against the parent's pending
        // requests to find the request code, so the parent's onActivityResult runs as it would on
        // a device.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        // Runs whatever the result handler posted to the main thread, so labels and lists are
        // updated before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns a picker wheel to the value as a user's scroll does. */
    private static void pick(Activity a, int id, String value) {
        // The id must name a NumberPicker that uses displayed values; otherwise the cast or
        // getDisplayedValues fails.
        NumberPicker np = a.findViewById(id);
        // The target index is the position of the label among the displayed values; for example,
        // with year labels 2014, 2015 and 2016, picking "2015" gives index 1.
        int old = np.getValue(), to = Arrays.asList(np.getDisplayedValues()).indexOf(value);
        // Android's setValue does not notify the change listener, so the listener is fired by hand
        // next with the old and new index.
        np.setValue(to);
        shadowOf(np).getOnValueChangeListener().onValueChange(np, old, to);
    }

    /** The view under root showing the label (fails when none does). */
    private static View find(View root, String label) {
        // Collects candidates first, because FIND_VIEWS_WITH_TEXT matches any view whose text
        // contains the label, ignoring case.
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            // Only an exact match counts, so "OK" does not pick a button reading "OK all".
            if (text(v).equals(label)) {
                return v;
            }
        }
        // Fails with the label named, instead of a null that would cause a later
        // NullPointerException.
        throw new AssertionError("nothing shows " + label);
    }

    private static String text(View v) {
        // Throws ClassCastException for a view that is not a TextView; buttons pass because they
        // extend it.
        return ((TextView) v).getText().toString();
    }

    /** Calls a manager of the app and waits for its success; returns the result. */
    @SuppressWarnings("unchecked")
    private static <T> T call(Consumer<OnFinishListener<T>> call) throws Exception {
        // Slot 0 holds the result and slot 1 is a done flag, so a success that carries null is
        // still told apart from no callback yet.
        Object[] out = {null, null};
        call.accept(new OnFinishListener<T>() {
            public void onSuccess(T result) {
                out[0] = result;
                out[1] = true;
            }

            public void onFailure(String errorMsg) {
                // A failure callback aborts with the server's message, so callers can assume the
                // call succeeded.
                throw new AssertionError(errorMsg);
            }
        });
        // Waits up to 5000 ms for the success flag before returning.
        AppRun.waitUntil(() -> out[1] != null, 5000);
        // Unchecked cast of the stored result to the caller's type parameter.
        return (T) out[0];
    }

    private static void logout() throws Exception {
        // Logs out through the app's own manager, so later server calls fail the way a signed-out
        // client's calls do.
        call((OnFinishListener<Object> l) -> new RmqAccountManager().logout(l));
    }

    private String toast() {
        // Text of the most recent toast shown in this run, or null if none has appeared.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void j55_seeMyProfileSummary() throws Exception {
        // The name and the company-and-title line are compared with the first seed user's stored
        // values.
        login(Backend.SEED_PHONE_1);
        View me = meTab();
        assertEquals("张伟", text(me.findViewById(R.id.tv_name)));
        // The Me tab joins company and job title with " | "; j57 checks the same line after
        // editing.
        assertEquals("北京云启科技有限公司 | 产品经理", text(me.findViewById(R.id.tv_company_place)));
        me.findViewById(R.id.ll_user_info).performClick();
        Activity own = open();
        // The card is opened for the current user id from preferences; a default of 0 would mean
        // the extra was missing.
        assertEquals(SharedPreferencesUtil.getCurrentUserId(), own.getIntent().getIntExtra("uid", 0));
        AppRun.waitUntil(() -> text(own.findViewById(R.id.tv_name)).equals("张伟"), 5000);
    }

    @Test
    public void meTabWithoutLocalRowAsksServerAndShowsItsError() throws Exception {
        login(Backend.SEED_PHONE_1);
        // With the local user rows gone, the Me tab can only fill in from a server request.
        DBOperation.create(app).deleteAll(User.class);
        View me = meTab();
        AppRun.waitUntil(() -> text(me.findViewById(R.id.tv_name)).equals("张伟"), 5000);
        // Proves that the server answer was also written back into the local database.
        assertEquals("张伟", new UserManager().getUserToDB(SharedPreferencesUtil.getCurrentUserId()).getUsername());

        // Clears the rows again and signs out, so the second Me tab must ask the server and get an
        // error.
        DBOperation.create(app).deleteAll(User.class);
        logout();
        View failed = meTab();
        // The server's error is shown as a toast with this exact text.
        AppRun.waitUntil(() -> "请先登录".equals(toast()), 5000);
        // The dynamics row still works after the failed load and passes whatever user id
        // preferences hold under "friend_id_key".
        failed.findViewById(R.id.ll_dynamic).performClick();
        Intent dynamics = AppRun.waitForNextActivity(1000);
        assertEquals(SharedPreferencesUtil.getCurrentUserId(), dynamics.getIntExtra("friend_id_key", 0));
    }

    @Test
    public void j56_changeMyAvatar() throws Exception {
        // The avatar flow checks storage first; avatarChecksStorageNetworkAndBitmap shows that a
        // removed card stops it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        EditInfoActivity edit = editInfo();
        edit.findViewById(R.id.ll_photo).performClick();
        // The dialog's select_img button leads to the app's own photo picker, asked for exactly
        // one photo.
        ShadowDialog.getLatestDialog().findViewById(R.id.select_img).performClick();
        Intent picker = AppRun.waitForNextActivity(2000);
        assertEquals(ImagePickerPlusActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(1, picker.getIntExtra("extra_pick_photo_count", 0));

        // Writes a real 400x300 JPEG so that the path handed back from the picker names an
        // existing file.
        ItemImageInfo photo = new ItemImageInfo();
        photo.filePath = new File(app.getCacheDir(), "me.jpg").getPath();
        try (FileOutputStream out = new FileOutputStream(photo.filePath)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The editor takes the picked photos as a list of ItemImageInfo under the "data" extra.
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("data", new ArrayList<>(Arrays.asList(photo))));
        // A picked photo is not used directly; the editor sends its file URI to the system crop
        // action and asks for 250-pixel output.
        Intent crop = AppRun.waitForNextActivity(2000);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(new File(photo.filePath)), crop.getData());
        assertEquals(250, crop.getIntExtra("outputX", 0));

        ImageView iv = edit.findViewById(R.id.iv_photo);
        // Kept to detect that the ImageView received a new drawable once the upload has finished.
        Drawable before = iv.getDrawable();
        // The crop result carries the cropped bitmap under "data".
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888)));
        Backend.User mine = server.user(SharedPreferencesUtil.getCurrentUserId());
        // Waits until the server record holds an avatar and the image view has changed, since the
        // upload and the redraw are both asynchronous.
        AppRun.waitUntil(() -> !mine.avatar.isEmpty() && iv.getDrawable() != before, 5000);
        // The local database must store the same avatar value the server recorded.
        assertEquals(mine.avatar, new UserManager().getUserToDB(mine.uid).getAvatar());

        // Registers the MediaScanner provider from HomeMessageJobsTest under the MediaStore
        // authority, so the camera path can resolve its output URI.
        Robolectric.buildContentProvider(HomeMessageJobsTest.MediaScanner.class).create(MediaStore.AUTHORITY);
        edit.findViewById(R.id.ll_photo).performClick();
        // The dialog's select_picture button starts the camera capture intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.select_picture).performClick();
        Intent camera = AppRun.waitForNextActivity(2000);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The capture result carries no data; the editor relies on the output URI it chose itself.
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, new Intent());
        crop = AppRun.waitForNextActivity(2000);
        // That same EXTRA_OUTPUT URI is what gets sent to crop.
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
    }

    @Test
    public void avatarChecksStorageNetworkAndBitmap() throws Exception {
        EditInfoActivity edit = editInfo();
        // Set after editInfo, so only the avatar action sees the removed card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        edit.findViewById(R.id.ll_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.select_img).performClick();
        // With no storage the editor shows this toast and starts nothing; the 200 ms wait confirms
        // no intent was sent.
        assertEquals("没有SD卡", toast());
        assertNull(AppRun.waitForNextActivity(200));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        edit.findViewById(R.id.ll_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.select_img).performClick();
        Intent picker = AppRun.waitForNextActivity(2000);
        ItemImageInfo photo = new ItemImageInfo();
        // The file is not written in this test; the crop intent is still produced from the path
        // alone.
        photo.filePath = new File(app.getCacheDir(), "me.jpg").getPath();
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("data", new ArrayList<>(Arrays.asList(photo))));
        Intent crop = AppRun.waitForNextActivity(2000);
        // An empty extras bundle means no bitmap under "data", which leads to the image-read error
        // toast.
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtras(new Bundle()));
        assertEquals("读取图片出错", toast());

        // Marks both Wi-Fi and mobile as disconnected on the shadow ConnectivityManager, so the
        // editor's network check fails for either type.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(type,
                    ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED, type, 0, false, NetworkInfo.State.DISCONNECTED));
        }
        // A valid 250x250 bitmap now reaches the network check and stops there with the net_error
        // toast.
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888)));
        assertEquals(app.getString(R.string.net_error), toast());
    }

    @Test
    public void j57_editNameAndCompany() throws Exception {
        EditInfoActivity edit = editInfo();
        int uid = SharedPreferencesUtil.getCurrentUserId();
        // Company, name and place are all edited on one shared single-field screen whose input has
        // the id edit_phone.
        edit.findViewById(R.id.ll_company).performClick();
        Activity single = open();
        ((EditText) single.findViewById(R.id.edit_phone)).setText("星河数据");
        single.findViewById(R.id.btn_title_bar_right).performClick();
        // Saving waits for the server, and the screen finishes only on success.
        AppRun.waitUntil(single::isFinishing, 5000);
        assertEquals("修改成功", toast());
        // Passes the single-field result back to the editor, which updates its company label from
        // it.
        back(edit, single);
        assertEquals("星河数据", text(edit.findViewById(R.id.tv_company)));
        // The server record is checked as well as the label, so a change that is only local would
        // fail here.
        assertEquals("星河数据", server.user(uid).company);

        edit.findViewById(R.id.ll_name).performClick();
        single = open();
        ((EditText) single.findViewById(R.id.edit_phone)).setText("张大伟");
        // A name change asks for confirmation first; the OK button is found by its resource text
        // inside the dialog.
        single.findViewById(R.id.btn_title_bar_right).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        find(confirm.getWindow().getDecorView(), app.getString(R.string.rc_dialog_ok)).performClick();
        AppRun.waitUntil(single::isFinishing, 5000);
        back(edit, single);
        assertEquals("张大伟", text(edit.findViewById(R.id.tv_name)));
        assertEquals("张大伟", new UserManager().getUserToDB(uid).getUsername());
        // Once saved, the name row hides its arrow and no longer opens the editor; the 200 ms wait
        // shows that no activity was started.
        assertEquals(View.GONE, edit.findViewById(R.id.iv_name_arrow).getVisibility());
        edit.findViewById(R.id.ll_name).performClick();
        assertNull(AppRun.waitForNextActivity(200));

        // Leaves the editor and then the card, delivering each result so that the Me tab refreshes
        // its name and company line.
        edit.findViewById(R.id.btn_title_bar_left).performClick();
        back(card, edit);
        card.findViewById(R.id.btn_title_bar_left).performClick();
        back((Activity) me.getContext(), card);
        assertEquals("张大伟", text(me.findViewById(R.id.tv_name)));
        assertEquals("星河数据 | 产品经理", text(me.findViewById(R.id.tv_company_place)));

        // A freshly built editor also refuses to open the name screen, so the rule follows the
        // stored user rather than this screen's state.
        Robolectric.buildActivity(EditInfoActivity.class).setup().get().findViewById(R.id.ll_name).performClick();
        assertNull(AppRun.waitForNextActivity(200));
    }

    @Test
    public void singleInfoIgnoresEmptyTextCapsLengthAndShowsServerError() throws Exception {
        EditInfoActivity edit = editInfo();
        edit.findViewById(R.id.ll_place).performClick();
        Activity single = open();
        EditText field = single.findViewById(R.id.edit_phone);
        // Saving an empty field does nothing: no activity starts and the screen stays open.
        field.setText("");
        single.findViewById(R.id.btn_title_bar_right).performClick();
        assertNull(AppRun.waitForNextActivity(200));
        assertFalse(single.isFinishing());

        // The field caps its length: 13 characters are typed and only the first 10 are kept.
        field.setText("高级产品经理兼技术总监助理");
        assertEquals("高级产品经理兼技术总", field.getText().toString());
        // Signed out, saving shows the server's error toast and the screen stays open for another
        // try.
        logout();
        single.findViewById(R.id.btn_title_bar_right).performClick();
        AppRun.waitUntil(() -> "请先登录".equals(toast()), 5000);
        assertFalse(single.isFinishing());
    }

    @Test
    public void j58_editCityAndIndustry() throws Exception {
        EditInfoActivity edit = editInfo();
        Backend.User mine = server.user(SharedPreferencesUtil.getCurrentUserId());
        edit.findViewById(R.id.ll_city).performClick();
        Activity city = open();
        ListView cities = city.findViewById(R.id.lv_city);
        // The city list is filled asynchronously, so its adapter is null until then.
        AppRun.waitUntil(() -> cities.getAdapter() != null, 5000);
        int at = 0;
        // Scans the adapter for the target city; if it were missing, getItem would run past the
        // end and throw.
        while (!"上海".equals(((City) cities.getAdapter().getItem(at)).getCityName())) {
            at++;
        }
        shadowOf(cities).performItemClick(at);
        back(edit, city);
        assertEquals("上海", text(edit.findViewById(R.id.tv_city)));
        // The editor sends the city to the server after receiving the result; the wait covers that
        // request.
        AppRun.waitUntil(() -> "上海".equals(mine.city), 5000);

        edit.findViewById(R.id.ll_workfunction).performClick();
        // The industry screen has two list levels; clicking position 1 in the second level opens a
        // third screen for the final choice.
        Activity level12 = open();
        ListView level2 = level12.findViewById(R.id.lv_workfunction2);
        AppRun.waitUntil(() -> level2.getAdapter() != null, 5000);
        shadowOf(level2).performItemClick(1);
        Activity level3 = open();
        shadowOf((ListView) level3.findViewById(R.id.lv_workfunction)).performItemClick(1);
        // Results travel back one level at a time, innermost first: third screen to the two-level
        // screen, then on to the editor.
        back(level12, level3);
        back(edit, level12);
        assertEquals("游戏开发", text(edit.findViewById(R.id.tv_workfunction)));
        // The choice reaches the server as industry id 112.
        AppRun.waitUntil(() -> mine.industry_id == 112, 5000);
        // Saving the industry leaves the city saved earlier unchanged.
        assertEquals("上海", mine.city);
    }

    @Test
    public void j59_editContactResourceTagsAtMostEight() throws Exception {
        EditInfoActivity edit = editInfo();
        edit.findViewById(R.id.ll_contact_tag).performClick();
        Activity tags = open();
        ListView groups = tags.findViewById(R.id.lv_contact_resource1);
        ListView items = tags.findViewById(R.id.lv_contact_resource2);
        AppRun.waitUntil(() -> items.getAdapter() != null, 5000);
        // Clicks three items in each of three groups, nine picks in all, against a limit of eight.
        for (int g = 0; g < 3; g++) {
            shadowOf(groups).performItemClick(g);
            // populateItems lays out the second list's rows after each group switch, so getChildAt
            // returns rows of the new group.
            shadowOf(items).populateItems();
            for (int i = 0; i < 3; i++) {
                items.getChildAt(i).findViewById(R.id.cb_select).performClick();
            }
        }
        // The ninth pick is refused with the limit hint toast, leaving eight chips.
        assertEquals(app.getString(R.string.str_contact_resource_hint), toast());
        LinearLayout chips = tags.findViewById(R.id.ct_contact_tag);
        assertEquals(8, chips.getChildCount());
        // Each chip's delete button removes it on the spot, dropping the count from 8 to 7.
        chips.getChildAt(0).findViewById(R.id.ib_delete).performClick();
        assertEquals(7, chips.getChildCount());

        tags.findViewById(R.id.btn_title_bar_right).performClick();
        AppRun.waitUntil(tags::isFinishing, 5000);
        // The tag screen finishes with result code 6, which is what the editor's result handling
        // receives.
        assertEquals(6, shadowOf(tags).getResultCode());
        back(edit, tags);
        // After the result, the editor rebuilds its own chip row with the seven tags, the first
        // keeping its label.
        TextView first = ((LinearLayout) edit.findViewById(R.id.ct_contact_tag)).getChildAt(0).findViewById(R.id.tv_contact_tag);
        assertEquals("风险投资", text(first));
        assertEquals(7, ((LinearLayout) edit.findViewById(R.id.ct_contact_tag)).getChildCount());
    }

    @Test
    public void contactResourceNeedsOneTag() throws Exception {
        EditInfoActivity edit = editInfo();
        edit.findViewById(R.id.ll_contact_tag).performClick();
        Activity tags = open();
        // Saving with no tag selected shows the not-selected toast and the screen stays open.
        tags.findViewById(R.id.btn_title_bar_right).performClick();
        assertEquals(app.getString(R.string.str_contact_resource_not_select), toast());
        assertFalse(tags.isFinishing());
    }

    @Test
    public void j60_addAndEditWorkExperience() throws Exception {
        EditInfoActivity edit = editInfo();
        edit.findViewById(R.id.ll_work_career_add).performClick();
        Activity work = open();
        ((EditText) work.findViewById(R.id.edit_company)).setText("云启");
        ((EditText) work.findViewById(R.id.edit_place)).setText("工程师");
        // Company and title alone are not enough: without dates the save is refused and the screen
        // stays open.
        work.findViewById(R.id.btn_title_bar_right).performClick();
        assertFalse(work.isFinishing());
        work.findViewById(R.id.tv_starttime).performClick();
        Activity date = open();
        // pick() fires the change listener, so the year and month wheels update the date screen as
        // a scroll would.
        pick(date, R.id.np_select_year, "2015");
        pick(date, R.id.np_select_month, "3");
        date.findViewById(R.id.btn_complete).performClick();
        back(work, date);
        work.findViewById(R.id.tv_endtime).performClick();
        date = open();
        // The open-ended year value is chosen for the end date, and the row later shows it in
        // place of a year and month.
        pick(date, R.id.np_select_year, "至今");
        date.findViewById(R.id.btn_complete).performClick();
        back(work, date);
        work.findViewById(R.id.btn_title_bar_right).performClick();
        AppRun.waitUntil(work::isFinishing, 5000);
        assertEquals(app.getString(R.string.str_save_success), toast());
        back(edit, work);
        LinearLayout rows = edit.findViewById(R.id.ll_work_career);
        // Rows show dates as year.month joined by " - ", unlike the year-month text on the entry
        // screen.
        assertEquals("2015.3 - 至今", text(rows.getChildAt(0).findViewById(R.id.tv_date)));

        // Clicking a row opens the same screen with that entry loaded; saving replaces the entry,
        // so the row count stays 1.
        rows.getChildAt(0).performClick();
        work = open();
        ((EditText) work.findViewById(R.id.edit_place)).setText("架构师");
        work.findViewById(R.id.btn_title_bar_right).performClick();
        AppRun.waitUntil(work::isFinishing, 5000);
        back(edit, work);
        assertEquals(1, rows.getChildCount());
        // The row joins company and title with a single space.
        assertEquals("云启 架构师", text(rows.getChildAt(0).findViewById(R.id.tv_company_place)));
    }

    @Test
    public void j61_addEducationWithDatesInOrder() throws Exception {
        EditInfoActivity edit = editInfo();
        edit.findViewById(R.id.ll_eduaccess_add).performClick();
        Activity edu = open();
        ((EditText) edu.findViewById(R.id.edit_school)).setText("北京大学");
        ((EditText) edu.findViewById(R.id.edit_profession)).setText("计算机");
        edu.findViewById(R.id.tv_shooling).performClick();
        Activity level = open();
        // The schooling level uses a single picker wheel, with id np_select.
        pick(level, R.id.np_select, "硕士");
        level.findViewById(R.id.btn_complete).performClick();
        back(edu, level);
        edu.findViewById(R.id.tv_starttime).performClick();
        Activity date = open();
        pick(date, R.id.np_select_year, "2010");
        pick(date, R.id.np_select_month, "9");
        date.findViewById(R.id.btn_complete).performClick();
        back(edu, date);
        edu.findViewById(R.id.tv_endtime).performClick();
        date = open();
        // Confirming without turning the wheels keeps the defaults, shown as "2010-1", which comes
        // before the 2010-9 start.
        date.findViewById(R.id.btn_complete).performClick();
        back(edu, date);
        assertEquals("2010-1", text(edu.findViewById(R.id.tv_endtime)));
        edu.findViewById(R.id.btn_title_bar_right).performClick();
        // An end date before the start date is refused with the date_error toast, and the screen
        // stays open.
        assertEquals(app.getString(R.string.str_date_error), toast());
        assertFalse(edu.isFinishing());

        edu.findViewById(R.id.tv_endtime).performClick();
        date = open();
        pick(date, R.id.np_select_year, "2013");
        pick(date, R.id.np_select_month, "7");
        date.findViewById(R.id.btn_complete).performClick();
        back(edu, date);
        edu.findViewById(R.id.btn_title_bar_right).performClick();
        AppRun.waitUntil(edu::isFinishing, 5000);
        back(edit, edu);
        View row = ((LinearLayout) edit.findViewById(R.id.ll_eduaccess)).getChildAt(0);
        // With 2010/9 to 2013/7 the save succeeds, and the row shows "2010.9 - 2013.7".
        assertEquals("2010.9 - 2013.7", text(row.findViewById(R.id.tv_date)));
        assertEquals("北京大学 计算机", text(row.findViewById(R.id.tv_company_place)));
    }

    @Test
    public void j62_deleteWorkEntryAndEducationGoneElsewhere() throws Exception {
        login(Backend.SEED_PHONE_1);
        ContactsManager contacts = new ContactsManager();
        // Seeds one work entry and one education entry on the server before the editor opens, so
        // both load as rows; "0" is passed as the id for new entries.
        call((OnFinishListener<WorkBackground> l) -> contacts.setWorkaccess("0", "云启", "工程师", "", "2015-3-1", "至今", l));
        Eduaccess school = call((OnFinishListener<Eduaccess> l) -> contacts.setEduBackground("0", "北京大学", "计算机", "本科",
                "2010-9-1", "2014-7-1", l));
        EditInfoActivity edit = editInfo();
        LinearLayout works = edit.findViewById(R.id.ll_work_career);
        // A long click opens a confirm dialog whose prompt is built from str_editcontact_del with
        // the kind of entry filled in.
        works.getChildAt(0).performLongClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(dialog, String.format(app.getString(R.string.str_editcontact_del), "工作经历"));
        find(dialog, app.getString(R.string.rc_dialog_ok)).performClick();
        // The row disappears only after the server confirms the delete, so the test polls for the
        // empty list.
        AppRun.waitUntil(() -> works.getChildCount() == 0, 5000);
        assertEquals(app.getString(R.string.str_del_success), toast());

        // Deletes the education entry behind the editor's back, so its row is now stale.
        call((OnFinishListener<Object> l) -> contacts.delEduBackground(school.getId(), l));
        LinearLayout edus = edit.findViewById(R.id.ll_eduaccess);
        edus.getChildAt(0).performLongClick();
        find(dialog, app.getString(R.string.rc_dialog_ok)).performClick();
        // Deleting the stale row gets an error toast from the server, and the row is kept.
        AppRun.waitUntil(() -> "该经历不存在".equals(toast()), 5000);
        assertEquals(1, edus.getChildCount());

        // The card still shows its work block until the editor returns and the card reloads.
        assertEquals(View.VISIBLE, card.findViewById(R.id.ll_work_career_one).getVisibility());
        edit.findViewById(R.id.btn_title_bar_left).performClick();
        back(card, edit);
        // After returning, the card hides the block because no work entries remain.
        assertEquals(View.GONE, card.findViewById(R.id.ll_work_career_one).getVisibility());
    }

    @Test
    public void j62_addRowShowsAgainBelowFiveEntries() throws Exception {
        login(Backend.SEED_PHONE_1);
        ContactsManager contacts = new ContactsManager();
        // Five entries reach the limit at which the editor hides its add row.
        for (int i = 0; i < 5; i++) {
            call((OnFinishListener<WorkBackground> l) -> contacts.setWorkaccess("0", "云启", "工程师", "", "2015-3-1", "至今", l));
        }
        EditInfoActivity edit = editInfo();
        assertEquals(View.GONE, edit.findViewById(R.id.ll_work_career_add).getVisibility());
        LinearLayout works = edit.findViewById(R.id.ll_work_career);
        works.getChildAt(0).performLongClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.rc_dialog_ok)).performClick();
        // Deleting one brings the count to 4, and the add row shows again.
        AppRun.waitUntil(() -> works.getChildCount() == 4, 5000);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.ll_work_career_add).getVisibility());
    }

    @Test
    public void j63_seeWhoVisitedMe() throws Exception {
        login(Backend.SEED_PHONE_2);
        // As the second seed user, open the card of user 1001, which the name check confirms is
        // the first seed user; viewing it records a visit.
        Intent it = new Intent(app, ContactDetailActivity.class).putExtra("uid", 1001);
        Activity viewed = Robolectric.buildActivity(ContactDetailActivity.class, it).setup().get();
        AppRun.waitUntil(() -> text(viewed.findViewById(R.id.tv_name)).equals("张伟"), 5000);

        login(Backend.SEED_PHONE_1);
        meTab().findViewById(R.id.ll_visit_me).performClick();
        Activity visits = open();
        ListView list = ((PullToRefreshListView) visits.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // The count must exceed 1 because the pull-to-refresh list puts a header ahead of the data
        // rows.
        AppRun.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1, 5000);
        // Lays out the rows so that find() can search the visitor names among the list's children.
        shadowOf(list).populateItems();
        find(list, "李娜");
        // Position 1 is the first data row after the header; clicking it opens that visitor's card
        // with uid 1002.
        shadowOf(list).performItemClick(1);
        Intent visitor = AppRun.waitForNextActivity(2000);
        assertEquals(ContactDetailActivity.class.getName(), visitor.getComponent().getClassName());
        assertEquals(1002, visitor.getIntExtra("uid", 0));
    }

    @Test
    public void visitorsEmptyThenFirstLoadError() throws Exception {
        login(Backend.SEED_PHONE_1);
        VisitorListActivity visits = Robolectric.buildActivity(VisitorListActivity.class).setup().get();
        // With no visits yet, the list shows its empty-state view.
        AppRun.waitUntil(() -> visits.findViewById(R.id.ll_no_info).getVisibility() == View.VISIBLE, 5000);
        login(Backend.SEED_PHONE_2);
        Intent it = new Intent(app, ContactDetailActivity.class).putExtra("uid", 1001);
        Activity viewed = Robolectric.buildActivity(ContactDetailActivity.class, it).setup().get();
        AppRun.waitUntil(() -> text(viewed.findViewById(R.id.tv_name)).equals("张伟"), 5000);
        login(Backend.SEED_PHONE_1);
        // Refresh is triggered by calling the handler directly; the view argument is passed as
        // null.
        visits.onPullDownToRefresh(null);
        ListView list = ((PullToRefreshListView) visits.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        AppRun.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1, 5000);
        // Once visits load, the empty-state view is hidden.
        assertEquals(View.GONE, visits.findViewById(R.id.ll_no_info).getVisibility());

        logout();
        VisitorListActivity failed = Robolectric.buildActivity(VisitorListActivity.class).setup().get();
        // Signed out, the first load fails with the server's error toast.
        AppRun.waitUntil(() -> "请先登录".equals(toast()), 5000);
        failed.onPullDownToRefresh(null);
        // Gives the refresh started by the failed screen a 300 ms pass; no result of it is
        // asserted.
        AppRun.waitUntil(() -> true, 300);
    }
}

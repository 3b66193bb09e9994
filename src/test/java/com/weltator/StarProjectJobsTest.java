/*
 * Robolectric tests that drive the star project screens (list, detail, praise, comments, full-size
 * picture) against a backend started by AppRun before each test and stopped after it. Each test
 * builds activities itself: a click makes the app start the next activity, `next` or
 * `AppRun.waitForNextActivity` captures that Intent, and Robolectric builds the activity from it.
 * Work that finishes asynchronously is awaited by polling with `AppRun.waitUntil` rather than by
 * asserting straight away. The helpers at the end share the list lookup, the title and row readers
 * and a view-tree text dump, so assertions can search for strings.
 */
package com.weltator;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.weltator.activity.BigPhotoActivity;
import com.weltator.activity.ContactDetailActivity;
import com.weltator.activity.LoginActivity;
import com.weltator.activity.MainActivity;
import com.weltator.activity.ProjectDetailsActivity;
import com.weltator.activity.StarProjectActivity;
import com.weltator.entity.StarProject;
import com.weltator.manager.SquareInfoManager;
import com.weltator.presenter.listener.OnFinishListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J31–J36: star projects (seeded by the server), their detail, praise and comments, the full-size picture. */
@RunWith(RobolectricTestRunner.class)
public class StarProjectJobsTest {

    /**
     * Time limit handed to every `waitUntil` and `waitForNextActivity` call in this class.
     */
    private static final long WAIT = 10000;

    /**
     * Each test gets its own instance, so data one test adds through the app does not carry into
     * the next test.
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

    /** J31: Square tab, grid cell 1 opens the star project list, newest first; a row opens its detail. */
    @Test
    public void browseStarProjects() throws Exception {
        MainActivity main = login(Backend.SEED_PHONE_1);
        GridView grid = main.findViewById(R.id.grid_view);
        // The click below targets grid position 1, so the adapter must already hold at least two
        // cells.
        AppRun.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 1, WAIT);
        grid.performItemClick(null, 1, 1);
        StarProjectActivity list = next(StarProjectActivity.class);
        assertEquals("明星项目", list.getTitleBar().getTitleTv().getText().toString());
        List<String> titles = titles(list);
        // The test relies on the seeded data holding exactly four projects, with 康护到家 at the top
        // and 云启协同办公 at the bottom.
        assertEquals(4, titles.size());
        assertEquals("康护到家", titles.get(0));
        assertEquals("云启协同办公", titles.get(3));
        String row = texts(row(list, 0));
        // `texts` joins every TextView with "/", so each expected label is checked as a substring
        // of the whole row.
        assertTrue(row, row.contains("Pre-A轮 | 上海") && row.contains("医疗健康") && row.contains("评论 0"));
        ListView lv = listView(list);
        // ListView positions include the pull-to-refresh header, so position 1 is the first
        // project. That is the same item as titles.get(0).
        lv.performItemClick(null, 1, 1);
        ProjectDetailsActivity detail = next(ProjectDetailsActivity.class);
        assertEquals("康护到家", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
    }

    /** J32: Me tab "my projects" lists my own; a contact's card lists theirs under "<name>的项目". */
    @Test
    public void myAndContactsStarProjects() throws Exception {
        MainActivity main = login(Backend.SEED_PHONE_1);
        main.findViewById(R.id.rb_tab_wo).performClick();
        // Runs the work posted by the tab switch so the Me tab's views are live before the click.
        shadowOf(main.getMainLooper()).idle();
        main.findViewById(R.id.ll_project).performClick();
        StarProjectActivity mine = next(StarProjectActivity.class);
        assertEquals("我的项目", mine.getTitleBar().getTitleTv().getText().toString());
        List<String> titles = titles(mine);
        assertEquals("[城市记忆影像馆, 云启协同办公]", titles.toString());

        // a contact's card (李娜, owner of 星河光伏储能): from a project detail's owner avatar
        StarProjectActivity all = openList(StarProjectActivity.TYPE_LIST);
        // Called only for its wait on the first page; the titles are not needed here.
        titles(all);
        // Position 3 is the third project, the one whose owner's card is opened next.
        listView(all).performItemClick(null, 3, 3);
        ProjectDetailsActivity detail = next(ProjectDetailsActivity.class);
        detail.findViewById(R.id.iv_portrait).performClick();
        ContactDetailActivity card = next(ContactDetailActivity.class);
        TextView num = card.findViewById(R.id.tv_project_num);
        // The card loads its project count asynchronously. Opening the list only after it shows
        // "2" keeps it consistent with the two titles asserted below.
        AppRun.waitUntil(() -> "2".equals(num.getText().toString()), WAIT);
        card.findViewById(R.id.ll_project).performClick();
        StarProjectActivity theirs = next(StarProjectActivity.class);
        assertEquals("李娜的项目", theirs.getTitleBar().getTitleTv().getText().toString());
        assertEquals("[康护到家, 星河光伏储能]", titles(theirs).toString());
    }

    /** J33: the apply button shows the how-to dialog; "I know" closes it. */
    @Test
    public void applyToShowcaseHint() throws Exception {
        StarProjectActivity list = openList(StarProjectActivity.TYPE_LIST);
        list.findViewById(R.id.btn_apply_show_project).performClick();
        // The dialog shown by the click is the latest one Robolectric has recorded.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("审核通过后即可在明星项目中展示"));
        TextView ok = dialog.findViewById(R.id.btn_dialog_ok);
        assertEquals("我知道了", ok.getText().toString());
        ok.performClick();
        assertFalse(dialog.isShowing());
    }

    /** J34: the detail shows the project, its owner, praise summary and comments. */
    @Test
    public void projectDetailAndComments() throws Exception {
        login(Backend.SEED_PHONE_1);
        StarProjectActivity list = openList(StarProjectActivity.TYPE_LIST);
        titles(list);
        StarProject project = (StarProject) listView(list).getItemAtPosition(2); // 城市记忆影像馆
        // The explicit type argument lets `call` infer the listener's result type for the lambda.
        // The comment and the praise go straight through the manager, so the detail screen must
        // show them on its first load.
        StarProjectJobsTest.<String>call(done -> new SquareInfoManager().addComment(project.getModule(), project.getId(), "很有意义的项目", done));
        StarProjectJobsTest.<Integer>call(done -> new SquareInfoManager().toPraise(2, project.getId(), false, done));
        // Reopened so the list is fetched again after the comment and the praise were added.
        list = openList(StarProjectActivity.TYPE_LIST);
        titles(list);
        listView(list).performItemClick(null, 2, 2);
        ProjectDetailsActivity detail = next(ProjectDetailsActivity.class);
        assertEquals("城市记忆影像馆", text(detail, R.id.tv_name));
        assertEquals("种子轮", text(detail, R.id.tv_online_status));
        assertEquals("北京", text(detail, R.id.tv_location));
        assertEquals("用影像记录老城区变迁的文化项目", text(detail, R.id.tv_title));
        assertEquals("文化创意", text(detail, R.id.tv_industry));
        assertEquals("张伟", text(detail, R.id.tv_person_name));
        assertEquals("1", text(detail, R.id.tv_praise));
        // The praise summary joins each praiser's name with the count, e.g. one praise by 张伟 gives
        // "张伟1人觉得很赞".
        assertEquals("张伟1人觉得很赞", text(detail, R.id.tv_praise_person));
        LinearLayout comments = detail.findViewById(R.id.comments_content);
        AppRun.waitUntil(() -> comments.getChildCount() == 1, WAIT);
        assertTrue(texts(comments).contains("很有意义的项目"));
        assertEquals("1", text(detail, R.id.tv_comment_count));
    }

    /** J35: praise and comment on the detail; the list row follows; the row's praise toggles back. */
    @Test
    public void praiseAndCommentOnProject() throws Exception {
        login(Backend.SEED_PHONE_1);
        StarProjectActivity list = openList(StarProjectActivity.TYPE_LIST);
        titles(list);
        // The row's comment icon is used instead of a row click because it must put the
        // auto-show-editor flag on the Intent. That is also why the Intent is captured here rather
        // than through `next`.
        row(list, 0).findViewById(R.id.iv_comment).performClick();
        Intent toDetail = AppRun.waitForNextActivity(WAIT);
        assertTrue(toDetail.getBooleanExtra(ProjectDetailsActivity.AUTO_SHOW_EDIAT_KEY, false));
        ProjectDetailsActivity detail = Robolectric.buildActivity(ProjectDetailsActivity.class, toDetail).setup().get();
        shadowOf(detail.getMainLooper()).idle();

        detail.findViewById(R.id.iv_praise).performClick();
        // Praise starts at 0 on a fresh server, so a single tap must bring the count to "1".
        AppRun.waitUntil(() -> "1".equals(text(detail, R.id.tv_praise)), WAIT);
        assertEquals("张伟1人觉得很赞", text(detail, R.id.tv_praise_person));

        View send = detail.findViewById(R.id.btn_send);
        // Send stays disabled while the comment box is empty and becomes enabled as soon as text
        // is entered.
        assertFalse(send.isEnabled());
        ((EditText) detail.findViewById(R.id.edit_comment)).setText("想了解一下合作方式");
        assertTrue(send.isEnabled());
        send.performClick();
        AppRun.waitUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()), WAIT);
        LinearLayout comments = detail.findViewById(R.id.comments_content);
        AppRun.waitUntil(() -> comments.getChildCount() == 1, WAIT);
        assertEquals("1", text(detail, R.id.tv_comment_count));
        // A successful send clears the comment box.
        assertEquals("", text(detail, R.id.edit_comment));

        // This is the same StarProject object the still-open list adapter holds. The assertions
        // show that the praise and comment made on the detail screen are written back into it.
        StarProject first = (StarProject) listView(list).getItemAtPosition(1);
        assertEquals(1, first.getIs_praised());
        // `row` builds a fresh row view from the current item, so the new comment count shows
        // without a list refresh.
        assertTrue(texts(row(list, 0)).contains("评论 1"));
        // praise again from the list row: cancels
        row(list, 0).findViewById(R.id.iv_praise).performClick();
        AppRun.waitUntil(() -> first.getIs_praised() == 0, WAIT);
        assertEquals(0, first.getPraise_count());
    }

    /** J36: the project picture opens full size, loaded from its URL; a tap closes it. */
    @Test
    public void viewPictureFullSize() throws Exception {
        // No login here: the list and detail screens open without a session.
        StarProjectActivity list = openList(StarProjectActivity.TYPE_LIST);
        titles(list);
        listView(list).performItemClick(null, 1, 1);
        ProjectDetailsActivity detail = next(ProjectDetailsActivity.class);
        detail.findViewById(R.id.iv_img).performClick();
        Intent big = AppRun.waitForNextActivity(WAIT);
        String url = big.getStringExtra("url");
        assertTrue(url, url.endsWith("project4.png"));
        BigPhotoActivity photo = Robolectric.buildActivity(BigPhotoActivity.class, big).setup().get();
        ImageView iv = photo.findViewById(R.id.iv_big_photo);
        // The picture is loaded asynchronously from the URL, so the test waits for a drawable
        // instead of checking at once.
        AppRun.waitUntil(() -> iv.getDrawable() != null, WAIT);
        iv.performClick();
        // A tap on the full-size picture finishes the activity.
        assertTrue(photo.isFinishing());
    }

    /** J31 rules: offline shows the no-network hint, a tap retries once online; an empty list shows the no-content hint and no pull-up. */
    @Test
    public void offlineAndEmptyHints() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both network infos are saved first so they can be restored for the retry below.
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // With neither wifi nor mobile info present, the list treats the device as offline.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        StarProjectActivity list = openList(StarProjectActivity.TYPE_LIST);
        View noNet = list.findViewById(R.id.ll_no_network);
        assertEquals(View.VISIBLE, noNet.getVisibility());
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        noNet.performClick();
        // `titles` waits for the page fetched by the retry tap; the hint must be gone by then.
        assertEquals(4, titles(list).size());
        assertEquals(View.GONE, noNet.getVisibility());

        // The friend list for id 1003 is expected to come back empty. `titles` would never return
        // for it, because it waits for at least one item, so this case waits on the no-content
        // hint instead.
        Intent it = new Intent(RuntimeEnvironment.getApplication(), StarProjectActivity.class)
                .putExtra(StarProjectActivity.TYPE_KEY, StarProjectActivity.TYPE_FRIEND)
                .putExtra(StarProjectActivity.FRIEND_ID_KEY, 1003).putExtra(StarProjectActivity.FRIEND_NAME_KEY, "王强");
        StarProjectActivity empty = Robolectric.buildActivity(StarProjectActivity.class, it).setup().get();
        View noContent = empty.findViewById(R.id.ll_no_content_hint);
        AppRun.waitUntil(() -> noContent.getVisibility() == View.VISIBLE, WAIT);
        PullToRefreshListView ptr = empty.findViewById(R.id.pull_refresh_list);
        // An empty list allows only pull-down refresh, with no pull-up to load more.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, ptr.getMode());
    }

    /** J34/J35 rules: an empty comment list blanks the count; whitespace enables send, but the server refuses it: its message shows, the progress closes, no comment row. */
    @Test
    public void blankCommentIsRefusedWithTheServerMessage() throws Exception {
        login(Backend.SEED_PHONE_2);
        StarProjectActivity list = openList(StarProjectActivity.TYPE_LIST);
        titles(list);
        listView(list).performItemClick(null, 1, 1);
        ProjectDetailsActivity detail = next(ProjectDetailsActivity.class);
        // no comments yet: the first load blanks the count
        AppRun.waitUntil(() -> text(detail, R.id.tv_comment_count).isEmpty(), WAIT);
        ((EditText) detail.findViewById(R.id.edit_comment)).setText("   ");
        View send = detail.findViewById(R.id.btn_send);
        assertTrue(send.isEnabled());
        // Clears earlier toasts so an older message cannot satisfy the wait below.
        ShadowToast.reset();
        send.performClick();
        AppRun.waitUntil(() -> "评论内容不能为空".equals(ShadowToast.getTextOfLatestToast()), WAIT);
        // The latest dialog is the progress shown while sending; it must have closed after the
        // refusal.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ((LinearLayout) detail.findViewById(R.id.comments_content)).getChildCount());
    }

    // ---- helpers ----

    /** Logs in through LoginActivity and returns the home screen it opens. */
    private static MainActivity login(String phone) throws Exception {
        // `setup()` drives the activity through create, start and resume so its views exist before
        // the fields are filled in.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.edit_password)).setText(Backend.SEED_PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        return next(MainActivity.class);
    }

    /** Builds the next activity the app starts, which must be of the given class. */
    private static <T extends Activity> T next(Class<T> type) throws Exception {
        Intent it = AppRun.waitForNextActivity(WAIT);
        assertNotNull(it);
        // Fails fast if the app started a different screen than the caller expects.
        assertEquals(type.getName(), it.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, it).setup().get();
        // Drains tasks posted during setup, such as first loads, before the caller inspects views.
        shadowOf(activity.getMainLooper()).idle();
        return activity;
    }

    /** The list screen as its callers start it. */
    private static StarProjectActivity openList(int type) {
        // Only the type extra is set; the friend id and name extras are left out.
        Intent it = new Intent(RuntimeEnvironment.getApplication(), StarProjectActivity.class)
                .putExtra(StarProjectActivity.TYPE_KEY, type);
        return Robolectric.buildActivity(StarProjectActivity.class, it).setup().get();
    }

    private static ListView listView(StarProjectActivity list) {
        PullToRefreshListView ptr = list.findViewById(R.id.pull_refresh_list);
        // The pull-to-refresh wrapper holds the real ListView, which owns the adapter, headers and
        // footers.
        return ptr.getRefreshableView();
    }

    /** Waits for the list's first page and returns the project titles shown, top to bottom. */
    private static List<String> titles(StarProjectActivity list) throws Exception {
        ListView lv = listView(list);
        // Waits until the list holds at least one item beyond its header and footer views, i.e.
        // the first page has arrived.
        AppRun.waitUntil(() -> lv.getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount(), WAIT);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < lv.getCount(); i++) {
            // Header and footer positions hold no StarProject, so the type check skips them.
            if (lv.getItemAtPosition(i) instanceof StarProject) {
                titles.add(((StarProject) lv.getItemAtPosition(i)).getTitle());
            }
        }
        return titles;
    }

    /** The view the list's adapter gives for project row i (0 = first project). */
    private static View row(StarProjectActivity list, int i) {
        ListView lv = listView(list);
        // Passing a null convertView makes the adapter build a new row from the item's current
        // state. Row i is shifted by the header count, so i = 0 is the first project.
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** All texts in a view tree, joined by "/". */
    private static String texts(View v) {
        // A TextView, including EditText and Button, contributes its own text and is not descended
        // into.
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "/";
        }
        // Views that are neither TextViews nor ViewGroups contribute nothing.
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** Runs a manager call and waits for its success. */
    private static <T> void call(Consumer<OnFinishListener<T>> request) throws Exception {
        // A one-element array, because the anonymous listener can only change the contents of an
        // effectively final local.
        boolean[] ok = new boolean[1];
        request.accept(new OnFinishListener<T>() {
            @Override
            public void onSuccess(T result) {
                ok[0] = true;
            }

            @Override
            public void onFailure(String errorMsg) {
                // A failure ends the test with the manager's error message instead of leaving it
                // to run out the wait.
                throw new AssertionError(errorMsg);
            }
        });
        // Polls until `onSuccess` has run; the result value itself is ignored.
        AppRun.waitUntil(() -> ok[0], WAIT);
    }
}

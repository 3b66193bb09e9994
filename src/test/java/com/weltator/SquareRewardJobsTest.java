/*
 * Exercises the square home, the reward list and detail screens, the praise list, sharing and
 * personal dynamics under Robolectric against a Backend started for each test. Tests log in
 * through the real LoginActivity and then create data through SquareInfoManager and
 * ContactsManager calls wrapped in await, before opening the screens that show it. Because login
 * switches the current user, many tests publish as seed user 2 and then log in as seed user 1 to
 * look at that data from the other side. List helpers read the pull-to-refresh ListView through
 * its adapter and count only data rows, without header or footer views. Intents started by taps
 * come from AppRun.waitForNextActivity and are opened with open, and returnResult passes a child
 * screen's result back to the screen that started it.
 */
package com.weltator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.weltator.activity.ContactDetailActivity;
import com.weltator.activity.LoginActivity;
import com.weltator.activity.MainActivity;
import com.weltator.activity.PriseLinkActivity;
import com.weltator.activity.ProjectDetailsActivity;
import com.weltator.activity.RewardDetailActivity;
import com.weltator.activity.RewardLookActivity;
import com.weltator.activity.RewardProjectActivity;
import com.weltator.activity.RewardReleaseActivity;
import com.weltator.activity.RewardReleaseSelectLookActivity;
import com.weltator.activity.RewardReleaseTypeActivity;
import com.weltator.activity.StarProjectActivity;
import com.weltator.entity.PublishRewardWorkRequestVo;
import com.weltator.entity.RewardWorkListResponseVo;
import com.weltator.entity.StarProject;
import com.weltator.manager.ContactsManager;
import com.weltator.manager.SquareInfoManager;
import com.weltator.photopicker.ImagePickerPlusActivity;
import com.weltator.photopicker.ItemImageInfo;
import com.weltator.presenter.listener.OnFinishListener;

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
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.Consumer;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8, J21–J30: the Square home and the reward jobs, through the app's screens against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class SquareRewardJobsTest {

    /**
     * User ids that the shown tests expect for seed user 1 (ZHANG) and seed user 2 (LI); they are
     * compared against uid extras and used as friend ids.
     */
    private static final int ZHANG = 1001, LI = 1002;
    private Backend server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // ---- jobs ----

    @Test
    public void j21_squareHomeTurnsBannersAndOpensTheRewardList() throws Exception {
        Intent home = login(Backend.SEED_PHONE_1);
        MainActivity main = open(home);
        ViewPager banner = main.findViewById(R.id.vp_banner);
        // The banner gets 3 pages from the server, and idling the main looper for 3100 ms moves it
        // from page 0 to page 1 with no user action.
        AppRun.waitUntil(() -> banner.getAdapter().getCount() == 3, 5000);
        assertEquals(View.VISIBLE, main.findViewById(R.id.f_indicator).getVisibility());
        assertEquals(0, banner.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(1, banner.getCurrentItem());

        GridView grid = main.findViewById(R.id.grid_view);
        // The grid has 6 cells; cell 2 reads "敬请期待" with its logo invisible, and tapping cell 0
        // opens the reward list with type_key 0.
        assertEquals(6, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(2, null, grid);
        grid.performItemClick(cell, 2, 2);
        assertEquals("敬请期待", text(cell, R.id.tv_home_grid_item_content));
        assertEquals(View.INVISIBLE, cell.findViewById(R.id.iv_home_grid_logo).getVisibility());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent list = AppRun.waitForNextActivity(1000);
        assertEquals(RewardProjectActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(0, list.getIntExtra("type_key", -1));
    }

    @Test
    public void j22_rewardListRefreshesAndLoadsMore() throws Exception {
        login(Backend.SEED_PHONE_1);
        // Twelve rewards are published oldest first; the list shows the newest first and its first
        // page holds only 10 of them.
        for (int i = 1; i <= 12; i++) {
            publish("寻找合作伙伴,第" + i + "条悬赏内容", 1);
        }
        RewardProjectActivity list = openList(0);
        assertEquals("悬赏", text(list, R.id.tv_title_bar_title));
        assertEquals(View.VISIBLE, list.findViewById(R.id.reward_send).getVisibility());
        assertEquals(10, rows(list));
        assertEquals("寻找合作伙伴,第12条悬赏内容", content(row(list, 0)));

        // A pull-up with a null view loads the remaining 2, giving 12 rows with the oldest (number
        // 1) at index 11.
        list.onPullUpToRefresh(null);
        AppRun.waitUntil(() -> rows(list) == 12, 5000);
        assertEquals("寻找合作伙伴,第1条悬赏内容", content(row(list, 11)));

        // A reward published after the list has loaded only appears after a pull-down refresh, and
        // it appears at the top.
        publish("寻找合作伙伴,第13条悬赏内容", 2);
        list.onPullDownToRefresh(null);
        AppRun.waitUntil(() -> rows(list) == 13, 5000);
        assertEquals("寻找合作伙伴,第13条悬赏内容", content(row(list, 0)));
    }

    @Test
    public void j23_typeTagFiltersTheList() throws Exception {
        login(Backend.SEED_PHONE_1);
        publish("寻找一个互联网合作项目", 1);
        publish("招聘资深的行业技术人才", 2);
        RewardProjectActivity list = openList(0);
        // The type-2 reward was published last, so it is row 0 and its tag reads "找行业人才".
        assertEquals("找行业人才", text(row(list, 0), R.id.reward_type));
        row(list, 0).findViewById(R.id.reward_type).performClick();
        // Tapping the tag opens a list limited to that type: one row, the type bar visible with
        // the type name, and the publish button hidden.
        RewardProjectActivity typed = open(AppRun.waitForNextActivity(1000));
        AppRun.waitUntil(() -> rows(typed) == 1, 5000);
        assertEquals("招聘资深的行业技术人才", content(row(typed, 0)));
        assertEquals(View.VISIBLE, typed.findViewById(R.id.ll_reward_project_type).getVisibility());
        assertEquals("找行业人才", text(typed, R.id.reward_type_typename));
        assertEquals(View.GONE, typed.findViewById(R.id.reward_send).getVisibility());
    }

    @Test
    public void j24_publishRewardWithTypeMoneyPictureAndHiddenFriend() throws Exception {
        // After befriend, seed user 1 is logged in with seed user 2 as their only friend and
        // nothing has been published.
        befriend();
        RewardProjectActivity list = openList(0);
        assertEquals(0, rows(list));
        list.findViewById(R.id.reward_send).performClick();
        Intent toRelease = AppRun.waitForNextActivity(1000);
        RewardReleaseActivity release = open(toRelease);
        ((EditText) release.findViewById(R.id.reward_release_content)).setText("寻找华东地区的光伏安装渠道合作");
        // Tapping tips reveals the money field; typing "0" is cleared at once, while "500" stays.
        release.findViewById(R.id.reward_release_tips).performClick();
        EditText money = release.findViewById(R.id.reward_release_money);
        assertEquals(View.VISIBLE, money.getVisibility());
        money.setText("0");
        assertEquals("", money.getText().toString());
        money.setText("500");

        release.findViewById(R.id.rl_reward_release_type).performClick();
        // The type picker is a separate activity: item4 is chosen, the title button confirms, and
        // returnResult hands its result back so the release screen shows "找合作渠道".
        Intent toType = AppRun.waitForNextActivity(1000);
        RewardReleaseTypeActivity type = open(toType);
        type.findViewById(R.id.rl_reward_release_item4).performClick();
        type.findViewById(R.id.btn_title_bar_right).performClick();
        returnResult(release, toType, type);
        assertEquals("找合作渠道", text(release, R.id.reward_release_type));

        release.findViewById(R.id.rl_reward_release_look).performClick();
        Intent toLook = AppRun.waitForNextActivity(1000);
        RewardLookActivity look = open(toLook);
        // On the visibility screen item2 is chosen, then the friend picker lists the single
        // friend, who is selected and confirmed; the results are returned inner screen first, then
        // outer.
        look.findViewById(R.id.rl_reward_look_item2).performClick();
        look.findViewById(R.id.rl_reward_release_selectnolook).performClick();
        Intent toPick = AppRun.waitForNextActivity(1000);
        RewardReleaseSelectLookActivity pick = open(toPick);
        ListView friends = pick.findViewById(R.id.reward_release_friend_list);
        assertEquals(1, friends.getAdapter().getCount());
        friends.getAdapter().getView(0, null, friends).findViewById(R.id.rl_reward_release_selectfriend).performClick();
        pick.findViewById(R.id.btn_title_bar_right).performClick();
        returnResult(look, toPick, pick);
        look.findViewById(R.id.btn_title_bar_right).performClick();
        returnResult(release, toLook, look);
        assertEquals("仅好友", text(release, R.id.reward_release_looktxt));
        assertEquals("李娜", text(release, R.id.reward_release_list));

        // With external storage mounted, choosing select_img starts ImagePickerPlusActivity; the
        // "rules" test removes storage to get the "没有SD卡" toast instead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        release.findViewById(R.id.reward_release_pic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.select_img).performClick();
        Intent toPicker = AppRun.waitForNextActivity(1000);
        assertEquals(ImagePickerPlusActivity.class.getName(), toPicker.getComponent().getClassName());
        // The picker's answer is simulated with a one-item ItemImageInfo list under the "data"
        // extra, pointing at a PNG made by png.
        ArrayList<ItemImageInfo> picked = new ArrayList<>();
        picked.add(new ItemImageInfo());
        picked.get(0).filePath = png();
        shadowOf(release).receiveResult(toPicker, Activity.RESULT_OK, new Intent().putExtra("data", picked));
        // the camera opened and cancelled: the picked photo stays the one to upload
        Robolectric.buildContentProvider(HomeMessageJobsTest.MediaScanner.class).create(android.provider.MediaStore.AUTHORITY);
        release.findViewById(R.id.reward_release_pic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.select_picture).performClick();
        // The camera intent is answered with RESULT_CANCELED and no data, after which the earlier
        // picked photo must still be the one sent.
        shadowOf(release).receiveResult(shadowOf(release).getNextStartedActivity(), Activity.RESULT_CANCELED, null);

        release.findViewById(R.id.btn_title_bar_right).performClick();
        // Publishing finishes the release screen once the server accepts it; the result is then
        // returned to the list, which reloads to one row with its picture shown.
        AppRun.waitUntil(release::isFinishing, 5000);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        returnResult(list, toRelease, release);
        AppRun.waitUntil(() -> rows(list) == 1, 5000);
        View row = row(list, 0);
        assertEquals("寻找华东地区的光伏安装渠道合作", content(row));
        assertEquals("找合作渠道", text(row, R.id.reward_type));
        assertEquals(View.VISIBLE, row.findViewById(R.id.reward_pic).getVisibility());

        // Seed user 2 is the friend picked on the visibility screen, and their list is empty, so
        // the reward is hidden from them.
        login(Backend.SEED_PHONE_2);
        assertEquals(0, rows(openList(0)));
    }

    @Test
    public void j25_detailShowsTheRewardAndPagesComments() throws Exception {
        login(Backend.SEED_PHONE_2);
        // Seed user 2 publishes a type-3 reward and adds 12 comments to it through addComment with
        // the "reward_work" kind.
        int id = publish("寻找上海地区的投资人脉关系", 3);
        for (int i = 1; i <= 12; i++) {
            String text = "补充说明" + i;
            await(l -> new SquareInfoManager().addComment("reward_work", id, text, l));
        }
        login(Backend.SEED_PHONE_1);
        RewardProjectActivity list = openList(0);
        ListView lv = list(list);
        // ListView positions count header views, so the click position is offset by
        // getHeaderViewsCount while the row view comes from row.
        lv.performItemClick(row(list, 0), lv.getHeaderViewsCount(), 0);
        RewardDetailActivity detail = open(AppRun.waitForNextActivity(1000));
        assertEquals("李娜", text(detail, R.id.reward_detail_name));
        assertEquals("上海星河投资管理有限公司  |  投资经理", text(detail, R.id.reward_detail_work));
        assertEquals("寻找上海地区的投资人脉关系", text(detail, R.id.reward_detail_content));
        assertEquals("找人脉关系", text(detail, R.id.reward_detail_type));
        // The money shows 100 because publish always sets a reward of 100.
        assertEquals("100", text(detail, R.id.reward_detail_money));
        ViewGroup comments = detail.findViewById(R.id.reward_comments_content);
        // The first comment page holds 10, newest first; onRefresh(null) loads the rest, giving 12
        // with "补充说明1" at index 11.
        AppRun.waitUntil(() -> comments.getChildCount() == 10, 5000);
        assertEquals("补充说明12", text(comments.getChildAt(0), R.id.tv_comment));

        detail.onRefresh(null);
        AppRun.waitUntil(() -> comments.getChildCount() == 12, 5000);
        assertEquals("补充说明1", text(comments.getChildAt(11), R.id.tv_comment));

        detail.findViewById(R.id.reward_detail_img).performClick();
        Intent author = AppRun.waitForNextActivity(1000);
        assertEquals(ContactDetailActivity.class.getName(), author.getComponent().getClassName());
        // The avatar opens the author's card with uid LI, and the type tag opens a list with
        // type_key 1 and select_type 3, the type the reward was published with.
        assertEquals(LI, author.getIntExtra("uid", 0));
        detail.findViewById(R.id.reward_detail_type).performClick();
        Intent byType = AppRun.waitForNextActivity(1000);
        assertEquals(1, byType.getIntExtra("type_key", 0));
        assertEquals(3, byType.getIntExtra("select_type", 0));
    }

    @Test
    public void j26_praiseUnpraiseAndComment() throws Exception {
        login(Backend.SEED_PHONE_2);
        publish("寻找一位懂新能源的合伙人", 2);
        login(Backend.SEED_PHONE_1);
        RewardProjectActivity list = openList(0);
        row(list, 0).findViewById(R.id.ll_reward_ding).performClick();
        // Praising from the list row changes the count in child 1 of ll_reward_ding to "1" after
        // the server answers.
        AppRun.waitUntil(() -> "1".equals(part(row(list, 0), R.id.ll_reward_ding, 1)), 5000);

        row(list, 0).findViewById(R.id.ll_reward_discuss).performClick();
        Intent toDetail = AppRun.waitForNextActivity(1000);
        // The discuss button opens the detail screen with AUTO_SHOW_EDIAT_KEY set to true.
        assertTrue(toDetail.getBooleanExtra(RewardDetailActivity.AUTO_SHOW_EDIAT_KEY, false));
        RewardDetailActivity detail = open(toDetail);
        assertEquals("张伟", text(detail, R.id.reward_detail_ding_people));
        assertEquals("1", text(detail, R.id.reward_detail_ding));
        detail.findViewById(R.id.ll_reward_detail_ding).performClick();
        AppRun.waitUntil(() -> "0".equals(text(detail, R.id.reward_detail_ding)), 5000);
        // Unpraising in the detail sets the count to 0 and hides the praiser line; the list row,
        // rebuilt from its adapter, also reads 0, so the change reaches the list's data.
        assertEquals(View.GONE, detail.findViewById(R.id.reward_detail_ding_people).getVisibility());
        assertEquals("0", part(row(list, 0), R.id.ll_reward_ding, 1));

        View send = detail.findViewById(R.id.reward_detail_btn_send);
        // The send button stays disabled while the comment box is empty.
        assertFalse(send.isEnabled());
        // Whitespace enables send, but the server refuses it: its message shows and the progress closes.
        ((EditText) detail.findViewById(R.id.reward_detail_comment_edit)).setText("  ");
        send.performClick();
        AppRun.waitUntil(() -> "评论内容不能为空".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ((EditText) detail.findViewById(R.id.reward_detail_comment_edit)).setText("我认识几位做储能的朋友");
        assertTrue(send.isEnabled());
        send.performClick();
        ViewGroup comments = detail.findViewById(R.id.reward_comments_content);
        // A successful comment adds one child to the comment box, sets the count to 1 and changes
        // the list row's discuss label to "评论 1".
        AppRun.waitUntil(() -> comments.getChildCount() == 1, 5000);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals("我认识几位做储能的朋友", text(comments.getChildAt(0), R.id.tv_comment));
        assertEquals("1", text(detail, R.id.reward_detail_number));
        assertEquals("评论 1", part(row(list, 0), R.id.ll_reward_discuss, 0));
    }

    @Test
    public void j27_praisersListOpensTheirCards() throws Exception {
        login(Backend.SEED_PHONE_2);
        int id = publish("寻找靠谱的医疗器械销售渠道", 4);
        // Both users praise the reward directly through toPraise, first the author and then seed
        // user 1.
        await(l -> new SquareInfoManager().toPraise(1, id, false, l));
        login(Backend.SEED_PHONE_1);
        await(l -> new SquareInfoManager().toPraise(1, id, false, l));
        RewardDetailActivity detail = openDetail(openList(0), 0);
        // The detail's praiser line joins both names with a comma, and tapping it opens
        // PriseLinkActivity with the reward id in the rid extra.
        assertEquals("张伟,李娜", text(detail, R.id.reward_detail_ding_people));
        detail.findViewById(R.id.reward_detail_ding_people).performClick();
        Intent toPraisers = AppRun.waitForNextActivity(1000);
        assertEquals(id, toPraisers.getIntExtra("rid", 0));
        PriseLinkActivity praisers = open(toPraisers);
        AppRun.waitUntil(() -> rows(praisers) == 2, 5000);
        assertEquals("张伟", text(row(praisers, 0), R.id.reward_prise_name));
        assertEquals("李娜", text(row(praisers, 1), R.id.reward_prise_name));
        ListView lv = list(praisers);
        // The second praiser is clicked at position header count plus 1, which opens that user's
        // card with uid LI.
        lv.performItemClick(row(praisers, 1), lv.getHeaderViewsCount() + 1, 1);
        Intent card = AppRun.waitForNextActivity(1000);
        assertEquals(ContactDetailActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(LI, card.getIntExtra("uid", 0));
    }

    @Test
    public void j28_shareStartsThePlainAndroidShare() throws Exception {
        login(Backend.SEED_PHONE_2);
        int id = publish("寻找长三角的储能安装渠道", 4);
        login(Backend.SEED_PHONE_1);
        RewardDetailActivity detail = openDetail(openList(0), 0);
        // The share button starts a chooser around an ACTION_SEND of plain text, titled with the
        // author's name plus "的悬赏" and holding the content, a newline and a share link ending in
        // the reward id.
        detail.findViewById(R.id.iv_title_bar_right).performClick();
        assertShare(AppRun.waitForNextActivity(1000), "李娜的悬赏",
                "寻找长三角的储能安装渠道\nhttp://share.example/rewardwork/fxview?id=" + id);

        StarProjectActivity projects = open(new Intent(RuntimeEnvironment.getApplication(), StarProjectActivity.class)
                .putExtra(StarProjectActivity.TYPE_KEY, 0));
        // StarProjectActivity is opened directly with TYPE_KEY 0 and waits for 4 projects; the
        // project passed in the tapped row's intent gives the expected share title and text.
        AppRun.waitUntil(() -> rows(projects) == 4, 5000);
        ListView lv = list(projects);
        lv.performItemClick(lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv), lv.getHeaderViewsCount(), 0);
        Intent toProject = AppRun.waitForNextActivity(1000);
        StarProject project = (StarProject) toProject.getSerializableExtra("project");
        ProjectDetailsActivity details = open(toProject);
        details.findViewById(R.id.iv_title_bar_right).performClick();
        assertShare(AppRun.waitForNextActivity(1000), project.getUser().getUsername() + "的项目",
                project.getContent() + "\nhttp://api.share.example/starproject/fxview?id=" + project.getId());
    }

    @Test
    public void j29_dynamicsOfMeAndOfAContact() throws Exception {
        login(Backend.SEED_PHONE_2);
        publish("李娜发布的渠道合作悬赏", 4);
        Intent home = login(Backend.SEED_PHONE_1);
        publish("张伟发布的人才招聘悬赏", 2);
        MainActivity main = open(home);
        main.findViewById(R.id.rb_tab_wo).performClick();
        // Idling after the tab switch lets the "me" tab's views exist before ll_dynamic is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.ll_dynamic).performClick();
        Intent toMine = AppRun.waitForNextActivity(1000);
        assertEquals(2, toMine.getIntExtra("type_key", 0));
        RewardProjectActivity mine = open(toMine);
        // Own dynamics use type_key 2 and show only seed user 1's reward, with a visible delete
        // button.
        AppRun.waitUntil(() -> rows(mine) == 1, 5000);
        assertEquals("我的动态", text(mine, R.id.tv_title_bar_title));
        assertEquals("张伟发布的人才招聘悬赏", content(row(mine, 0)));
        assertEquals(View.VISIBLE, row(mine, 0).findViewById(R.id.reward_delete).getVisibility());

        RewardProjectActivity square = openList(0);
        // In the square list the other user's reward was published earlier, so it sits below the
        // newer own reward at row 1.
        row(square, 1).findViewById(R.id.reward_img).performClick();
        ContactDetailActivity card = open(AppRun.waitForNextActivity(1000));
        AppRun.waitUntil(() -> "投资经理 | 上海".equals(text(card, R.id.tv_place_city)), 5000);
        card.findViewById(R.id.ll_dynamic).performClick();
        Intent toHers = AppRun.waitForNextActivity(1000);
        // A contact's card opens their dynamics with type_key 3, titled with their name and with
        // no delete button.
        assertEquals(3, toHers.getIntExtra("type_key", 0));
        RewardProjectActivity hers = open(toHers);
        AppRun.waitUntil(() -> rows(hers) == 1, 5000);
        assertEquals("李娜的动态", text(hers, R.id.tv_title_bar_title));
        assertEquals("李娜发布的渠道合作悬赏", content(row(hers, 0)));
        assertEquals(View.GONE, row(hers, 0).findViewById(R.id.reward_delete).getVisibility());
    }

    @Test
    public void j30_deleteOneOfMyDynamics() throws Exception {
        login(Backend.SEED_PHONE_1);
        publish("第一条动态,寻找合作项目", 1);
        publish("第二条动态,寻找行业人才", 2);
        RewardProjectActivity mine = openMine();
        assertEquals(2, rows(mine));
        row(mine, 0).findViewById(R.id.reward_delete).performClick();
        // Deleting asks for confirmation in a dialog; after "删除" the row goes away, and reopening
        // own dynamics confirms one reward is left on the server.
        clickInDialog("删除该动态?", "删除");
        AppRun.waitUntil(() -> rows(mine) == 1, 5000);
        assertEquals("删除动态成功", ShadowToast.getTextOfLatestToast());
        assertEquals("第一条动态,寻找合作项目", content(row(mine, 0)));
        assertEquals(1, rows(openMine()));
    }

    // ---- rules ----

    @Test
    public void rewardListShowsEmptyAndOfflineHints() throws Exception {
        login(Backend.SEED_PHONE_1);
        RewardProjectActivity empty = openList(0);
        // With nothing published, the empty hint shows and the no-network hint stays hidden.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.ll_no_content_hint).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.ll_no_network).getVisibility());
        publish("离线时也不应该加载出的悬赏", 1);
        // Once offline, a newly opened list shows the no-network hint and loads no rows even
        // though a reward exists.
        setOnline(false);
        RewardProjectActivity offline = openList(0);
        assertEquals(View.VISIBLE, offline.findViewById(R.id.ll_no_network).getVisibility());
        assertEquals(0, rows(offline));
    }

    @Test
    public void publishChecksTheFirstFailingRuleAndShowsFailure() throws Exception {
        login(Backend.SEED_PHONE_1);
        RewardReleaseActivity release = open(new Intent(RuntimeEnvironment.getApplication(), RewardReleaseActivity.class));
        EditText content = release.findViewById(R.id.reward_release_content);
        EditText money = release.findViewById(R.id.reward_release_money);
        View publish = release.findViewById(R.id.btn_title_bar_right);
        // Each tap stops at the first rule broken: 3 characters gives "必须大于10个字", 1001 characters
        // gives "字数超出", and 11 spaces show no toast at all.
        content.setText("太短了");
        publish.performClick();
        assertEquals("必须大于10个字", ShadowToast.getTextOfLatestToast());
        // A char array of 1001 zero characters, each replaced with '字', makes a 1001-character
        // string.
        content.setText(new String(new char[1001]).replace('\0', '字'));
        publish.performClick();
        assertEquals("字数超出", ShadowToast.getTextOfLatestToast());
        content.setText("           ");
        int shown = ShadowToast.shownToastCount();
        publish.performClick();
        assertEquals(shown, ShadowToast.shownToastCount());
        // Money is checked next: "12345678" is too large, "00" is below the minimum, and "50"
        // passes, leaving the missing type as the next error.
        money.setText("12345678");
        publish.performClick();
        assertEquals("悬赏金额太大,请重新填写", ShadowToast.getTextOfLatestToast());
        money.setText("00");
        publish.performClick();
        assertEquals("悬赏金额必须大于1", ShadowToast.getTextOfLatestToast());
        money.setText("50");
        publish.performClick();
        assertEquals("办事类型不能为空", ShadowToast.getTextOfLatestToast());

        release.findViewById(R.id.rl_reward_release_type).performClick();
        Intent toType = AppRun.waitForNextActivity(1000);
        RewardReleaseTypeActivity type = open(toType);
        type.findViewById(R.id.rl_reward_release_item5).performClick();
        type.findViewById(R.id.btn_title_bar_right).performClick();
        returnResult(release, toType, type);
        publish.performClick();
        // With type item5 chosen the server refuses the publish, the failure toast shows and the
        // screen stays open.
        AppRun.waitUntil(() -> "发布失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000);
        assertFalse(release.isFinishing());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        release.findViewById(R.id.reward_release_pic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.select_img).performClick();
        assertEquals("没有SD卡", ShadowToast.getTextOfLatestToast());
        // With storage removed, choosing an image only toasts, and no activity starts within 100
        // ms.
        assertNull(AppRun.waitForNextActivity(100));

        release.findViewById(R.id.btn_title_bar_left).performClick();
        // The back button asks for confirmation, and confirming finishes the release screen.
        clickInDialog("确定退出此次编辑吗", "确定");
        assertTrue(release.isFinishing());
    }

    @Test
    public void praiseFailureShowsServerMessageAndNoCommentsBlankTheCount() throws Exception {
        login(Backend.SEED_PHONE_2);
        int id = publish("这条悬赏稍后会被作者删除", 5);
        login(Backend.SEED_PHONE_1);
        RewardDetailActivity detail = openDetail(openList(0), 0);
        // With no comments the comment count label is blank rather than "0".
        AppRun.waitUntil(() -> "".equals(text(detail, R.id.reward_detail_number)), 5000);
        login(Backend.SEED_PHONE_2);
        // The author deletes the reward while seed user 1's detail is still open, so the next
        // praise from that screen fails with the server's message and the count stays 0.
        await(l -> new SquareInfoManager().delPublishFeed(id, l));
        detail.findViewById(R.id.ll_reward_detail_ding).performClick();
        AppRun.waitUntil(() -> "该动态已删除".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000);
        assertEquals("0", text(detail, R.id.reward_detail_ding));
    }

    @Test
    public void praisersListShowsEmptyAndOfflineHints() throws Exception {
        login(Backend.SEED_PHONE_1);
        int id = publish("还没有人顶过的一条悬赏", 1);
        Intent it = new Intent(RuntimeEnvironment.getApplication(), PriseLinkActivity.class).putExtra("rid", id);
        PriseLinkActivity none = open(it);
        // For a reward nobody has praised, the praise list shows its empty hint once the load
        // ends.
        AppRun.waitUntil(() -> none.findViewById(R.id.ll_no_content_hint).getVisibility() == View.VISIBLE, 5000);
        await(l -> new SquareInfoManager().toPraise(1, id, false, l));
        setOnline(false);
        PriseLinkActivity offline = open(it);
        assertEquals(View.VISIBLE, offline.findViewById(R.id.ll_no_network).getVisibility());
        setOnline(true);
        // Back online, tapping the no-network hint reloads the list: one row appears and the hint
        // is hidden.
        offline.findViewById(R.id.ll_no_network).performClick();
        AppRun.waitUntil(() -> rows(offline) == 1, 5000);
        assertEquals(View.GONE, offline.findViewById(R.id.ll_no_network).getVisibility());
    }

    @Test
    public void deleteFailureShowsServerMessageAndKeepsTheRow() throws Exception {
        login(Backend.SEED_PHONE_1);
        int id = publish("这条动态已在别处删除", 1);
        RewardProjectActivity mine = openMine();
        await(l -> new SquareInfoManager().delPublishFeed(id, l));
        ListView lv = list(mine);
        // A long press on a row also opens the delete dialog; with the reward already removed on
        // the server, both failure toasts show and the row stays.
        lv.getOnItemLongClickListener().onItemLongClick(lv, row(mine, 0), lv.getHeaderViewsCount(), 0);
        clickInDialog("删除该动态?", "删除");
        AppRun.waitUntil(() -> ShadowToast.showedToast("删除动态失败,请重新删除"), 5000);
        assertTrue(ShadowToast.showedToast("该动态已删除"));
        assertEquals(1, rows(mine));
    }

    // ---- helpers ----

    /** Logs in through LoginActivity; returns the MainActivity intent it starts. */
    private static Intent login(String phone) throws Exception {
        // getNextStartedActivity removes each intent it returns, so this loop drains intents left
        // by earlier steps and the wait below sees only the login's.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop what earlier steps started
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.edit_password)).setText(Backend.SEED_PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        Intent home = AppRun.waitForNextActivity(5000);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        return home;
    }

    /** 李娜 asks 张伟 to be friends, 张伟 accepts; 张伟 stays logged in with her in the local friend list. */
    private static void befriend() throws Exception {
        login(Backend.SEED_PHONE_2);
        // Seed user 2 sends a request with the greeting and seed user 1 answers it;
        // getAllFriendList then loads seed user 1's friends into the local list.
        await(l -> new ContactsManager().addFriend(String.valueOf(ZHANG), 1, "你好", l));
        login(Backend.SEED_PHONE_1);
        await(l -> new ContactsManager().addFriend(String.valueOf(LI), 2, "", l));
        await(l -> new ContactsManager().getAllFriendList(ZHANG, l));
    }

    /** Publishes a reward (100 yuan, visible to all) as the logged-in user; returns its id. */
    private static int publish(String content, int type) throws Exception {
        // Visible to all (visible_type 0, no uids), with a fixed reward of 100 and the given type.
        PublishRewardWorkRequestVo req = new PublishRewardWorkRequestVo();
        req.setContent(content);
        req.setMoney_reward(100);
        req.setType(type);
        req.setVisible_type(0);
        req.setVisible_uids("");
        await(l -> new SquareInfoManager().publishRewardWork(req, l));
        // Reads back a one-item page of the list and takes the id of its first element, which is
        // the newest reward.
        RewardWorkListResponseVo newest = (RewardWorkListResponseVo) await(
                l -> new SquareInfoManager().loadRewardWorkList(0, 0, 1, 1, l));
        return newest.getList().get(0).getId();
    }

    /** Runs a manager call and waits for its answer; returns the result (null on failure). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object await(Consumer<OnFinishListener> call) throws Exception {
        // box[0] holds the result; box[1] marks completion with "" on success or the error text on
        // failure, with "failed" used when that text is null so the wait still ends.
        Object[] box = new Object[2];
        call.accept(new OnFinishListener() {
            @Override
            public void onSuccess(Object result) {
                box[0] = result;
                box[1] = "";
            }

            @Override
            public void onFailure(String errorMsg) {
                box[1] = errorMsg == null ? "failed" : errorMsg;
            }
        });
        // Waits up to 5000 ms for either callback; after a failure the returned result is null.
        AppRun.waitUntil(() -> box[1] != null, 5000);
        return box[0];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Intent intent) throws Exception {
        // T is inferred from the caller's assignment and the cast is unchecked; idling the main
        // looper afterwards runs work the new screen posted.
        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        T a = (T) Robolectric.buildActivity(c, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** The reward list as SquareFragment opens it (type_key 0), after its first load. */
    private static RewardProjectActivity openList(int typeKey) throws Exception {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), RewardProjectActivity.class).putExtra("type_key", typeKey);
        RewardProjectActivity a = open(it);
        View empty = a.findViewById(R.id.ll_no_content_hint), offline = a.findViewById(R.id.ll_no_network);
        // Waits until the first load settles into one of three states (rows, empty hint or offline
        // hint), so callers can assert any of them.
        AppRun.waitUntil(() -> rows(a) > 0 || empty.getVisibility() == View.VISIBLE
                || offline.getVisibility() == View.VISIBLE, 5000);
        return a;
    }

    /** Own dynamics as MineFragment opens them. */
    private static RewardProjectActivity openMine() throws Exception {
        // type_key 2 with friend_id_key ZHANG opens seed user 1's own dynamics; the wait needs at
        // least one row, as every caller here has published something.
        RewardProjectActivity a = open(new Intent(RuntimeEnvironment.getApplication(), RewardProjectActivity.class)
                .putExtra("type_key", 2).putExtra("friend_id_key", ZHANG));
        AppRun.waitUntil(() -> rows(a) > 0, 5000);
        return a;
    }

    /** Taps a row of the list and opens the detail screen it starts. */
    private static RewardDetailActivity openDetail(RewardProjectActivity list, int i) throws Exception {
        ListView lv = list(list);
        // The click position adds the header count to the data index, the same offset row uses.
        lv.performItemClick(row(list, i), lv.getHeaderViewsCount() + i, i);
        return open(AppRun.waitForNextActivity(1000));
    }

    private static void assertShare(Intent chooser, String title, String text) {
        // The chooser's title must equal the shared subject.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(title, send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
    }

    /** Checks the latest dialog's message and taps its button with the given text. */
    private static void clickInDialog(String message, String button) {
        // Searches the latest dialog's decor view tree for the exact message text, then taps the
        // view whose text is the button label.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(withText(root, message) != null);
        withText(root, button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View withText(View v, String text) {
        // Depth-first in child order, returning the first TextView whose text matches exactly, or
        // null when none does.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            // Both Wi-Fi and mobile are set to the same state, always available and connected only
            // when online, with subtype 0.
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(online ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, online));
        }
    }

    private static void returnResult(Activity caller, Intent started, Activity child) {
        // The child must already have finished; its result code and intent are delivered to the
        // caller, and idling lets the caller update its views.
        assertTrue(child.isFinishing());
        shadowOf(caller).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView list(Activity a) {
        // PullToRefreshListView wraps the ListView the tests read rows from.
        return ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    private static int rows(Activity a) {
        ListView lv = list(a);
        // Counts data rows only: for example, an adapter count of 12 with one header and one
        // footer gives 10.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    private static View row(Activity a, int i) {
        ListView lv = list(a);
        // Builds a new view for data index i from the adapter, so its text shows the adapter's
        // current data, not a view on screen.
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    /** Text of the child at index of a row part (ll_reward_ding: 1 = count; ll_reward_discuss: 0). */
    private static String part(View row, int id, int index) {
        // For example, index 1 of ll_reward_ding is the praise count, and index 0 of
        // ll_reward_discuss is the comment label.
        return ((TextView) ((ViewGroup) row.findViewById(id)).getChildAt(index)).getText().toString();
    }

    private static String content(View row) {
        // The reward text is the first child of ll_reward_content.
        return ((TextView) ((ViewGroup) row.findViewById(R.id.ll_reward_content)).getChildAt(0)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A small PNG in the app's files dir, as a picked photo. */
    private static String png() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Writes a 40 by 40 ARGB bitmap as a PNG at quality 100 to pick.png, replacing any
            // earlier file.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }
}

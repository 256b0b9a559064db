/*
 * Runs the Mine tab's fragment inside a bare activity under Robolectric and checks what its list
 * shows, both for local history and favourites while signed out and for the server's lists once an
 * account is signed in. Each test first seeds data, either locally through MineBizUtils or on the
 * server through MineTests.call. It then opens the tab with openTab and polls with await until the
 * asynchronous loads have bound the rows. Rows are read by adapter position: 0 is the account
 * header, 1 the history bar, 2 the favourites count, and 3 onward the favourite videos, with a
 * footer row at the end.
 */
package com.vivo.video.mine;

import static com.vivo.video.mine.MineTests.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.video.baselibrary.router.ActivityRouter;
import com.vivo.video.baselibrary.router.RouterConstants;
import com.vivo.video.mine.history.HistoryActivity;
import com.vivo.video.mine.home.MineFragment;
import com.vivo.video.mine.storage.MineStorage;
import com.vivo.video.online.mine.MineBizUtils;
import com.vivo.video.online.storage.MineDbVideo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * The Mine tab as HomeActivity shows it: account header, history bar and favourites grid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class MineTabTest {
    /**
     * Query prefix carrying the signed-in account's openid and token; callers append a video id,
     * so ALICE + "s101" ends in "videoId=s101". The values match the signIn calls in the signed-in
     * tests and the history/delete call in MineTests.setUp.
     */
    private static final String ALICE = "openid=u1001&token=t-1001-alice&videoId=";
    /**
     * Set only by openTab, so row, text and every read of mList need openTab to have run first;
     * the last test also drives the lifecycle through this controller.
     */
    private ActivityController<AppCompatActivity> mController;
    private AppCompatActivity mActivity;
    private RecyclerView mList;

    @Before
    public void setUp() throws Exception {
        // Points the network host at the server and empties both local tables and the account's
        // server history, so each test starts from zero rows.
        MineTests.setUp();
        // Registers the class names that router clicks start; the second test compares started
        // intents against these exact strings.
        ActivityRouter.getInstance().register(RouterConstants.SETTING, "com.vivo.video.app.setting.SettingActivity");
        ActivityRouter.getInstance().register(RouterConstants.SHORT_VIDEO_DETAIL,
                "com.vivo.video.online.shortvideo.detail.activity.ShortVideoDetailActivity");
        ActivityRouter.getInstance().register(RouterConstants.SMALL_VIDEO_DETAIL,
                "com.vivo.video.online.smallvideo.detail.SmallVideoDetailActivity");
    }

    private void openTab() {
        // setup() takes the activity through create, start and resume, so the fragment added next
        // attaches to a resumed host.
        mController = Robolectric.buildActivity(AppCompatActivity.class).setup();
        mActivity = mController.get();
        // commitNow adds the fragment synchronously, which lets the recycler view be looked up on
        // the very next line.
        mActivity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, MineFragment.newInstance()).commitNow();
        mList = mActivity.findViewById(R.id.recycler_view);
    }

    private View row(int position) {
        // Throws if the holder at that position is not laid out yet, which is why callers first
        // await findViewHolderForAdapterPosition(position) != null.
        return mList.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View parent, int id) {
        TextView view = parent.findViewById(id);
        // Returns null when the id is absent, so await conditions write "x".equals(text(...)) to
        // avoid calling equals on null.
        return view == null ? null : view.getText().toString();
    }

    /** A video as the online pages hand it to MineBizUtils. */
    private static MineDbVideo video(String id, int videoType, String title) {
        // Every video gets a 75-second duration, shown as "01:15" in the grid, and a cover URL
        // that the second test expects back unchanged in the "cover" extra.
        MineDbVideo video = new MineDbVideo();
        video.setVideoId(id);
        video.setPartnerVideoId("p-" + id);
        video.setType(1);
        video.setVideoType(videoType);
        // Small videos (videoType 2) are marked liked, which the second test reads back as the
        // "liked" extra 1.
        video.setUserLiked(videoType == 2 ? 1 : 0);
        MineDbVideo.Basic basic = new MineDbVideo.Basic();
        basic.setTitle(title);
        basic.setDuration(75);
        video.setBasic(basic);
        MineDbVideo.Cover cover = new MineDbVideo.Cover();
        cover.setUrl("http://127.0.0.1:1/" + id + ".png");
        video.setCover(Collections.singletonList(cover));
        return video;
    }

    /**
     * Counts rows in the local history table when history is true, otherwise in the favourites
     * table; tests poll it after adds so the store has caught up before the next step.
     */
    private static long count(boolean history) {
        return history ? MineStorage.getInstance().db().getHistoryBeanDao().count()
                : MineStorage.getInstance().db().getFavouriteBeanDao().count();
    }

    @Test
    public void signedOutShowsWhatWasWatchedAndLikedInTheApp() throws Exception {
        // A null openId makes the account's isLogin false, so the tab shows the local lists.
        MineTests.signIn(null, null, null);
        // one at a time, as each is stamped with the time it is stored
        for (int i = 1; i <= 9; i++) {
            // Stores s101..s109 titled "Short 1".."Short 9", one per loop pass.
            MineBizUtils.addOneHistory(video("s10" + i, 1, "Short " + i));
            // Copies i into an effectively final local so the lambda can capture it.
            int n = i;
            await(() -> count(true) == n);
        }
        for (int i = 1; i <= 3; i++) {
            // Stores m201..m203 as small videos, each of which is liked.
            MineBizUtils.addOneFavourite(video("m20" + i, 2, "Small " + i));
            int n = i;
            await(() -> count(false) == n);
        }
        // watched and liked again: updated in place, and first as the newest
        MineBizUtils.addOneHistory(video("s103", 1, "Short 3 again"));
        MineBizUtils.addOneFavourite(video("m201", 2, "Small 1 again"));
        // Waits until both renamed rows exist, which shows the second adds have been written.
        await(() -> MineStorage.getInstance().db().getFavouriteBeanDao().queryRaw("WHERE TITLE=?", "Small 1 again").size() == 1
                && MineStorage.getInstance().db().getHistoryBeanDao().queryRaw("WHERE TITLE=?", "Short 3 again").size() == 1);
        // The counts stay 9 and 3, so the repeat adds replaced rows rather than adding new ones.
        assertEquals(9, count(true));
        assertEquals(3, count(false));

        openTab();
        // Row 3 is the first favourite; m201 comes first because it was liked again last.
        await(() -> mList.findViewHolderForAdapterPosition(3) != null
                && "Small 1 again".equals(text(row(3), R.id.tv_video_name)));
        // Signed out, the header shows "Sign in" with the phone line hidden and the default avatar
        // resource.
        assertEquals("Sign in", text(row(0), R.id.tv_name));
        assertEquals(View.GONE, row(0).findViewById(R.id.tv_tel).getVisibility());
        assertEquals(R.drawable.lib_icon_avatar_default,
                shadowOf(((ImageView) row(0).findViewById(R.id.img_icon)).getDrawable()).getCreatedFromResId());
        assertEquals("My favourites (3)", text(row(2), R.id.tv_count));
        // The order after m201 follows newest first, so m203 ("Small 3") is at row 4 and m202
        // after it.
        assertEquals("Small 3", text(row(4), R.id.tv_video_name));
        assertEquals("01:15", text(row(3), R.id.tv_duration));

        // eight slots, newest first, then "more" as there are nine
        await(() -> "Short 3 again".equals(text(((LinearLayout) row(1).findViewById(R.id.ll_history)).getChildAt(0), R.id.tv_video_name)));
        // Child 0 is s103 (re-watched), then children 1..7 run s109 down to s104 and s102, filling
        // eight slots and leaving s101 out; child 8 is the "more" entry.
        LinearLayout bar = row(1).findViewById(R.id.ll_history);
        assertEquals("Short 9", text(bar.getChildAt(1), R.id.tv_video_name));
        assertEquals("Short 2", text(bar.getChildAt(7), R.id.tv_video_name));
        assertEquals(View.VISIBLE, bar.getChildAt(8).getVisibility());
        // Tapping "more" starts HistoryActivity.
        bar.getChildAt(8).performClick();
        assertEquals(HistoryActivity.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void itemsOpenTheirDetailPageAndTheHeaderItsPages() throws Exception {
        // Kept so the header tap can be checked through accountPageOpened.
        MineTests.Account account = MineTests.signIn(null, null, null);
        MineBizUtils.addOneHistory(video("s101", 1, "Short"));
        MineBizUtils.addOneFavourite(video("m202", 2, "Small"));
        await(() -> count(true) == 1 && count(false) == 1);
        openTab();
        await(() -> mList.findViewHolderForAdapterPosition(3) != null);
        LinearLayout bar = row(1).findViewById(R.id.ll_history);
        await(() -> bar.getChildAt(0).getVisibility() == View.VISIBLE && "Short".equals(text(bar.getChildAt(0), R.id.tv_video_name)));
        // With one history item only slot 0 is shown; the other slots and "more" stay hidden.
        assertEquals(View.GONE, bar.getChildAt(1).getVisibility());
        assertEquals(View.GONE, bar.getChildAt(8).getVisibility());

        // A history item opens the short video detail with its id, from=1 and its cover URL.
        bar.getChildAt(0).performClick();
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals("com.vivo.video.online.shortvideo.detail.activity.ShortVideoDetailActivity", intent.getComponent().getClassName());
        assertEquals("s101", intent.getStringExtra("video_id"));
        assertEquals(1, intent.getIntExtra("from", 0));
        assertEquals("http://127.0.0.1:1/s101.png", intent.getStringExtra("cover"));

        // A favourite row opens the small video detail with from=2 and liked=1 from the stored
        // video.
        row(3).performClick();
        intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals("com.vivo.video.online.smallvideo.detail.SmallVideoDetailActivity", intent.getComponent().getClassName());
        assertEquals("m202", intent.getStringExtra("video_id"));
        assertEquals(2, intent.getIntExtra("from", 0));
        assertEquals(1, intent.getIntExtra("liked", 0));

        // The user area calls the account's gotoAccountPage, which counts one opening.
        row(0).findViewById(R.id.view_user).performClick();
        assertEquals(1, account.accountPageOpened);
        row(0).findViewById(R.id.img_setting).performClick();
        assertEquals("com.vivo.video.app.setting.SettingActivity",
                shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Alice likes every listed video: the small ones, then the short ones. */
    private static void likeSixtyFive() throws Exception {
        // The range 201..257 skipping 207 likes 56 small videos, and the nine short ones below
        // bring the total to 65.
        for (int i = 201; i <= 257; i++) {
            if (i != 207) {
                MineTests.call("liked/able?" + ALICE + "m" + i);
            }
        }
        for (int i = 1; i <= 9; i++) {
            MineTests.call("liked/able?" + ALICE + "s10" + i);
        }
    }

    @Test
    public void signedInShowsTheServersListsAndPagesFavouritesBySixty() throws Exception {
        // Same openid and token as ALICE, so the server's history and likes belong to this
        // account.
        MineTests.signIn("u1001", "t-1001-alice", "Alice");
        for (int i = 1; i <= 9; i++) {
            MineTests.call("history/add?" + ALICE + "s10" + i);
        }
        likeSixtyFive();
        openTab();
        // The count row first shows 60, the size of the first page, not the total of 65.
        await(() -> mList.findViewHolderForAdapterPosition(3) != null
                && "My favourites (60)".equals(text(row(2), R.id.tv_count)));
        assertEquals("Alice", text(row(0), R.id.tv_name));
        // Titles come from the server's own data, not from the video() helper.
        assertEquals("Skateboard park tour", text(row(3), R.id.tv_video_name));
        LinearLayout bar = row(1).findViewById(R.id.ll_history);
        await(() -> "Skateboard park tour".equals(text(bar.getChildAt(0), R.id.tv_video_name)));
        // Nine server history items fill the eight slots, so "more" is shown.
        assertEquals(View.VISIBLE, bar.getChildAt(8).getVisibility());
        // the avatar from the account's person info replaces the default one
        ImageView avatar = row(0).findViewById(R.id.img_icon);
        // The person info points the avatar at the server; the wait ends once a bitmap other than
        // the default resource is set.
        await(() -> avatar.getDrawable() instanceof BitmapDrawable
                && shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.lib_icon_avatar_default);

        // the footer past the first page asks for the next one, the last
        mList.scrollToPosition(mList.getAdapter().getItemCount() - 1);
        // 69 = 3 fixed rows + 65 favourites + 1 footer, so the second page has arrived.
        await(() -> mList.getAdapter().getItemCount() == 69);
        mList.scrollToPosition(68);
        await(() -> mList.findViewHolderForAdapterPosition(68) != null);
        // Row 67 holds the 65th favourite, the last one.
        assertEquals("Morning coffee art", text(row(67), R.id.tv_video_name));
        // After the last page the footer reads "No more".
        assertEquals("No more", text(row(68), R.id.text));
        mList.scrollToPosition(0);
        // Rebinding the count row shows the new total of 65.
        await(() -> mList.findViewHolderForAdapterPosition(2) != null
                && "My favourites (65)".equals(text(row(2), R.id.tv_count)));
    }

    @Test
    public void aLoginExpiredWhilePagingShowsTheLocalListInstead() throws Exception {
        // Signed out first, so the next favourite is stored only in the local table.
        MineTests.signIn(null, null, null);
        MineBizUtils.addOneFavourite(video("m203", 2, "Kept here"));
        await(() -> count(false) == 1);
        // Signing in switches the tab to the server lists while the local row stays stored.
        MineTests.Account account = MineTests.signIn("u1001", "t-1001-alice", "Alice");
        likeSixtyFive();
        openTab();
        await(() -> mList.findViewHolderForAdapterPosition(2) != null
                && "My favourites (60)".equals(text(row(2), R.id.tv_count)));

        // the server turns the next page down (10009): the tab starts over, signed out
        account.info.token = "expired";
        mList.scrollToPosition(mList.getAdapter().getItemCount() - 1);
        // 5 = 3 fixed rows + the one local favourite + footer, so the list was rebuilt from local
        // data.
        await(() -> mList.getAdapter().getItemCount() == 5);
        mList.scrollToPosition(0);
        await(() -> mList.findViewHolderForAdapterPosition(3) != null
                && "Kept here".equals(text(row(3), R.id.tv_video_name)));
        assertEquals("My favourites (1)", text(row(2), R.id.tv_count));
        assertEquals("Sign in", text(row(0), R.id.tv_name));
    }

    @Test
    public void unlikedElsewhereIsGoneWhenTheTabIsBack() throws Exception {
        MineTests.signIn(null, null, null);
        MineBizUtils.addOneFavourite(video("m201", 2, "Liked"));
        MineBizUtils.addOneFavourite(video("m202", 2, "Unliked"));
        await(() -> count(false) == 2);
        openTab();
        await(() -> mList.findViewHolderForAdapterPosition(2) != null
                && "My favourites (2)".equals(text(row(2), R.id.tv_count)));

        // Stops the activity, as if the tab were left, before the favourite is removed.
        mController.pause().stop();
        MineBizUtils.deleteOneFavourite("m202", 2);
        await(() -> count(false) == 1);
        // Restarting and resuming reloads the list, so the count drops to 1 and only "Liked"
        // remains at row 3.
        mController.restart().resume();
        await(() -> "My favourites (1)".equals(text(row(2), R.id.tv_count)));
        assertEquals("Liked", text(row(3), R.id.tv_video_name));
    }
}

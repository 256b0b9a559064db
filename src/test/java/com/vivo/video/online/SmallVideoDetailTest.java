/*
 * Exercises the small video detail screens end to end against the shared stub server, through real
 * activities built from the intents the grid and the router start. Each test gets a fresh
 * OnlineTestEnv from setUp, with 10-second clips registered for m201 to m220, and tearDown closes
 * whichever activity was last stored in the env's controller. The helpers page, playing and text
 * read the detail fragment the user currently sees, and popup, comments and header read the
 * comment dialog that fragment hosts. Waits poll the main looper through OnlineTestEnv.waitFor, so
 * server replies and worker threads land before assertions.
 */
package com.vivo.video.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.vivo.video.baselibrary.router.PageRouter;
import com.vivo.video.baselibrary.router.RouterConstants;
import com.vivo.video.baselibrary.ui.view.VerticalViewPager;
import com.vivo.video.baselibrary.ui.view.recyclerview.LoadMoreWrapper;
import com.vivo.video.mine.MineTests;
import com.vivo.video.mine.storage.MineStorage;
import com.vivo.video.online.smallvideo.SmallVideoDataManager;
import com.vivo.video.online.smallvideo.SmallVideoRouter;
import com.vivo.video.online.smallvideo.detail.containpage.SmallVideoDetailContainActivity;
import com.vivo.video.online.smallvideo.detail.detailpage.activity.SmallVideoDetailActivity;
import com.vivo.video.online.smallvideo.detail.detailpage.player.NewSmallVideoControlView;
import com.vivo.video.online.smallvideo.detail.detailpage.view.SmallVideoDetailFragment;
import com.vivo.video.online.smallvideo.tab.SmallVideoTabFragment;
import com.vivo.video.player.PlayerController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The small video detail: the vertical pager opened from the grid (play, swipe, refresh, load more,
 * back to the grid), the detail page by router, likes by the button and by double tap, and the
 * comment popup.
 */
@RunWith(RobolectricTestRunner.class)
public class SmallVideoDetailTest {
    private OnlineTestEnv mEnv;
    private RecyclerView mGrid;
    private FragmentActivity mActivity;

    @Before
    public void setUp() throws Exception {
        mEnv = new OnlineTestEnv();
        // Registers media for every id the server's pages can hand out, so any of them the player
        // opens finds a clip instead of failing to prepare.
        for (int i = 201; i <= 220; i++) {
            clip("m" + i, 10000);
        }
    }

    /** The video's play file as the player finds it, this long. */
    private void clip(String videoId, int ms) {
        // MediaInfo takes the duration and a preparation delay; the rendering-start info at offset
        // 0 makes the player report its first frame as soon as playback begins.
        ShadowMediaPlayer.MediaInfo clip = new ShadowMediaPlayer.MediaInfo(ms, 100);
        clip.scheduleInfoAtOffset(0, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        // The key must be the exact play URL the server hands out under media/play, or
        // ShadowMediaPlayer will not match it; registering again for the same id replaces the
        // earlier clip, as the first test does for m203.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mEnv.app,
                Uri.parse(OnlineTestEnv.sServer.getBaseUrl() + "media/play/" + videoId + ".mp4")), clip);
    }

    @After
    public void tearDown() {
        mEnv.close();
    }

    /** The grid with the server's first page, the video row at the position tapped: its pager. */
    private VerticalViewPager pager(int position) {
        // The tab fragment is hosted through the env, so mEnv.controller stays on the grid's
        // activity while the detail activity sits on top of it.
        mGrid = mEnv.host(SmallVideoTabFragment.newInstance()).findViewById(R.id.swipe_target);
        // Waiting for the grid's full first page before tapping keeps the tapped position pointing
        // at the expected row.
        OnlineTestEnv.waitFor("the grid", () -> SmallVideoGridTest.rows(mGrid).equals(SmallVideoGridTest.PAGE_0));
        OnlineTestEnv.waitFor("the row", () -> mGrid.findViewHolderForAdapterPosition(position) != null);
        // The cover click only starts an intent; Robolectric does not launch it, so the container
        // activity is built by hand from the next started intent.
        mGrid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.small_video_item_cover).performClick();
        ActivityController<SmallVideoDetailContainActivity> built = Robolectric.buildActivity(
                SmallVideoDetailContainActivity.class, shadowOf(mEnv.app).getNextStartedActivity()).setup();
        mActivity = built.get();
        return mActivity.findViewById(R.id.detail_view_pager);
    }

    /** The detail page as the router opens it with these extras. */
    private void detail(String videoId) {
        SmallVideoRouter.init();
        Bundle extras = new Bundle();
        extras.putString("video_id", videoId);
        PageRouter.resolve(mEnv.app, RouterConstants.SMALL_VIDEO_DETAIL, extras);
        ActivityController<SmallVideoDetailActivity> built = Robolectric.buildActivity(SmallVideoDetailActivity.class,
                shadowOf(mEnv.app).getNextStartedActivity()).setup();
        mEnv.controller = built;
        mActivity = built.get();
    }

    /** The page shown: the detail fragment the user sees. */
    private View page() {
        for (Fragment fragment : mActivity.getSupportFragmentManager().getFragments()) {
            // The fragment manager can hold more than one detail fragment at once, and the
            // user-visible hint picks the one on screen; a fragment without a view yet is skipped.
            if (fragment instanceof SmallVideoDetailFragment && fragment.getUserVisibleHint() && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        return null;
    }

    private String playing() {
        // Null when no page is shown, no control view is found, or its controller has no player
        // bean yet, so waits can poll this before the player exists.
        List<NewSmallVideoControlView> views = page() == null ? null : OnlineTestEnv.find(page(), NewSmallVideoControlView.class);
        return views == null || views.isEmpty() || views.get(0).controller().getPlayerBean() == null ? null
                : views.get(0).controller().getPlayerBean().videoId;
    }

    private String text(int id) {
        // Expects a shown page: with none, page() returns null and this throws.
        return ((TextView) page().findViewById(id)).getText().toString();
    }

    private List<String> pagerVideos() {
        List<String> ids = new java.util.ArrayList<>();
        // Type 1 rows are plain videos; other row types in the data manager's list are left out so
        // the comparison only sees video ids.
        for (com.vivo.video.online.storage.OnlineVideo video : SmallVideoDataManager.getInstance().getSmallVideoList()) {
            if (video.getType() == 1) {
                ids.add(video.getVideoId());
            }
        }
        return ids;
    }

    @Test
    public void thePagerPlaysTheTappedVideoSwipesLoadsMoreRefreshesAndHandsBackItsPosition() {
        VerticalViewPager pager = pager(2);
        // Grid position 2 opens the pager on item 1, the m202 row.
        assertEquals(1, pager.getCurrentItem());
        OnlineTestEnv.waitFor("m202 playing", () -> "m202".equals(playing()));
        // three from the end: the next page is in
        OnlineTestEnv.waitFor("more", () -> pager.getAdapter().getCount() == 8);

        // a one-second clip: it plays on and on
        clip("m203", 1000);
        // Moving to item 2 plays m203, which now has the one-second clip registered just above.
        pager.setCurrentItem(2);
        OnlineTestEnv.waitFor("m203 playing", () -> "m203".equals(playing()));
        assertEquals("Paper plane trick", text(R.id.video_title));
        PlayerController player = OnlineTestEnv.find(page(), NewSmallVideoControlView.class).get(0).controller();
        // 2.5 s of real time outlasts the one-second clip at least twice; the loop then gives up
        // to 50 more rounds of 100 ms for playback to resume, so isPlaying being true shows the
        // clip restarted after reaching its end.
        OnlineTestEnv.settle(2500);
        for (int i = 0; i < 50 && !player.isPlaying(); i++) {
            OnlineTestEnv.settle(100);
        }
        assertTrue(player.isPlaying());

        // back: the grid holds the appended rows and shows the video last seen
        mActivity.onBackPressed();
        ShadowLooper.idleMainLooper();
        // The expected text is the first page with the second page's rows appended: the closing
        // bracket of PAGE_0 becomes a comma and the rest of PAGE_1 after its opening bracket
        // follows, so "[a, b]" and "[c]" give "[a, b, c]".
        assertEquals(SmallVideoGridTest.PAGE_0.replace("]", ", " + SmallVideoGridTest.PAGE_1.substring(1)),
                SmallVideoGridTest.rows(mGrid));
        // The grid has scrolled so that position 4 is the first visible row, the position it was
        // handed back.
        assertEquals(4, ((GridLayoutManager) mGrid.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void pullingAtTheTopOfThePagerRefreshesIt() {
        VerticalViewPager pager = pager(0);
        OnlineTestEnv.waitFor("m201 playing", () -> "m201".equals(playing()));
        // Four pager items for the first page from position 0, before any load-more request grows
        // it.
        assertEquals(4, pager.getAdapter().getCount());
        SmallVideoGridTest.pull(mActivity.findViewById(R.id.refresh_layout));
        // the second request of the count: the server's second page
        OnlineTestEnv.waitFor("refreshed", () -> pagerVideos().toString().equals("[m205, m206, m208, m209]"));
        OnlineTestEnv.waitFor("m205 playing", () -> "m205".equals(playing()));
    }

    @Test
    public void byRouterTheDetailLoadsAndPlaysAndARemovedVideoShowsItsView() {
        detail("m205");
        OnlineTestEnv.waitFor("m205 playing", () -> "m205".equals(playing()));
        assertEquals("One-pan noodles", text(R.id.video_title));

        detail("m207");
        // m207 is served as removed: the page shows its undercarriage text, and the invalid-video
        // message appears as a toast.
        OnlineTestEnv.waitFor("the removed view", () -> page().findViewById(R.id.undercarriage_text).isShown());
        assertEquals(mEnv.app.getString(R.string.online_video_load_video_invalid), ShadowToast.getTextOfLatestToast());
    }

    /** Two taps on the player in quick succession. */
    private void doubleTap() {
        // Events go straight to the control view, not through the window, so the gesture reaches
        // its touch handling directly.
        View view = OnlineTestEnv.find(page(), NewSmallVideoControlView.class).get(0);
        long t = SystemClock.uptimeMillis();
        // Each tap has its own down time; the second down comes 150 ms after the first, within
        // Android's default 300 ms double-tap timeout, and all four events land on the same point,
        // so the pair reads as a double tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, 100, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, 100, 200, 0));
    }

    @Test
    public void signedInLikesByDoubleTapAndButtonReachTheServerAndTheGrid() throws Exception {
        // Signing in first makes likes go to the server under this user's openid and token, which
        // the liked query below checks.
        mEnv.signIn("carol", "u1003", "t-1003-carol");
        pager(2);
        OnlineTestEnv.waitFor("m202 playing", () -> "m202".equals(playing()));
        assertEquals("4300", text(R.id.like_count));

        doubleTap();
        // The like animation is added to the window as soon as the double tap lands, before the
        // server answers.
        assertFalse(OnlineTestEnv.find(mActivity.getWindow().getDecorView(), LottieAnimationView.class).isEmpty());
        OnlineTestEnv.waitFor("liked", () -> text(R.id.like_count).equals("4301"));
        assertTrue(MineTests.call("liked/query?openid=u1003&token=t-1003-carol").contains("\"m202\""));
        // After 1.5 s the animation view has been taken off the window again; the same wait comes
        // before the next button tap below.
        OnlineTestEnv.settle(1500);
        assertTrue(OnlineTestEnv.find(mActivity.getWindow().getDecorView(), LottieAnimationView.class).isEmpty());

        // the button takes it back, and again
        page().findViewById(R.id.like_count_icon).performClick();
        OnlineTestEnv.waitFor("unliked", () -> text(R.id.like_count).equals("4300"));
        assertFalse(MineTests.call("liked/query?openid=u1003&token=t-1003-carol").contains("\"m202\""));
        OnlineTestEnv.settle(1500);
        page().findViewById(R.id.like_count_icon).performClick();
        OnlineTestEnv.waitFor("liked", () -> text(R.id.like_count).equals("4301"));

        mActivity.onBackPressed();
        ShadowLooper.idleMainLooper();
        // Back on the grid, row 2 must be bound again before its like count can be read; it shows
        // the count the detail page ended at.
        OnlineTestEnv.waitFor("the grid row", () -> mGrid.findViewHolderForAdapterPosition(2) != null);
        assertEquals("4301", ((TextView) mGrid.findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.small_video_item_like_count)).getText().toString());
    }

    @Test
    public void signedOutALikeIsKeptAsALocalFavourite() {
        detail("m205");
        OnlineTestEnv.waitFor("m205 playing", () -> "m205".equals(playing()));
        page().findViewById(R.id.like_count_icon).performClick();
        // Signed out, the like is written to the mine module's local favourite table instead of
        // the server, with userLiked set to 1; tapping again removes the row.
        OnlineTestEnv.waitFor("the favourite", () -> MineStorage.getInstance().db().getFavouriteBeanDao()
                .queryRaw("WHERE VIDEO_ID=?", "m205").size() == 1);
        assertEquals(1, MineStorage.getInstance().db().getFavouriteBeanDao().queryRaw("WHERE VIDEO_ID=?", "m205")
                .get(0).getUserLiked());
        OnlineTestEnv.settle(1500);
        page().findViewById(R.id.like_count_icon).performClick();
        OnlineTestEnv.waitFor("the favourite gone", () -> MineStorage.getInstance().db().getFavouriteBeanDao()
                .queryRaw("WHERE VIDEO_ID=?", "m205").isEmpty());
    }

    private Fragment detailFragment() {
        // Returns the first detail fragment whether or not it is visible, since it is used only to
        // reach the child fragment manager that holds the dialogs.
        for (Fragment fragment : mActivity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SmallVideoDetailFragment) {
                return fragment;
            }
        }
        return null;
    }

    /** A view of the comment popup shown by the page. */
    private <T extends View> T popup(int id) {
        // The comment dialog is added to the detail fragment's child fragment manager under the
        // tag comment_dialog, and its views sit in the dialog's window, not in the fragment's
        // view.
        return ((DialogFragment) detailFragment().getChildFragmentManager().findFragmentByTag("comment_dialog"))
                .getDialog().findViewById(id);
    }

    private int comments() {
        RecyclerView list = popup(R.id.comment_list);
        // Gives -1 before the list has an adapter, so waits can poll it safely; otherwise it reads
        // the wrapper's getRealCount instead of getItemCount.
        return list.getAdapter() == null ? -1 : ((LoadMoreWrapper) list.getAdapter()).getRealCount();
    }

    private View firstComment() {
        RecyclerView list = popup(R.id.comment_list);
        // Scrolling to the top first makes position 0 get a view holder even after the list was
        // scrolled to its end.
        list.scrollToPosition(0);
        OnlineTestEnv.waitFor("the first comment", () -> list.findViewHolderForAdapterPosition(0) != null);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    private String header() {
        return ((TextView) popup(R.id.comment_count)).getText().toString();
    }

    @Test
    public void theCommentPopupPagesOnTakesANewCommentOnTopAndDeletesIt() throws Exception {
        mEnv.signIn("alice", "u1001", "t-1001-alice");
        detail("m204");
        OnlineTestEnv.waitFor("m204 playing", () -> "m204".equals(playing()));
        // The page shows a comment count of 11 before the popup opens; the first request fetches
        // 10 and the second page brings the 11th.
        assertEquals("11", text(R.id.comment_count));
        page().findViewById(R.id.comment_count_icon).performClick();
        ShadowLooper.idleMainLooper();
        OnlineTestEnv.waitFor("the first page", () -> comments() == 10);
        assertEquals("11 comments", header());
        RecyclerView list = popup(R.id.comment_list);
        // Scrolling to the last adapter item triggers the load-more request for the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        OnlineTestEnv.waitFor("the second page", () -> comments() == 11);

        // the edit dialog sends one: it shows on top
        popup(R.id.edit_area).performClick();
        ShadowLooper.idleMainLooper();
        // The edit dialog is also a child of the detail fragment, under the tag edit_dialog, next
        // to the comment dialog.
        DialogFragment editor = (DialogFragment) detailFragment().getChildFragmentManager().findFragmentByTag("edit_dialog");
        ((EditText) editor.getDialog().findViewById(R.id.edit_text)).setText("Lovely lights");
        editor.getDialog().findViewById(R.id.send_btn).performClick();
        OnlineTestEnv.waitFor("the new comment", () -> comments() == 12);
        assertEquals("Lovely lights", ((TextView) firstComment().findViewById(R.id.comment_content)).getText().toString());
        assertEquals("12 comments", header());
        // One sent comment bumps the popup header and the page's count together, from 11 to 12.
        assertEquals("12", text(R.id.comment_count));

        // one's own comment can be deleted
        firstComment().findViewById(R.id.delete_tv).performClick();
        ShadowLooper.idleMainLooper();
        // The delete confirmation is added to the activity's own fragment manager, so it is taken
        // as the last fragment there.
        List<Fragment> shown = mActivity.getSupportFragmentManager().getFragments();
        ((DialogFragment) shown.get(shown.size() - 1)).getDialog().findViewById(R.id.confirm).performClick();
        OnlineTestEnv.waitFor("the deletion", () -> comments() == 11);
        assertEquals("11 comments", header());
        assertEquals("11", text(R.id.comment_count));
        // The server's list for m204 must no longer hold the text, so the deletion reached the
        // server and was not only removed locally.
        assertFalse(MineTests.call("comment/v1/list?videoId=m204").contains("Lovely lights"));
    }

    @Test
    public void theCommentPopupsRetryLoadsAfterAFailure() throws Exception {
        detail("m204");
        OnlineTestEnv.waitFor("m204 playing", () -> "m204".equals(playing()));
        // Going offline both drops the network and stops the stub server, so the comment request
        // fails whichever of the two the code checks first.
        mEnv.offline(true);
        page().findViewById(R.id.comment_count_icon).performClick();
        ShadowLooper.idleMainLooper();
        OnlineTestEnv.waitFor("the error view", () -> popup(R.id.comment_error).isShown());
        // The server restarts on the same port with Wi-Fi back, so the API classes that copied its
        // address at load time reach it again before the retry.
        mEnv.offline(false);
        popup(R.id.comment_retry).performClick();
        OnlineTestEnv.waitFor("the first page", () -> comments() == 10);
        assertFalse(popup(R.id.comment_error).isShown());
    }
}

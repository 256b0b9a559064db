/*
 * Drives the detail page's comment list and the comment editor under Robolectric, against the stub
 * server behind OnlineTestEnv. A page is opened either from a feed row or by video id through
 * openById. The helpers then read the page's RecyclerView: comments() counts comment rows by view
 * type, and firstComment() scrolls to the first of them. edit() taps the bottom bar, runs the main
 * looper so the editor dialog is added, and finds it among the detail fragment's child fragments.
 * Results are checked in the list, in the latest toast, and in the server's comment list read
 * through MineTests.call.
 */
package com.vivo.video.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vivo.video.baselibrary.account.AccountFacade;
import com.vivo.video.mine.MineTests;
import com.vivo.video.online.comment.edit.CommentEditDialogFragment;
import com.vivo.video.online.comment.widget.CommentDetailDialog;
import com.vivo.video.online.shortvideo.detail.view.ShortVideoDetailFragment;
import com.vivo.video.online.shortvideo.player.NewShortVideoDetailControlView;
import com.vivo.video.online.widget.ExtendTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Job 5: the comments of the detail page: the list with load-more and the full-text dialog,
 * adding through CommentEditDialogFragment (drafts, the send errors, an expired login), deleting
 * one's own.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    /**
     * Created anew in setUp for each test and closed in tearDown.
     */
    private OnlineTestEnv mEnv;
    /**
     * Set by openById or by hosting a fragment. Every helper that looks up views reads from it, so
     * it must be set before they run.
     */
    private FragmentActivity mActivity;

    @Before
    public void setUp() throws Exception {
        mEnv = new OnlineTestEnv();
    }

    @After
    public void tearDown() {
        mEnv.close();
    }

    /**
     * Looked up on every call rather than held, so it follows whatever page mActivity shows now.
     */
    private RecyclerView list() {
        return mActivity.findViewById(R.id.related_recommending);
    }

    /** The comment rows listed (view type 55 of the page's list). */
    private int comments() {
        int count = 0;
        // Stops at once while the list or its adapter is missing, so the count is 0 until the list
        // is bound; this lets waitFor poll it from the start.
        for (int i = 0; list() != null && list().getAdapter() != null && i < list().getAdapter().getItemCount(); i++) {
            count += list().getAdapter().getItemViewType(i) == 55 ? 1 : 0;
        }
        return count;
    }

    /** The first comment row, scrolled into view. */
    private View firstComment() {
        // A one-slot array, since the lambda cannot assign a local; it carries the row out of the
        // wait.
        View[] row = new View[1];
        OnlineTestEnv.waitFor("the comment row", () -> {
            for (int i = 0; i < list().getAdapter().getItemCount(); i++) {
                if (list().getAdapter().getItemViewType(i) == 55) {
                    // Scrolls first because findViewHolderForAdapterPosition only finds rows that
                    // are laid out.
                    list().scrollToPosition(i);
                    RecyclerView.ViewHolder holder = list().findViewHolderForAdapterPosition(i);
                    row[0] = holder == null ? null : holder.itemView;
                    // Only the first comment position is tried; while its holder is not bound yet,
                    // false keeps the wait going.
                    return row[0] != null;
                }
            }
            return false;
        });
        return row[0];
    }

    private void openById(String videoId) {
        Bundle extras = new Bundle();
        extras.putString("video_id", videoId);
        mActivity = mEnv.detail(extras);
        // The page counts as open once its content view is visible, and tests that read the list
        // right away rely on this.
        OnlineTestEnv.waitFor("the page", () -> mActivity.findViewById(R.id.content).getVisibility() == View.VISIBLE);
    }

    private <T extends Fragment> T fragment(Class<T> cls) {
        // Looks only in the child fragment manager of the fragment in detail_container, so dialogs
        // shown by the activity itself are not found here; gives null when no fragment of the
        // class is there.
        ShortVideoDetailFragment detail = (ShortVideoDetailFragment) mActivity.getSupportFragmentManager()
                .findFragmentById(R.id.detail_container);
        for (Fragment f : detail.getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        return null;
    }

    /** Opens the comment editor from the page's bottom bar and types the text. */
    private CommentEditDialogFragment edit(String text) {
        mActivity.findViewById(R.id.video_comment_area).performClick();
        // Runs pending main-looper work so the editor dialog is added before it is looked up.
        ShadowLooper.idleMainLooper();
        CommentEditDialogFragment editor = fragment(CommentEditDialogFragment.class);
        // null leaves the field as the editor restored it, which is how the draft tests read what
        // is already there.
        if (text != null) {
            ((EditText) editor.getDialog().findViewById(R.id.edit_text)).setText(text);
        }
        return editor;
    }

    @Test
    public void fromTheFeedTheListPagesOnAndAFullTextOpensItsDialog() {
        // Hosts the discover page instead of opening the detail by id, so the comment list is
        // reached from a feed row.
        mActivity = mEnv.host(new com.vivo.video.online.shortvideo.feeds.DiscoverFragment());
        RecyclerView feed = mEnv.feeds(0).getView().findViewById(R.id.swipe_target);
        OnlineTestEnv.waitForRows(mEnv.feeds(0), OnlineTestEnv.PAGE_0);
        feed.scrollToPosition(5);
        OnlineTestEnv.waitFor("s103's row", () -> feed.findViewHolderForAdapterPosition(5) != null);
        // Tapping the row's comment icon brings up the page whose list list() then reads through
        // mActivity.
        feed.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.comment_count_icon).performClick();
        // The first page holds 10 comments; the later check expects 12, so the second page adds 2.
        OnlineTestEnv.waitFor("the first page", () -> comments() == 10);

        // the newest is long: cut, with a link to the whole text
        ExtendTextView content = firstComment().findViewById(R.id.comment_content);
        Spanned text = (Spanned) content.getText();
        assertTrue(text.toString().endsWith("…全文"));
        // Invokes the first clickable span directly, as a tap on the link would, with the content
        // view as the widget.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(content);
        ShadowLooper.idleMainLooper();
        List<Fragment> shown = mActivity.getSupportFragmentManager().getFragments();
        // The most recently added fragment is last in the list, so this is the dialog the span
        // opened.
        assertTrue(shown.get(shown.size() - 1) instanceof CommentDetailDialog);
        ((DialogFragment) shown.get(shown.size() - 1)).dismiss();

        // Scrolling to the last item reaches the footer, which asks for the next page.
        list().scrollToPosition(list().getAdapter().getItemCount() - 1);
        OnlineTestEnv.waitFor("the second page", () -> comments() > 10);
        assertEquals(12, comments());
    }

    @Test
    public void signedInADraftIsKeptTheCommentSentAndDeleted() throws Exception {
        mEnv.signIn("alice", "u1001", "t-1001-alice");
        openById("s102");
        // The video starts with no comments, so every later count is the test's own.
        assertEquals(0, comments());

        // a draft left unsent comes back when the editor opens again
        CommentEditDialogFragment editor = edit("Best office race");
        // A tap outside the input closes the editor without sending, leaving the typed text as a
        // draft.
        editor.getDialog().findViewById(R.id.space_area).performClick();
        ShadowLooper.idleMainLooper();
        editor = edit(null);
        EditText input = editor.getDialog().findViewById(R.id.edit_text);
        assertEquals("Best office race", input.getText().toString());

        editor.getDialog().findViewById(R.id.send_btn).performClick();
        OnlineTestEnv.waitFor("the comment", () -> comments() == 1);
        // The bottom bar's count follows the list: one comment gives "1".
        assertEquals("1", ((TextView) mActivity.findViewById(R.id.video_bottom_area).findViewById(R.id.comment_count))
                .getText().toString());
        // Checks the server's stored list as well as the page.
        assertTrue(MineTests.call("comment/v1/list?videoId=s102").contains("Best office race"));

        // one's own comment can be deleted
        View delete = firstComment().findViewById(R.id.delete_tv);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        ShadowLooper.idleMainLooper();
        List<Fragment> shown = mActivity.getSupportFragmentManager().getFragments();
        ((DialogFragment) shown.get(shown.size() - 1)).getDialog().findViewById(R.id.confirm).performClick();
        OnlineTestEnv.waitFor("the deletion", () -> comments() == 0);
        assertEquals(mActivity.getString(R.string.comment_delete_success), ShadowToast.getTextOfLatestToast());
        // Once the deletion went through, the server's list no longer holds the text.
        assertTrue(!MineTests.call("comment/v1/list?videoId=s102").contains("Best office race"));
    }

    @Test
    public void afterNextTheCommentBoxBelongsToTheVideoShown() throws Exception {
        // carol: no other test comments, so no earlier comment of hers is within the server's 3 s
        mEnv.signIn("carol", "u1003", "t-1003-carol");
        openById("s101");
        // a draft left on s101, then next to s102: its box starts empty and posts to s102
        CommentEditDialogFragment editor = edit("About the cat");
        editor.getDialog().findViewById(R.id.space_area).performClick();
        ShadowLooper.idleMainLooper();
        mActivity.findViewById(R.id.video_play_next).performClick();
        // Waits on the player's bean rather than on the list, since the box must belong to the
        // video now playing.
        OnlineTestEnv.waitFor("the next video", () -> "s102".equals(((NewShortVideoDetailControlView)
                mActivity.findViewById(R.id.video_controller_view)).controller().getPlayerBean().videoId));

        editor = edit(null);
        EditText input = editor.getDialog().findViewById(R.id.edit_text);
        // The s101 draft does not carry over: the editor for s102 opens empty.
        assertEquals("", input.getText().toString());
        input.setText("About the race");
        editor.getDialog().findViewById(R.id.send_btn).performClick();
        OnlineTestEnv.waitFor("the comment", () -> comments() == 1);
        // The comment is found in the server's list for s102, the video shown after next.
        assertTrue(MineTests.call("comment/v1/list?videoId=s102").contains("About the race"));
    }

    @Test
    public void sendErrorsAreShownAndAnExpiredLoginAsksToSignInAgain() throws Exception {
        mEnv.signIn("bob", "u1002", "t-1002-bob");
        openById("s107");
        // The account's first comment on s107 is accepted.
        edit("First!").getDialog().findViewById(R.id.send_btn).performClick();
        OnlineTestEnv.waitFor("the comment", () -> comments() == 1);
        // a second one within 3 s
        edit("Second!").getDialog().findViewById(R.id.send_btn).performClick();
        // The second send gets the frequency toast instead of a new row.
        OnlineTestEnv.waitFor("the answer", () -> mActivity.getString(R.string.online_video_comment_send_frequency)
                .equals(ShadowToast.getTextOfLatestToast()));
        // Ends the first case. The same env object opens the next page, and tearDown closes it
        // once more at the end.
        mEnv.close();

        // the feed row said comments are open, the server says closed (10010)
        openById("s108");
        // Shows an editor for s105 directly through newInstance, on the activity's own fragment
        // manager rather than through the bottom bar.
        CommentEditDialogFragment editor = CommentEditDialogFragment.newInstance("s105", 1);
        editor.show(mActivity.getSupportFragmentManager(), "edit");
        ShadowLooper.idleMainLooper();
        ((EditText) editor.getDialog().findViewById(R.id.edit_text)).setText("Hello");
        editor.getDialog().findViewById(R.id.send_btn).performClick();
        OnlineTestEnv.waitFor("the answer", () -> mActivity.getString(R.string.online_video_comment_forbidden_text)
                .equals(ShadowToast.getTextOfLatestToast()));
        mEnv.close();

        // a token the server no longer takes (10009): asked to sign in, the editor opens again after
        mEnv.signIn("alice", "u1001", "t-stale");
        openById("s109");
        edit("Hello").getDialog().findViewById(R.id.send_btn).performClick();
        OnlineTestEnv.waitFor("the answer", () -> mActivity.getString(R.string.online_video_comment_login_failure)
                .equals(ShadowToast.getTextOfLatestToast()));
        ShadowLooper.idleMainLooper();
        // The account still counts as signed in after the failure.
        assertTrue(AccountFacade.isLogin());
        // Pausing and resuming the activity stands for coming back from the sign-in prompt; the
        // editor is then expected among the detail fragment's children again.
        mEnv.controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertTrue(fragment(CommentEditDialogFragment.class).isAdded());
    }
}

/*
 * Fills a RecyclerView inside a Robolectric activity through MultiItemTypeAdapter, wrapped by
 * header, footer and load-more wrappers, with rows drawn by TextDelegate. Each test sets the
 * adapter, calls layout() so rows bind, and reads the bound text by adapter position. The header
 * takes position 0, so data item i sits at position i + 1, and a load-more footer, when there is
 * one, follows the last item.
 */
package com.vivo.video.baselibrary.ui.view.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.vivo.video.baselibrary.GlobalContext;
import com.vivo.video.baselibrary.R;
import com.vivo.video.baselibrary.ui.view.LoadMoreView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A feed as the online pages build it: a multi-type adapter inside the header and load-more
 * wrapper.
 */
@RunWith(RobolectricTestRunner.class)
public class ListKitTest {

    /**
     * Claims any item that is an instance of its type and writes the prefix followed by the item
     * into the row. With Object.class it matches anything, which is how the header and empty
     * delegates are set up.
     */
    private static class TextDelegate implements ItemViewDelegate<Object> {
        private final Class<?> mType;
        private final String mPrefix;

        TextDelegate(Class<?> type, String prefix) {
            mType = type;
            mPrefix = prefix;
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.un_support_item;
        }

        @Override
        public boolean isForViewType(Object item, int position) {
            return mType.isInstance(item);
        }

        /**
         * Casts the root of un_support_item to TextView, so that layout's root must stay a
         * TextView for these tests.
         */
        @Override
        public void convert(BaseViewHolder holder, Object item, int position) {
            ((TextView) holder.getConvertView()).setText(mPrefix + item);
        }
    }

    private Activity mActivity;
    private RecyclerView mList;

    @Before
    public void setUp() {
        GlobalContext.set((Application) RuntimeEnvironment.getApplication());
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mList = new RecyclerView(mActivity);
        mList.setLayoutManager(new LinearLayoutManager(mActivity));
        mActivity.setContentView(mList);
    }

    /**
     * Measures and lays out by hand at 4000 px tall so every row binds at once;
     * findViewHolderForAdapterPosition gives null for rows that are not laid out.
     */
    private void layout() {
        mList.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        mList.layout(0, 0, 480, 4000);
    }

    private String textAt(int position) {
        return ((TextView) mList.findViewHolderForAdapterPosition(position).itemView).getText().toString();
    }

    @Test
    public void twoDelegatesUnderAHeaderWithLoadMoreAtTheEnd() {
        List<Object> data = new ArrayList<>(Arrays.asList("a", 1, "b"));
        MultiItemTypeAdapter<Object> inner = new MultiItemTypeAdapter<>(mActivity, data);
        inner.addItemViewDelegate(new TextDelegate(String.class, "text:"));
        inner.addItemViewDelegate(new TextDelegate(Integer.class, "number:"));
        DefaultLoadMoreWrapper wrapper = new DefaultLoadMoreWrapper(mActivity, inner);
        wrapper.setHeaderDelegate(new TextDelegate(Object.class, "header"));
        int[] loadMoreRequests = {0};
        wrapper.setOnLoadMoreListener(() -> loadMoreRequests[0]++);
        List<Object> clicked = new ArrayList<>();
        wrapper.setOnItemClickListener((view, holder, item, position) -> clicked.add(item));

        mList.setAdapter(wrapper);
        layout();

        // 5 = 1 header + 3 data items + 1 load-more footer.
        assertEquals(5, wrapper.getItemCount());
        assertEquals("text:a", textAt(1));
        assertEquals("number:1", textAt(2));
        assertEquals("text:b", textAt(3));
        View footer = mList.findViewHolderForAdapterPosition(4).itemView;
        assertTrue(footer instanceof LoadMoreView);
        // binding the footer at the end asks for the next page
        assertEquals(1, loadMoreRequests[0]);

        // Adapter position 2 is data index 1, the Integer 1, and the listener receives the item
        // itself.
        mList.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(Collections.singletonList(1), clicked);

        // Appends two items with an empty message. The count becomes 1 + 5 + 1 = 7, and "c" lands
        // at position 4.
        wrapper.setLoadMoreFinished(Arrays.asList("c", 2), "");
        layout();
        assertEquals(7, wrapper.getItemCount());
        assertEquals("text:c", textAt(4));
        assertEquals("number:2", textAt(5));
    }

    @Test
    public void aClickListenerSetBeforeTheFirstPageSurvivesATapOnItsLastRow() {
        MultiItemTypeAdapter<Object> inner = new MultiItemTypeAdapter<>(mActivity);
        inner.addItemViewDelegate(new TextDelegate(String.class, "text:"));
        HeaderAndFooterWrapper wrapper = new HeaderAndFooterWrapper(mActivity, inner);
        wrapper.setHeaderDelegate(new TextDelegate(Object.class, "header"));
        List<Integer> clicked = new ArrayList<>();
        // the page sets its listener while the list is empty, before the header shows
        wrapper.setOnItemClickListener((view, holder, item, position) -> clicked.add(position));
        mList.setAdapter(wrapper);
        layout();

        wrapper.notifyDataSetChanged(Arrays.asList("a", "b"));
        layout();
        assertEquals("text:b", textAt(2));
        // Adapter position 2 holds "b", and the listener is expected to receive its data index 1,
        // not the adapter position.
        mList.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(Collections.singletonList(1), clicked);
    }

    @Test
    public void aLoadMoreListTapsTheRightRowUnderAHeaderThatCameLaterAndStopsAtAFailedEndWithoutAListener() {
        MultiItemTypeAdapter<Object> inner = new MultiItemTypeAdapter<>(mActivity);
        inner.addItemViewDelegate(new TextDelegate(String.class, "text:"));
        LoadMoreWrapper<Object> wrapper = new LoadMoreWrapper<>(mActivity, inner);
        wrapper.setHeaderDelegate(new TextDelegate(Object.class, "header"));
        List<Object> clicked = new ArrayList<>();
        wrapper.setOnItemClickListener((view, holder, item, position) -> clicked.add(item));
        mList.setAdapter(wrapper);
        layout();

        wrapper.notifyDataSetChanged(Arrays.asList("a", "b"));
        layout();
        // Adapter position 1 is the first data item, "a", since the header sits at 0.
        mList.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(Collections.singletonList("a"), clicked);

        // the page failed and no one listens for more: coming to rest at the end only keeps it failed
        wrapper.setLoadMoreFailed("failed");
        // A short scroll and then a stop bring the list to rest at its end. With no load-more
        // listener, the footer at position 3 must still report failed.
        mList.smoothScrollBy(0, 100);
        mList.stopScroll();
        assertTrue(((LoadMoreView) mList.findViewHolderForAdapterPosition(3).itemView).isFailed());
    }

    @Test
    public void emptyListShowsTheDefaultItemAndNoFooter() {
        MultiItemTypeAdapter<Object> inner = new MultiItemTypeAdapter<>(mActivity);
        inner.addItemViewDelegate(new TextDelegate(String.class, "text:"));
        HeaderAndFooterWrapper wrapper = new HeaderAndFooterWrapper(mActivity, inner);
        wrapper.setHeaderDelegate(new TextDelegate(Object.class, "header"));
        wrapper.setDefaultDelegate(new TextDelegate(Object.class, "empty"));

        mList.setAdapter(wrapper);
        layout();

        // With no data and a default delegate, only the empty item is counted, with no header and
        // no footer.
        assertEquals(1, wrapper.getItemCount());
        assertEquals(wrapper.ITEM_TYPE_EMPTY, wrapper.getItemViewType(0));
    }
}

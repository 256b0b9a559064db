/*
 * Tests the image loader against a local MockWebServer under Robolectric. Each test queues one
 * HTTP response and asks the loader's singleton to display that URL into an ImageView with a fixed
 * layout. A listener records the callbacks, and the main looper is pumped until two callbacks have
 * arrived; then the test checks which drawable the view ends up showing. setUp has to run first,
 * because it sets GlobalContext and starts the server that tearDown shuts down.
 */
package com.vivo.video.baselibrary.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vivo.video.baselibrary.GlobalContext;
import com.vivo.video.baselibrary.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    private MockWebServer mServer;
    private Activity mActivity;
    private ImageView mImageView;

    @Before
    public void setUp() throws Exception {
        // Done before the activity is built or the loader is called, so that library code sees the
        // Robolectric application as its global context.
        GlobalContext.set((Application) RuntimeEnvironment.getApplication());
        mServer = new MockWebServer();
        mServer.start();
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mImageView = new ImageView(mActivity);
        FrameLayout root = new FrameLayout(mActivity);
        // The view is given a 40 by 20 size and the root is measured and laid out at 480 by 800,
        // so the image view has real bounds instead of zero when the load starts.
        root.addView(mImageView, new FrameLayout.LayoutParams(40, 20));
        mActivity.setContentView(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    /**
     * Encodes an 8 by 4 bitmap filled with a single colour as a PNG at quality 100, which gives
     * the mock server a small but valid image body.
     */
    private static byte[] png() {
        Bitmap bitmap = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Polls for up to 10 seconds. Each round drains the main looper, where callbacks posted to the
     * main thread run, then sleeps 10 ms so the loading thread can proceed. It stops as soon as
     * two events (started plus one outcome) exist, and on timeout it returns silently, so a hang
     * shows up as a failed event-list assertion.
     */
    private void awaitCallback(List<String> events) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (events.size() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Appends one word per callback, so the test can check both the order and the count of calls
     * as a single string, for example "[started, complete]".
     */
    private ImageLoadingListener recorder(List<String> events) {
        return new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUrl, ImageView view) {
                events.add("started");
            }

            @Override
            public void onLoadingFailed(String imageUrl, ImageView view) {
                events.add("failed");
            }

            @Override
            public void onLoadingComplete(String imageUrl, ImageView view, Drawable drawable) {
                events.add("complete");
            }
        };
    }

    @Test
    public void showsThePlaceholderThenTheImageFromTheUrl() throws Exception {
        mServer.enqueue(new MockResponse().setBody(new Buffer().write(png())));
        String url = mServer.url("/cover.png").toString();
        List<String> events = new ArrayList<>();

        ImageLoader.getInstance().displayImage(mActivity, url, mImageView,
                ImageLoaderOptions.getDefaultOption(), recorder(events));

        // Read right after displayImage and before the looper is pumped, so this captures the
        // placeholder that the default option sets, not the downloaded image.
        Drawable first = mImageView.getDrawable();
        assertNotNull(first);
        assertEquals(R.drawable.lib_no_img_cover, shadowOf(first).getCreatedFromResId());

        awaitCallback(events);
        assertEquals("[started, complete]", events.toString());
        assertTrue(mImageView.getDrawable() instanceof BitmapDrawable);
        // takeRequest returns the request the server received, which proves the loader fetched
        // exactly the path in the URL.
        assertEquals("/cover.png", mServer.takeRequest().getPath());
    }

    @Test
    public void aFailedLoadShowsTheFailureImage() throws Exception {
        // A 404 makes the load fail, and the options set only a failure image, so the final
        // drawable must come from that resource.
        mServer.enqueue(new MockResponse().setResponseCode(404));
        List<String> events = new ArrayList<>();
        ImageLoaderOptions options = new ImageLoaderOptions.Builder()
                .showImageOnFail(R.drawable.lib_icon_error_wifi).build();

        ImageLoader.getInstance().displayImage(mActivity, mServer.url("/none.png").toString(),
                mImageView, options, recorder(events));
        awaitCallback(events);

        assertEquals("[started, failed]", events.toString());
        assertEquals(R.drawable.lib_icon_error_wifi,
                shadowOf(mImageView.getDrawable()).getCreatedFromResId());
    }
}

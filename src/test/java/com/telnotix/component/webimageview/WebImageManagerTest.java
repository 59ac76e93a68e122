/*
 * Checks how WebImageManager shares and cancels image loads, against a local HttpServer that
 * serves a 2×3 PNG at /image.png and a 404 elsewhere. Every request is counted and then blocks on
 * the replies semaphore, so a test decides when each answer is sent. A decoded bitmap width of 2
 * in a view marks a finished load.
 */
package com.telnotix.component.webimageview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.await;
import static support.TestSupport.context;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.telnotix.b2b2c.street.R;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebImageManagerTest {

    private final WebImageManager manager = WebImageManager.getInstance();
    private final AtomicInteger requests = new AtomicInteger();
    /** Each reply waits for a permit. */
    private final Semaphore replies = new Semaphore(0);
    private HttpServer server;
    private String url;

    @Before
    public void serveImage() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(2, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 binds any free port, and the URL is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            replies.acquireUninterruptibly();
            boolean found = exchange.getRequestURI().getPath().equals("/image.png");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? png.size() : -1);
            png.writeTo(exchange.getResponseBody());
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/image.png";
    }

    @After
    public void stopServer() {
        // Releases enough permits to free any handler still waiting, so no server thread stays
        // blocked after the test.
        replies.release(99);
        server.stop(0);
    }

    private TelnoTixWebImageView load(String urlString) {
        TelnoTixWebImageView view = new TelnoTixWebImageView(context());
        // ic_share is the drawable expected when a load fails.
        manager.load(context(), urlString, view, R.drawable.ic_share);
        return view;
    }

    private static int width(TelnoTixWebImageView view) {
        BitmapDrawable drawable = (BitmapDrawable) view.getDrawable();
        // Returns 0 while a view has no drawable yet.
        return drawable == null ? 0 : drawable.getBitmap().getWidth();
    }

    @Test
    public void viewsOfOneUrlShareOneLoadAndALaterLoadFetchesAgain() throws Exception {
        // Permits are given up front, so no reply is held back in this test.
        replies.release(99);
        TelnoTixWebImageView first = load(url);
        TelnoTixWebImageView second = load(url);
        await(() -> width(first) == 2 && width(second) == 2);
        // Two views loading one URL while the load runs cause a single request. Once it has ended,
        // the third load requests again.
        assertEquals(1, requests.get());

        TelnoTixWebImageView later = load(url);
        await(() -> width(later) == 2);
        assertEquals(2, requests.get());
    }

    @Test
    public void cancelledViewLeavesLoadToWaitingViewAndLastViewCancelsIt() throws Exception {
        TelnoTixWebImageView cancelled = load(url);
        TelnoTixWebImageView waiting = load(url);
        // Cancelling one of two views keeps the shared load going for the other.
        manager.cancel(cancelled);
        replies.release();
        await(() -> width(waiting) == 2);
        assertEquals(0, width(cancelled));

        TelnoTixWebImageView last = load(url);
        // Waits until the new load's request has reached the server, so the next load queues
        // behind a task that is already running.
        await(() -> requests.get() == 2);
        manager.cancel(last);
        TelnoTixWebImageView next = load(url);
        replies.release();
        // Tasks run one after another: the next one asks once the cancelled one has ended.
        await(() -> requests.get() == 3);
        // Runs the main looper so that any late delivery from the cancelled task would reach next
        // before the check that next is still empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, width(next));
        replies.release();
        await(() -> width(next) == 2);
        assertEquals(0, width(last));
    }

    @Test
    public void failedLoadGivesDefaultDrawable() throws Exception {
        replies.release();
        TelnoTixWebImageView view = load(url.replace("image", "missing"));
        // A failed load shows the default drawable, recognised here by its decoded width.
        int shareWidth = BitmapFactory.decodeResource(context().getResources(), R.drawable.ic_share).getWidth();
        await(() -> width(view) == shareWidth);
    }
}

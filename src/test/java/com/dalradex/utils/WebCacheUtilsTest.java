/*
 * Tests the preview page cache. ensureWebViewCacheExists must copy the bundled preview.html into
 * the app's cache directory. syncLatestAssetsFromInternet must replace it with the served copy,
 * skip the download while the server's md5 is unchanged, and keep the old page when the download
 * cannot be written. A new EmbeddedWebView must load the cached file.
 */
package com.dalradex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;

import com.dalradex.AppTest;
import com.dalradex.Host;
import com.dalradex.ui.widget.EmbeddedWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

public class WebCacheUtilsTest extends AppTest {

    private File cached() {
        return new File(app.getDir("cache", Context.MODE_PRIVATE), "webview/html/preview.html");
    }

    private String read(File file) {
        try {
            // A missing file reads as an empty string, so the waiting loop keeps polling instead
            // of failing on an exception.
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits for the cached page to hold the text, with the main thread running nothing. */
    private void untilCached(String text) throws InterruptedException {
        // The download must finish on background threads within 10 s, checked every 20 ms.
        for (long end = System.currentTimeMillis() + 10000; !read(cached()).contains(text); Thread.sleep(20)) {
            assertTrue("Timed out", System.currentTimeMillis() < end);
        }
    }

    @Test
    public void theBundledPageIsCopiedThenReplacedFromTheServerWhenItsMd5Changes() throws Exception {
        WebCacheUtils.ensureWebViewCacheExists(app);
        assertTrue(read(cached()).contains("function preview(html)"));
        // The served copy carries the marker and the bundled one does not, so the marker's arrival
        // later proves a download took place.
        assertFalse(read(cached()).contains("<!-- served -->"));

        WebCacheUtils.syncLatestAssetsFromInternet(app);
        untilCached("<!-- served -->");

        // The same md5: nothing is fetched again.
        Files.write(cached().toPath(), "kept".getBytes(StandardCharsets.UTF_8));
        WebCacheUtils.syncLatestAssetsFromInternet(app);
        Host.run(1500);
        // After 1.5 s the placeholder text is still there, so no download replaced it.
        assertEquals("kept", read(cached()));

        Path served = data.resolve("android-html-cache/html/preview.html");
        // Appending to the served file changes the zip bytes and with them the md5 the server
        // reports.
        Files.write(served, (read(served.toFile()) + "<!-- v2 -->").getBytes(StandardCharsets.UTF_8));
        // A download that cannot be written leaves the old page, and the next sync fetches it again.
        File blocked = new File(app.getDir("cache", Context.MODE_PRIVATE), "temp/android-html-cache.zip/x");
        // A non-empty directory now sits where the zip download would be written.
        assertTrue(blocked.mkdirs());
        WebCacheUtils.syncLatestAssetsFromInternet(app);
        boolean[] tried = {false};
        // AsyncTask.execute uses the default serial executor, so this flag is set only after tasks
        // queued there before it, which the wait uses as a barrier.
        AsyncTask.execute(() -> tried[0] = true);
        Host.waitFor(() -> tried[0], 10000);
        assertEquals("kept", read(cached()));
        // Deleting the child first and then its parent frees the download path for the next sync.
        assertTrue(blocked.delete() && blocked.getParentFile().delete());
        WebCacheUtils.syncLatestAssetsFromInternet(app);
        untilCached("<!-- v2 -->");

        // A post's body view loads the cached page.
        assertEquals("file://" + cached().getAbsolutePath(), shadowOf(new EmbeddedWebView(app)).getLastLoadedUrl());
    }
}

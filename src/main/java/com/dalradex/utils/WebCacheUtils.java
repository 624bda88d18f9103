/*
 * Keeps a private copy of the app's bundled html assets under cache/webview/html and refreshes it
 * from a downloadable zip. ensureWebViewCacheExists creates the cache, temp, webview and html
 * directories and, when html is empty, copies the asset tree into it. syncLatestAssetsFromInternet
 * does that first, then starts a background task. The task fetches a remote md5 text and compares
 * it with the copy saved in temp. Only when they differ, or no copy is saved, does it download the
 * zip into temp, extract it there, copy its html folder over the cache and save the new checksum.
 * Failures are logged with Timber and not thrown to callers.
 */
package com.dalradex.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import timber.log.Timber;

public final class WebCacheUtils {

    public static boolean hasCachedFiles(Context context)
    {
        boolean ret = false;

        try {

            // Every method here builds paths from the same getDir("cache") directory, so its temp
            // and webview/html subfolders are shared state between the setup and the sync steps.
            File baseCacheDir = context.getDir("cache", Context.MODE_PRIVATE);
            File webviewCacheDir = new File(baseCacheDir, "webview");
            File htmlDir = new File(webviewCacheDir, "html");
            // If html does not exist, list() returns null and the dereference throws. The catch
            // then logs it and the method returns false, the same answer as for an empty folder.
            if (htmlDir.list().length > 0) {
                ret = true;
            } else {
                ret = false;
            }
        }
        catch (Exception ex)
        {
            Timber.v("Could not write private folder [cache/webview]");
            Timber.v(ex);
        }

        return ret;
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. Neither stream is closed here, so callers
     * must close them.
     */
    private static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }

    /**
     * Children are deleted first because File.delete cannot remove a directory that still has
     * entries.
     */
    private static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }

    private static void recursiveCopyAssets(File destination, String assetsPath, AssetManager assetManager) {
        try {
            // Walks the asset tree depth first, mirroring each asset under destination with the
            // same relative name.
            for (String filename : assetManager.list(assetsPath)) {
                try {
                    InputStream in = assetManager.open(assetsPath + "/" +  filename);
                    File outFile = new File(destination, filename);
                    OutputStream out = new FileOutputStream(outFile);
                    copyFile(in, out);
                    in.close();
                    out.flush();
                    out.close();
                }
                catch(FileNotFoundException e)
                {
                    // The code treats a FileNotFoundException from open as meaning the name is a
                    // folder. It creates a matching folder and recurses with the longer asset
                    // path, e.g. "html" then "html/css".
                    Timber.v(String.format("Creating directory [%s/%s]", assetsPath, filename));
                    File newDir = new File(destination, filename);
                    newDir.mkdir();
                    recursiveCopyAssets(newDir, assetsPath + "/" + filename, assetManager);
                }
                catch(IOException ex)
                {
                    // An I/O error on one file is logged and the loop moves on to the next name,
                    // so one bad asset does not stop the rest.
                    Timber.v(String.format("There was an error copying file [%s/%s]", assetsPath, filename));
                    Timber.v(ex);
                }
            }
        } catch (Exception ex) {
            Timber.v("There was an error copying files");
            Timber.v(ex);
        }
    }

    /**
     * Mirrors a directory tree from disk into destination, overwriting files with the same name.
     * Files already in destination that are absent from the source are left in place.
     */
    private static void recursiveCopyAssets(File destination, File currentSourcePath, String assetsPath) {
        try {

            // mkdirs builds any missing parents, so a fresh destination at any depth works.
            if (currentSourcePath.isDirectory() && !destination.exists()) {
                destination.mkdirs();
            }

            // A failure anywhere, e.g. a listFiles result of null for a missing source, jumps to
            // the outer catch and stops the remaining copy.
            for (File file : currentSourcePath.listFiles()) {

                File dest = new File(destination.getPath() + File.separator + file.getName());

                if (file.isDirectory()) {
                    recursiveCopyAssets(dest, file, assetsPath + File.separator + file.getName());
                } else {
                    InputStream in = new FileInputStream(file);
                    OutputStream out = new FileOutputStream(dest);
                    copyFile(in, out);
                    in.close();
                    out.flush();
                    out.close();
                }
            }
        } catch (Exception ex) {
            Timber.v("There was an error copying files");
            Timber.v(ex);
        }
    }

    private static void copyWebViewAssetsToCache(Context context)
    {
        final AssetManager assetManager = context.getAssets();

        try
        {
            File baseCacheDir = context.getDir("cache", Context.MODE_PRIVATE);
            File webviewCacheDir = new File(baseCacheDir, "webview");
            File htmlDir = new File(webviewCacheDir, "html");
            // mkdir returns false without error when html already exists, so calling this after
            // createWebviewCacheDirectories is harmless.
            htmlDir.mkdir();

            recursiveCopyAssets(htmlDir, "html", assetManager);
        }
        catch(Exception ex)
        {
            Timber.v("Could not write private folder [cache/webview]");
            Timber.v(ex);
        }
    }

    public static void ensureWebViewCacheExists(Context context)
    {
        try
        {
            createWebviewCacheDirectories(context);

            // The bundled assets are copied only into an empty html folder, so a cache already
            // refreshed from the internet is not overwritten by the older bundled files.
            if (!hasCachedFiles(context)) {
                copyWebViewAssetsToCache(context);
                // The stored last-cache date is read, passed through DateUtils.formatDate and
                // written back. This happens only when a fresh copy was made.
                Date lastDateCached = DateUtils.formatDate(PrefUtils.getLastWebCacheDate(context));
                PrefUtils.setLastWebCacheDate(context, lastDateCached);
                Timber.v("Created webview cache [cache/webview]");
            }
        }
        catch(Exception ex)
        {
            Timber.v("Could not write private folder [cache/webview]");
            Timber.v(ex);
        }
    }

    private static void createWebviewCacheDirectories(Context context)
    {

        try {

            // Each level is created on its own with mkdir, parent before child, because mkdir does
            // not create missing parents.
            File baseCacheDir = context.getDir("cache", Context.MODE_PRIVATE);
            File tempDir = new File(baseCacheDir, "temp");
            if (!tempDir.exists()) {
                tempDir.mkdir();
            }

            File webviewCacheDir = new File(baseCacheDir, "webview");
            if (!webviewCacheDir.exists()) {
                webviewCacheDir.mkdir();
            }

            File htmlDir = new File(webviewCacheDir, "html");
            if (!htmlDir.exists()) {
                htmlDir.mkdir();
            }
        }
        catch (Exception ex)
        {
            Timber.v("Could not write private folder [cache/webview]");
            Timber.v(ex);
        }
    }

    public static void syncLatestAssetsFromInternet(Context context)
    {
        // Runs the setup first so that temp exists before the zip path inside it is used and
        // before the background task writes there.
        ensureWebViewCacheExists(context);

        Uri uri = Uri.parse("https://blog.example/content/images/android-html-cache.zip");

        try
        {
            File baseCacheDir = context.getDir("cache", Context.MODE_PRIVATE);
            File tempDir = new File(baseCacheDir, "temp");
            File outputFile = new File(tempDir, "android-html-cache.zip");

            // Any zip left by an earlier sync is removed before a new download.
            if (outputFile.exists())
            {
                outputFile.delete();
            }

            // execute returns at once; the download, unpack and copy all happen later on the
            // task's background thread.
            new SyncWebViewAssets(context, outputFile).execute(uri);
        }
        catch(Exception ex) {

        }
    }

    /**
     * Extracts every entry into the folder that holds the zip. It returns true only if the whole
     * archive was read without an IOException.
     */
    private static boolean unpackZip(File zipFile)
    {
        boolean unzipped = false;
        try (ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile))))
        {
            String filename;
            ZipEntry ze;
            byte[] buffer = new byte[1024];
            int count;

            while ((ze = zis.getNextEntry()) != null)
            {
                filename = ze.getName();

                // Skip entries that would be written outside the extraction directory
                String targetPath = new File(zipFile.getParent() + File.separator + filename).getCanonicalPath();
                // Example: an entry named "../x" resolves to the cache folder itself. That path
                // does not start with the temp path plus a separator, so the entry is skipped.
                if (!targetPath.startsWith(new File(zipFile.getParent()).getCanonicalPath() + File.separator)) {
                    zis.closeEntry();
                    continue;
                }

                // Need to create directories if not exists, or
                // it will generate an Exception...
                if (ze.isDirectory()) {
                    File fmd = new File(zipFile.getParent() + File.separator + filename);
                    // Folders are only made for explicit directory entries. A file entry whose
                    // folder was not created earlier makes FileOutputStream throw, which ends the
                    // extraction with false.
                    fmd.mkdirs();
                    continue;
                }

                // The inner try closes each output file before the next entry is read.
                try (FileOutputStream fout = new FileOutputStream(zipFile.getParent() + File.separator + filename))
                {
                    while ((count = zis.read(buffer)) != -1)
                    {
                        fout.write(buffer, 0, count);
                    }
                }

                zis.closeEntry();
            }

            unzipped = true;
        }
        catch(IOException e)
        {
            Timber.v("Could not unzip ZIP file");
            Timber.v(e);
        }

        return unzipped;
    }

    /**
     * Runs the check, download and unpack on a background thread. Each instance carries the target
     * zip file and the checksum found by shouldDownloadZip.
     */
    private static class SyncWebViewAssets extends AsyncTask<Uri, Void, Void>
    {
        Context context;
        /**
         * Where the zip is downloaded. Its parent folder, temp, is also where unpackZip extracts
         * it.
         */
        File outputFile;
        // The new checksum and its file, written once the new files are in place
        File checksumFile;
        /**
         * Raw bytes of the fetched md5 response, including the final character that the comparison
         * drops. Set only when shouldDownloadZip returns true.
         */
        byte[] checksum;

        public SyncWebViewAssets(Context context, File outputFile)
        {
            this.context = context;
            this.outputFile = outputFile;
        }

        /**
         * Returns true when the remote md5 differs from the saved one or none is saved. Returns
         * false on any network error, so a failed check never triggers a download.
         */
        protected boolean shouldDownloadZip()
        {

            Uri uriMd5 = Uri.parse("https://blog.example/content/images/android-html-cache.zip.md5");

            try
            {
                URL url = new URL(uriMd5.toString());

                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoInput(false);
                urlConnection.connect();

                InputStream in = new BufferedInputStream(url.openStream());

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                OutputStream output = new BufferedOutputStream(baos);

                byte data[] = new byte[1024];
                int count;

                while ((count = in.read(data)) != -1)
                {
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                in.close();

                // Drops the last character of the response. Example: "abc\n" becomes "abc". Later
                // the saved file holds "abc\n", and readLine yields "abc" again, so the next
                // comparison matches.
                String responseChecksum = baos.toString().substring(0, baos.toString().length() - 1);

                File baseCacheDir = context.getDir("cache", Context.MODE_PRIVATE);
                File existingChecksumFile = new File(baseCacheDir.getAbsolutePath() + File.separator + "temp" + File.separator + "android-html-cache.zip.md5");

                Boolean mismatchChecksum = false;

                if (existingChecksumFile.exists())
                {
                    Timber.v(String.format("Existing checksum file [%s] exists, loading...", existingChecksumFile));

                    InputStreamReader inputStream = new InputStreamReader(new FileInputStream(existingChecksumFile));
                    BufferedReader bufferedReader = new BufferedReader(inputStream);
                    StringBuilder stringBuilder = new StringBuilder();
                    String lineRead;
                    // Lines are joined with no separator, so a single-line saved checksum compares
                    // as its bare text.
                    while ((lineRead = bufferedReader.readLine()) != null)
                    {
                        stringBuilder.append(lineRead);
                    }
                    bufferedReader.close();

                    if (!responseChecksum.equals(stringBuilder.toString()))
                    {
                        Timber.v(String.format("Existing checksum file [%s] does not match checksum file from the internet", existingChecksumFile));
                        mismatchChecksum = true;
                    }
                }
                else
                {
                    mismatchChecksum = true;
                }

                if (mismatchChecksum)
                {
                    // The new checksum is only remembered here, not written, so the saved copy
                    // changes only after a successful unpack.
                    checksumFile = existingChecksumFile;
                    checksum = baos.toByteArray();
                }

                return mismatchChecksum;
            }
            catch (MalformedURLException ex)
            {
                Timber.v("Could not download file from URL: " + uriMd5.toString());
                Timber.v(ex);
            }
            catch (IOException ex)
            {
                Timber.v("Could not download file from URL: " + uriMd5.toString());
                Timber.v(ex);
            }

            return false;
        }

        @Override
        protected Void doInBackground(Uri... params)
        {
            try
            {
                // Downloads only after a positive check. That check has also set checksumFile and
                // checksum, which unpackDownloadedZip requires.
                if (shouldDownloadZip()) {

                    URL url = new URL(params[0].toString());

                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setDoInput(false);
                    urlConnection.connect();

                    try (InputStream in = new BufferedInputStream(url.openStream());
                         OutputStream output = new FileOutputStream(outputFile)) {

                        byte data[] = new byte[1024];
                        int count;

                        // Streams the body straight to outputFile in 1024-byte chunks, so the zip
                        // is never held fully in memory.
                        while ((count = in.read(data)) != -1) {
                            output.write(data, 0, count);
                        }

                        output.flush();
                    }

                    // Unpacking and copying are file work too, so they run here, off the main
                    // thread.
                    unpackDownloadedZip();
                }
            }
            catch (MalformedURLException ex)
            {
                Timber.v("Could not download file from URL: " + params[0].toString());
                Timber.v(ex);
            }
            catch (IOException ex)
            {
                Timber.v("Could not download file from URL: " + params[0].toString());
                Timber.v(ex);
            }

            return null;
        }

        private void unpackDownloadedZip() throws IOException
        {
            // The zip is expected to contain android-html-cache/html at its root, because that
            // extracted path is the copy source below.
            boolean unpacked = unpackZip(outputFile);

            // If extraction fails, nothing is copied, no checksum is saved and the zip stays in
            // temp. The next check therefore still sees a difference, and the next sync deletes
            // the zip before downloading again.
            if (unpacked)
            {
                File baseCacheDir = context.getDir("cache", Context.MODE_PRIVATE);
                File destDir = new File(baseCacheDir.getAbsolutePath() + File.separator + "webview" + File.separator + "html");
                File sourceDir = new File(baseCacheDir.getAbsolutePath() + File.separator + "temp" + File.separator + "android-html-cache" + File.separator + "html");

                recursiveCopyAssets(destDir, sourceDir, "");

                // The new checksum is kept only now, so a failed download or unpack is tried
                // again on the next sync.
                try (OutputStream outputStream = new FileOutputStream(checksumFile)) {
                    InputStream byteArrayInputStream = new ByteArrayInputStream(checksum);
                    copyFile(byteArrayInputStream, outputStream);
                }

                // These paths match outputFile and its extracted folder. Removing them leaves temp
                // holding only the checksum file.
                File zipResult = new File(baseCacheDir.getAbsolutePath() + File.separator + "temp" + File.separator + "android-html-cache.zip");
                File unZipResult = new File(baseCacheDir.getAbsolutePath() + File.separator + "temp" + File.separator + "android-html-cache");

                if (zipResult.exists())
                {
                    zipResult.delete();
                }

                if (unZipResult.exists())
                {
                    deleteRecursive(unZipResult);
                }
            }
        }
    }
}

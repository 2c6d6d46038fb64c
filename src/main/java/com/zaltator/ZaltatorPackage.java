/*
 * Keeps a local copy of a named zip package and unpacks it into a destination folder. prepareUrl
 * must run first, since it builds the download URL and the SharedPreferences keys that hold the
 * last download time and ETag. prepare then calls download, which skips the network when the
 * archive is under one hour old and otherwise fetches the package into a temporary file that is
 * renamed into place. If the download fails, an archive up to 24 hours old is still extracted.
 * copyFromResources can instead seed the archive from a bundled raw resource for extract to
 * unpack.
 */
package com.zaltator;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.Time;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

final class ZaltatorPackage {
    /**
     * Size in bytes of the copy buffers used for download, extraction and the resource copy.
     */
    private static final int BUFFER_SIZE = 2048;
    private static final int CACHE_HOURS = 24;
    private static final int FRESH_HOURS = 1;
    private File archiveFile;
    private File archiveFolder;
    private File destinationFolder;
    /**
     * etagKey, timestampKey and url stay null until prepareUrl sets them.
     */
    private String etagKey;
    private String packageName;
    private String timestampKey;
    private String url;

    private File getArchiveFile() {
        return this.archiveFile;
    }

    /**
     * Each folder is created when missing, and an IOException is thrown when either cannot be
     * made, so construction succeeds only when both exist as directories.
     */
    public ZaltatorPackage(String packageName, File archiveFolder, File destinationFolder) throws IOException {
        this.packageName = packageName;
        this.archiveFolder = archiveFolder;
        this.archiveFile = new File(archiveFolder, String.format("%s.zip", new Object[]{this.packageName}));
        if (!this.archiveFolder.isDirectory() && !this.archiveFolder.mkdirs()) {
            MyLog.logErrorWithExtra("Package: failed to create the archive folder", null, this.archiveFolder.getAbsolutePath());
            throw new IOException("cannot create zaltator archive directory");
        }
        this.destinationFolder = destinationFolder;
        if (!this.destinationFolder.isDirectory() && !this.destinationFolder.mkdirs()) {
            MyLog.logErrorWithExtra("Package: failed to create the destination folder", null, this.destinationFolder.getAbsolutePath());
            throw new IOException("cannot create zaltator destination directory");
        }
    }

    /**
     * Records the current time in milliseconds and the given ETag under the package's keys; apply
     * writes them asynchronously.
     */
    private void saveDownloadInfo(Context context, String etag) {
        SharedPreferences preferences = AppUtils.getPreferences(context);
        Time time = new Time(Time.getCurrentTimezone());
        time.setToNow();
        SharedPreferences.Editor edit = preferences.edit();
        edit.putLong(this.timestampKey, time.toMillis(false));
        edit.putString(this.etagKey, etag);
        edit.apply();
    }

    /**
     * A missing timestamp reads as 0, which makes the difference from now far too large to pass.
     * Math.abs also accepts a stored time up to 24 hours in the future. Example: an archive saved
     * 5 hours ago gives 18,000,000 ms, which is within the 86,400,000 ms limit.
     */
    private boolean isArchiveUsable(Context context) {
        return this.archiveFile.exists() && Math.abs(AppUtils.now() - AppUtils.getPreferences(context).getLong(this.timestampKey, 0)) <= TimeUnit.MILLISECONDS.convert(24, TimeUnit.HOURS);
    }

    /**
     * Same test as isArchiveUsable, but with a one-hour window of 3,600,000 ms.
     */
    private boolean isArchiveFresh(Context context) {
        return this.archiveFile.exists() && Math.abs(AppUtils.now() - AppUtils.getPreferences(context).getLong(this.timestampKey, 0)) <= TimeUnit.MILLISECONDS.convert(1, TimeUnit.HOURS);
    }

    /**
     * Returns true when the archive is fresh or a new copy was stored. Returns false for a non-200
     * response or any IOException, which is logged rather than thrown.
     */
    private boolean download(Context context) {
        String etag = null;
        boolean result = false;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            MyLog.logInfo(String.format("Package: downloading '%s' package...", new Object[]{this.packageName}));
            boolean fresh;
            // Example: a download saved 30 minutes ago gives 1,800,000 ms, which is within the
            // 3,600,000 ms limit, so the method returns true without opening a connection.
            if (this.archiveFile.exists()) {
                long timestamp = AppUtils.getPreferences(context).getLong(this.timestampKey, 0);
                if (Math.abs(AppUtils.now() - timestamp) <= TimeUnit.MILLISECONDS.convert(1, TimeUnit.HOURS)) {
                    fresh = true;
                } else {
                    fresh = false;
                }
            } else {
                fresh = false;
            }
            if (fresh) {
                MyLog.logVerbose("Package: local archive is fresh. Skipping download stage");
                return true;
            }
            MyLog.logVerbose("Package: Downloading package from server");
            String storedEtag = AppUtils.getPreferences(context).getString(this.etagKey, null);
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(this.url).openConnection();
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setRequestProperty("User-Agent", "Android");
            // The stored ETag is sent back in a request header named ETag.
            httpURLConnection.setRequestProperty("ETag", storedEtag);
            int responseCode = httpURLConnection.getResponseCode();
            // Any code other than 200 counts as failure and leaves the old archive and the stored
            // time unchanged.
            if (responseCode != 200) {
                MyLog.logError("Package: bad response code: " + responseCode, null);
                httpURLConnection.disconnect();
            } else {
                String headerField = httpURLConnection.getHeaderField("ETag");
                if (headerField == null) {
                    MyLog.logVerbose("Package ETag is null");
                } else {
                    // Quotes are stripped, so a header value of "abc" is stored as abc; when the
                    // header is missing, null is stored.
                    etag = headerField.replace("\"", "");
                }
                MyLog.logVerbose("header: " + httpURLConnection.getHeaderFields());
                inputStream = httpURLConnection.getInputStream();
                // The body is written to a temporary file that replaces the previous archive only
                // once the copy finishes.
                File tempFile = new File(this.archiveFolder, this.archiveFile.getName() + ".tmp");
                fileOutputStream = new FileOutputStream(tempFile);
                byte[] buffer = new byte[BUFFER_SIZE];
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, read);
                }
                // The stream is closed before the rename so that the temporary file is complete
                // when it replaces the archive.
                fileOutputStream.close();
                // A failed rename throws, and the catch turns that into a false result without
                // updating the timestamp.
                if (!tempFile.renameTo(this.archiveFile)) {
                    throw new IOException("cannot replace zaltator archive");
                }
                MyLog.logVerbose("Package: download is completed");
                httpURLConnection.disconnect();
                // The timestamp is saved only after the rename, so the one-hour and 24-hour checks
                // measure the age of the archive actually on disk.
                SharedPreferences preferences = AppUtils.getPreferences(context);
                Time time = new Time(Time.getCurrentTimezone());
                time.setToNow();
                SharedPreferences.Editor edit = preferences.edit();
                edit.putLong(this.timestampKey, time.toMillis(false));
                edit.putString(this.etagKey, etag);
                edit.apply();
                result = true;
            }
        } catch (IOException e) {
            MyLog.logErrorWithExtra("Package: error while downloading package: ", e, "");
            result = false;
        } finally {
            // Streams are closed here on every exit path, including the early return for a fresh
            // archive, where both are still null.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    MyLog.logError("Package: error while closing httpInputStream", e);
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    MyLog.logError("Package: error while closing fileOutputStream", e);
                }
            }
        }
        return result;
    }

    public final void prepareUrl(Context context, String baseUrl) {
        // Example: with default language en, the URL is the base followed by
        // ?locale=en&package_name= and the app's package name. A Google id token, when one is
        // returned, is appended as google_id_token.
        this.url = String.format("%s?locale=%s&package_name=%s", new Object[]{baseUrl, Locale.getDefault().getLanguage(), context.getPackageName()});
        try {
            String googleToken = ZaltatorAccount.getOrCreate(context).fetchGoogleToken();
            if (googleToken != null) {
                this.url = String.format("%s&google_id_token=%s", new Object[]{this.url, googleToken});
            }
        } catch (ZaltatorAccount.ZaltatorAccountException e) {
            // the Google id token is optional
        }
        // The keys include the package name, so different packages keep separate timestamps and
        // ETags.
        this.timestampKey = String.format("pack_%s_timestamp", new Object[]{this.packageName});
        this.etagKey = String.format("pack_%s_etag", new Object[]{this.packageName});
    }

    /**
     * Returns the result of extract, or returns false without extracting when the download failed
     * and the archive is missing or older than 24 hours. Example: a failed download with an
     * archive saved 5 hours ago still extracts that archive.
     */
    public final boolean prepare(Context context) {
        MyLog.logInfo(String.format("Package: preparing '%s' package...", new Object[]{this.packageName}));
        if (!download(context)) {
            boolean usable = false;
            if (this.archiveFile.exists()) {
                long timestamp = AppUtils.getPreferences(context).getLong(this.timestampKey, 0);
                if (Math.abs(AppUtils.now() - timestamp) <= TimeUnit.MILLISECONDS.convert(24, TimeUnit.HOURS)) {
                    usable = true;
                }
            }
            if (!usable) {
                MyLog.logWarning("Package: archive is not usable. Failed.");
                return false;
            }
            MyLog.logVerbose("Package: archive is still usable");
        }
        return extract();
    }

    /**
     * Writes every entry of archiveFile under destinationFolder, overwriting existing files. On
     * any exception it logs and returns false, and files already written by then stay in place.
     */
    public final boolean extract() {
        try {
            MyLog.logInfo(String.format("Package: extracting '%s' package...", new Object[]{this.packageName}));
            ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(this.archiveFile));
            try {
                String destinationPath = this.destinationFolder.getCanonicalPath();
                while (true) {
                    ZipEntry nextEntry = zipInputStream.getNextEntry();
                    if (nextEntry == null) {
                        break;
                    }
                    // Entry names are resolved against the destination folder. If a file entry's
                    // parent folder does not already exist and no earlier directory entry created
                    // it, the FileOutputStream below fails and the whole extraction returns false.
                    File file = new File(this.destinationFolder, nextEntry.getName());
                    // reject entries that would be written outside the destination folder
                    String entryPath = file.getCanonicalPath();
                    // The separator suffix stops a sibling folder such as dest2 from passing as a
                    // child of dest.
                    if (!entryPath.equals(destinationPath) && !entryPath.startsWith(destinationPath + File.separator)) {
                        throw new IOException("invalid entry path");
                    }
                    if (nextEntry.isDirectory()) {
                        if (!file.isDirectory() && !file.mkdirs()) {
                            throw new IOException("failed to create directory");
                        }
                    } else {
                        byte[] buffer = new byte[BUFFER_SIZE];
                        FileOutputStream fileOutputStream = new FileOutputStream(file, false);
                        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream, BUFFER_SIZE);
                        while (true) {
                            try {
                                int read = zipInputStream.read(buffer, 0, BUFFER_SIZE);
                                if (read == -1) {
                                    break;
                                }
                                bufferedOutputStream.write(buffer, 0, read);
                            } catch (Throwable throwable) {
                                // On a read or write failure, the output is flushed and closed and
                                // the entry is closed before the error is rethrown to the outer
                                // catch.
                                bufferedOutputStream.flush();
                                bufferedOutputStream.close();
                                fileOutputStream.flush();
                                fileOutputStream.close();
                                zipInputStream.closeEntry();
                                throw throwable;
                            }
                        }
                        bufferedOutputStream.flush();
                        bufferedOutputStream.close();
                        fileOutputStream.flush();
                        fileOutputStream.close();
                        zipInputStream.closeEntry();
                    }
                }
            } finally {
                // The zip stream is closed even when an entry fails, before the outer catch logs
                // the error and returns false.
                zipInputStream.close();
            }
            return true;
        } catch (Exception e) {
            MyLog.logError("Package (extract): Unzip failed", e);
            return false;
        }
    }

    /**
     * Overwrites archiveFile with the bundled zaltator_infra raw resource, whatever the package
     * name. It writes no timestamp, so prepare's age checks still see the previous download time.
     */
    public final boolean copyFromResources(Context context) {
        boolean result = true;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            MyLog.logInfo(String.format("Package: copying '%s' package from resources...", new Object[]{this.packageName}));
            inputStream = context.getApplicationContext().getResources().openRawResource(R$raw.zaltator_infra);
            outputStream = new FileOutputStream(this.archiveFile);
            byte[] buffer = new byte[BUFFER_SIZE];
            while (true) {
                int read = inputStream.read(buffer);
                if (read <= 0) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
            inputStream.close();
            outputStream.close();
            MyLog.logVerbose("Package: package was copied");
            return result;
        } catch (Exception e) {
            MyLog.logError("Package: error while copy package from resources: ", e);
            result = false;
        } finally {
            // These closes cover the exception path, where the explicit closes in the try block
            // were not reached.
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }
        return result;
    }

    /**
     * Closes a non-null stream and logs any IOException instead of throwing it, so a close failure
     * does not change the caller's result.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                MyLog.logError("Package: error while closing stream", e);
            }
        }
    }
}

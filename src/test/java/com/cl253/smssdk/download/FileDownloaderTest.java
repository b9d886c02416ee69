/*
 * Drives FileDownloader with the app context under Robolectric. Each test resets the shared
 * instance, then either fetches the config or sets the file info by hand, waits on the download
 * task, and checks the file on disk and the P1 setting.
 */
package com.cl253.smssdk.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.AsyncTask;

import org.robolectric.RuntimeEnvironment;

import com.cl253.smssdk.lib.util.PreferenceStore;
import com.example.zhuwd.suda_vedio.StandIn;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Fetching the config, then the download: resume, start over, MD5 check, cancel. */
@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final PreferenceStore config = PreferenceStore.getInstance(app);
    private FileDownloader downloader;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        // Clearing the shared instance gives every test a fresh downloader, not one left over from
        // an earlier test.
        FileDownloader.instance = null;
        downloader = FileDownloader.getInstance(app);
    }

    /** Fetches as a new start of the host app does, with a new downloader. */
    private File fetched(String deviceId) {
        FileDownloader.instance = null;
        downloader = FileDownloader.getInstance(app);
        downloader.fetchConfig(deviceId);
        // The wait ends once fileInfo holds a file name.
        StandIn.await(() -> downloader.fileInfo.getFileName() != null);
        return new File(app.getFilesDir(), downloader.fileInfo.getFileName());
    }

    private void awaitDone() {
        // Reads the private task field by reflection and waits until that AsyncTask reports
        // FINISHED.
        StandIn.await(() -> ReflectionHelpers.<AsyncTask<?, ?, ?>>getField(downloader, "task").getStatus() == AsyncTask.Status.FINISHED);
    }

    @Test
    public void fetchConfigPostsTheSdkVersionAndDeviceId() {
        downloader.fetchConfig("device-12");
        StandIn.await(() -> StandIn.logged("config device-12 ") != null);
        // What was logged for device-12's config request must be the SDK version.
        assertEquals(SdkBootstrap.getSdkVersion(), StandIn.logged("config device-12 "));
    }

    @Test
    public void downloadFetchesTheNamedFileAndChecksItsMd5() {
        File file = fetched("device-13");
        awaitDone();
        assertEquals(downloader.fileInfo.getMd5(), SdkBootstrap.getFileMd5(file.getPath()));
        // After a good download, P1 holds the file's MD5.
        assertEquals(downloader.fileInfo.getMd5(), config.getString("P1", ""));

        file.delete();
        // The download is repeated with the expected MD5 in upper case; the file staying shows
        // that the comparison ignores case.
        downloader.fileInfo.setMd5(downloader.fileInfo.getMd5().toUpperCase());
        downloader.startDownload();
        awaitDone();
        assertTrue("an expected MD5 in upper case matches too", file.exists());
    }

    @Test
    public void partialFileIsResumedOnlyWhenP1Matches() throws Exception {
        File file = fetched("device-14");
        awaitDone();
        byte[] whole = Files.readAllBytes(file.toPath());
        byte[] wrongStart = new byte[1000];

        Files.write(file.toPath(), wrongStart);
        // With P1 not matching, the 1000 zero bytes are not resumed from, and the file comes back
        // equal to the whole download, byte for byte.
        config.putString("P1", "some other file");
        fetched("device-14");
        awaitDone();
        assertArrayEquals(whole, Files.readAllBytes(file.toPath()));

        // P1 again holds the MD5 from the last good download, so this time the zero bytes are kept
        // and the rest is appended, and the result fails the check.
        Files.write(file.toPath(), wrongStart);
        fetched("device-14");
        awaitDone();
        assertTrue("a resumed file with the wrong start fails the MD5 check and is deleted", !file.exists());
    }

    @Test
    public void cancelStopsTheDownloadBeforeItIsChecked() throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            downloader.fileInfo.setUrl("http://localhost:" + server.getLocalPort() + "/slow.bin");
            downloader.fileInfo.setFileName("slow.bin");
            // An MD5 of "0" cannot match, so a file that survives shows no check ran.
            downloader.fileInfo.setMd5("0");
            downloader.startDownload();
            File file = new File(app.getFilesDir(), "slow.bin");
            // The test's server answers two connections, each promising 2000 bytes but sending
            // only 1000 at first. On the second, it waits until the file holds those bytes, then
            // cancels and sends the rest.
            for (int request = 0; request < 2; request++) {
                try (Socket s = server.accept()) {
                    InputStream in = s.getInputStream();
                    // Reads until the last four bytes are CR LF CR LF, the blank line that ends
                    // the request headers.
                    for (int last4 = 0; last4 != 0x0d0a0d0a; last4 = last4 << 8 | in.read()) {
                    }
                    OutputStream out = s.getOutputStream();
                    out.write("HTTP/1.1 200 OK\r\nContent-Length: 2000\r\n\r\n".getBytes());
                    out.write(new byte[1000]);
                    out.flush();
                    if (request == 1) {
                        StandIn.await(() -> file.length() == 1000);
                        downloader.cancel();
                        out.write(new byte[1000]);
                    }
                }
            }
            awaitDone();
            assertTrue("a cancelled download is not checked, so its file stays", file.exists());
        }
    }
}

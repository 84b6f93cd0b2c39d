/*
 * Exercises the subject download started from MainActivity against a local papers server. A tap
 * with storage granted fetches the subject's zip, unpacks it into its folder, sets the status to
 * "1" and restarts the list. Other tests cover no network, no storage permission, a zip missing on
 * the server, and zip entries whose paths leave the target folder or go below it. Each test that
 * starts a server keeps it in the field, so the @After method stops it and clears the proxy
 * properties even when an assertion fails.
 */
package com.JaldaTix.NinthClassPapers;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.ListView;

import com.JaldaTix.NinthClassPapers.network.Unzipper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    @Rule
    public TemporaryFolder serverRoot = new TemporaryFolder();
    private HttpServer server;

    @After
    public void stopServer() {
        // Null when the test never started a server, as in the offline and permission tests.
        if (server != null) TestSupport.stop(server);
    }

    private MainActivity tapFirstSubject() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ListView) main.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        return main;
    }

    @Test
    public void tapDownloadsUnzipsAndMarksTheSubject() throws Exception {
        TestSupport.grantStorage();
        server = TestSupport.server(TestSupport.SERVER_FILES);
        MainActivity main = tapFirstSubject();
        // The download runs off the main thread, so the test idles until the activity has recorded
        // its restart intent.
        TestSupport.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);

        String[] pages = TestSupport.subjectFolder(1).list();
        Arrays.sort(pages);
        // The folder holds exactly the zip's entries; sorting makes the comparison independent of
        // listing order.
        assertArrayEquals(new String[]{"ppa", "ppb", "ppc", "ppx"}, pages);
        assertEquals("1", TestSupport.database().loadSubjects().get(0).getStatus());
        // MainActivity finishes itself and restarts, so the new instance below is built from the
        // recorded intent.
        assertTrue(main.isFinishing());

        Intent restart = shadowOf(main).getNextStartedActivity();
        MainActivity again = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        ListView againList = again.findViewById(R.id.listView);
        ImageView image = againList.getAdapter().getView(0, null, againList).findViewById(R.id.imaged);
        assertEquals(R.drawable.downloaded, shadowOf(image.getBackground()).getCreatedFromResId());

        // Remembering the latest dialog lets the test show that a tap on a downloaded subject
        // opens no new progress dialog.
        Dialog lastProgress = ShadowDialog.getLatestDialog();
        againList.performItemClick(null, 0, 0);
        Intent content = shadowOf(again).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), content.getComponent().getClassName());
        assertEquals("english", content.getStringExtra("Table_Name"));
        assertSame("no second download", lastProgress, ShadowDialog.getLatestDialog());
    }

    @Test
    public void offlineShowsTheNetworkDialogWhoseTryAgainOpensWifiSettings() {
        TestSupport.grantStorage();
        // A null active network makes the app treat the device as offline.
        shadowOf(TestSupport.app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MainActivity main = tapFirstSubject();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The positive button opens Wi-Fi settings and finishes the activity.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        assertTrue(main.isFinishing());
    }

    @Test
    public void withoutStoragePermissionTheTapAsksForIt() {
        MainActivity main = tapFirstSubject();
        // The tap asks for write storage with request code 45 and downloads nothing, so no subject
        // folder is made.
        assertEquals(45, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(TestSupport.subjectFolder(1).exists());
    }

    @Test
    public void aMissingZipGivesTheConnectionErrorToast() throws Exception {
        TestSupport.grantStorage();
        // An empty root: the server has no zip for the app to fetch, so the download fails.
        server = TestSupport.server(serverRoot.getRoot());
        tapFirstSubject();
        TestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Internet Connection Error!", ShadowToast.getTextOfLatestToast());
        // The status stays "0" after a failed download.
        assertEquals("0", TestSupport.database().loadSubjects().get(0).getStatus());
    }

    @Test
    public void anEntryLeadingOutOfTheSubjectFolderIsNotWritten() throws Exception {
        // The zip is placed at the path the app asks the server for: PAPERS_PATH plus 1_data.zip.
        File zip = new File(serverRoot.getRoot(), TestSupport.PAPERS_PATH + "1_data.zip");
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("ppa"));
            out.write(1);
            // If written, ../evil would land beside the subject folder; the test expects it
            // refused and the download reported with the same error toast.
            out.putNextEntry(new ZipEntry("../evil"));
            out.write(2);
        }
        TestSupport.grantStorage();
        server = TestSupport.server(serverRoot.getRoot());
        tapFirstSubject();
        TestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null);

        assertFalse(new File(TestSupport.subjectFolder(1).getParentFile(), "evil").exists());
        assertEquals("Internet Connection Error!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEntryInASubfolderWithNoEntryForTheFolderIsWritten() throws Exception {
        // The Unzipper is called directly here, without the app or the server.
        File zip = serverRoot.newFile("pages.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // There is only a file entry and no entry for part/, so the unzipper has to create the
            // parent folder itself.
            out.putNextEntry(new ZipEntry("part/ppa"));
            out.write(1);
        }
        File folder = serverRoot.newFolder("out");
        new Unzipper(zip.getPath(), folder.getPath() + "/").unzip();
        assertTrue(new File(folder, "part/ppa").isFile());
    }
}

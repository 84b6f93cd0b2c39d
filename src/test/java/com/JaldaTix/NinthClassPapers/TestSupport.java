/*
 * Helpers the Robolectric tests share: the app, granting storage, a prepared database,
 * bookmarking, a subject's downloads folder and unpacking its pages, starting and stopping the
 * papers server, and idling until background work is done. The server is reached through the JVM
 * proxy properties, so every server() call must be paired with stop(), or later tests keep the
 * proxy.
 */
package com.JaldaTix.NinthClassPapers;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.JaldaTix.NinthClassPapers.database.DatabaseHelper;
import com.JaldaTix.NinthClassPapers.model.Bookmark;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import papers.PapersServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the app, its database, its downloads folder, and the papers server. */
final class TestSupport {
    /**
     * Relative to the working directory; the zips sit under PAPERS_PATH inside it.
     */
    static final File SERVER_FILES = new File("stubs/server/files");
    static final String PAPERS_PATH = "admin/uptodate_papers/9/";

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void grantStorage() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The bundled database, prepared as the app prepares it. */
    static DatabaseHelper database() throws IOException {
        // Each call makes a new helper, and the tests expect one made in a test to see bookmarks
        // inserted through bookmark().
        DatabaseHelper database = new DatabaseHelper(app());
        database.prepareDatabase();
        return database;
    }

    /** Bookmarks a page of the English subject, as the viewer's button does. */
    static void bookmark(int page) throws IOException {
        Bookmark bookmark = new Bookmark();
        bookmark.setSubjectName("انگلش");
        bookmark.setPageNumber(page);
        database().insertFavorite(bookmark);
    }

    static File subjectFolder(int id) {
        // Subject id 1 gives .UpToDates/1_data in the app's external files folder, matching the
        // zip_folder_path extra.
        return new File(app().getExternalFilesDir(null), ".UpToDates/" + id + "_data");
    }

    /** Unpacks the server's zip of subject id into its folder, as a finished download leaves it. */
    static void unpackPages(int id) throws IOException {
        File folder = subjectFolder(id);
        folder.mkdirs();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(
                new File(SERVER_FILES, PAPERS_PATH + id + "_data.zip")))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                // Entries are written flat into the folder with no parent folders made, so this
                // expects top-level names, as the served zips have.
                try (FileOutputStream out = new FileOutputStream(new File(folder, entry.getName()))) {
                    // Only the current entry is copied, because ZipInputStream stops at the end of
                    // each entry.
                    zip.transferTo(out);
                }
            }
        }
    }

    /** Starts the papers server on root and points the JVM's proxy setting at it. */
    static HttpServer server(File root) throws IOException {
        // Port 0 lets the system pick a free port, which is read back below.
        HttpServer server = PapersServer.start(root, 0);
        // With the proxy set, the app's plain http requests are sent to this local server,
        // whatever host they name.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    static void stop(HttpServer server) {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Runs the main looper until the background work has brought about the condition. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds with a 20 ms sleep each, about 10 s, idling the main looper each
        // round so results posted from background threads run.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle lets work posted in the final round run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}

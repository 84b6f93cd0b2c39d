/*
 * Extracts every entry of a zip into a destination directory by streaming it with ZipInputStream.
 * The constructor creates the destination. unzip resolves each entry name against it and rejects
 * any entry that would land outside, then creates directories or writes file contents in 8192-byte
 * blocks.
 */
package com.JaldaTix.NinthClassPapers.network;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Unzipper {
    private String destDir;
    private String zipPath;

    public Unzipper(String _zipFile, String _targetLocation) {
        this.zipPath = _zipFile;
        this.destDir = _targetLocation;

        makeDirectory("");
    }

    private void makeDirectory(String dir) {
        // The path is built by string concatenation, so destDir must end with a separator;
        // FileDownloader passes one ending in "/".
        File f = new File(this.destDir + dir);
        if (!f.isDirectory())
            f.mkdirs();
    }

    private File resolveEntry(String name) throws IOException {
        File base = new File(this.destDir).getCanonicalFile();
        // Uses the same concatenation, so with destDir "/d/" the entry "x" becomes "/d/x". A name
        // that climbs out through ".." fails the check below.
        File target = new File(this.destDir + name).getCanonicalFile();
        if (!target.equals(base) && !target.getPath().startsWith(base.getPath() + File.separator)) {
            throw new IOException("Entry is outside of the target dir: " + name);
        }
        return target;
    }

    // Logs and rethrows what ends the extraction, so the caller sees that it failed.
    public void unzip() throws IOException {
        try (FileInputStream fileInputStream = new FileInputStream(zipPath);
             ZipInputStream zipInputStream = new ZipInputStream(fileInputStream)) {
            ZipEntry zipEntry = null;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                Log.v("Decompress", "Unzipping " + zipEntry.getName());
                // Resolved before the directory branch, so directory entries are checked too.
                File entryFile = resolveEntry(zipEntry.getName());
                if (zipEntry.isDirectory()) {
                    makeDirectory(zipEntry.getName());
                } else {
                    // A zip may list "a/b" with no entry of its own for "a/".
                    entryFile.getParentFile().mkdirs();
                    try (FileOutputStream fileOutputStream = new FileOutputStream(entryFile)) {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = zipInputStream.read(buffer)) != -1) {
                            fileOutputStream.write(buffer, 0, len);
                        }
                    }
                    // Closing the entry moves the stream past any unread bytes before getNextEntry
                    // reads the next header.
                    zipInputStream.closeEntry();
                }
            }
        } catch (Exception e) {
            Log.e("Decompress", "unzip", e);
            throw e;
        }

    }
}

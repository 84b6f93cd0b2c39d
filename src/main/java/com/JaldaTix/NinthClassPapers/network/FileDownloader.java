/*
 * Downloads a zip from a URL into an app-specific external directory and extracts it, showing a
 * progress dialog for each phase. download derives the zip and extract paths from a name and
 * starts DownloadTask, which streams the file to zipPath and publishes percentages. When that task
 * returns "done", it starts UnzipTask with the same two paths. UnzipTask creates each entry's
 * directory or empty file, lets Unzipper write the contents, deletes the zip and reports the
 * outcome through DownloadCallback. Both tasks work on the same progressDialog, url, zipPath and
 * extractPath fields, so a second download started on this instance overwrites them.
 */
package com.JaldaTix.NinthClassPapers.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.JaldaTix.NinthClassPapers.MainActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileDownloader {
    private DownloadCallback callback;
    private Context context;
    private DownloadTask downloadTask;
    private String extractPath;
    private String message;
    private ProgressDialog progressDialog;
    private String url;
    private UnzipTask unzipTask;
    private File updatesDir;
    private String zipPath;

    public FileDownloader(MainActivity activity) {
        this.context = activity;
        // File(parent, child) places the child under the parent even though it starts with a
        // slash, giving a hidden directory inside the app's external files directory.
        this.updatesDir = new File(activity.getExternalFilesDir(null), "/.UpToDates/");
    }

    private void createDirectory(String pathToSaveFiles) {
        File folder = new File(pathToSaveFiles);

        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    private void deleteFile(String path) {
        File file = new File(path);
        if (file.exists())
            file.delete();
    }

    private void dismissProgress() {
        if ((this.progressDialog != null) && (this.progressDialog.isShowing())) {
            // Only acts on a dialog that is still showing, so calling it twice or before any
            // dialog exists does nothing.
            this.progressDialog.cancel();
            this.progressDialog.dismiss();
        }
    }

    private File resolveEntry(String pathToSaveFiles, String name) throws IOException
    {
        // Both paths are made canonical, so a name such as "../x" resolves above base and is
        // rejected. "a/b" stays under base and passes. Comparing against base plus a separator
        // stops a sibling such as "/base2" from matching "/base".
        File base = new File(pathToSaveFiles).getCanonicalFile();
        File target = new File(pathToSaveFiles, name);
        String targetPath = target.getCanonicalPath();
        if (!targetPath.equals(base.getPath()) && !targetPath.startsWith(base.getPath() + File.separator))
            throw new IOException("Entry is outside of the target dir: " + name);
        // Returns the joined File rather than its canonical form; only the check uses the
        // canonical path.
        return target;
    }

    private void ensureDirectory(File dir)
    {
        // A failed mkdirs becomes a RuntimeException, which the catch in unzipInBackground turns
        // into a false result.
        if ((!dir.exists()) &&
                (!dir.mkdirs()))
            throw new RuntimeException("Can not create dir " + dir);
    }

    // Creates the entry's directory or an empty file; the contents are written by Unzipper
    private void extractEntry(ZipFile zipFile, ZipEntry entry, String pathToSaveFiles)

            throws IOException
    {if (entry.isDirectory())
    {
        File dir = resolveEntry(pathToSaveFiles, entry.getName());
        ensureDirectory(dir);
        return;
    }
        File file = resolveEntry(pathToSaveFiles, entry.getName());
        // Entries can list "a/b" without an entry of their own for "a/", so the parent is created
        // here.
        if (!file.getParentFile().exists())
            ensureDirectory(file.getParentFile());
        BufferedInputStream input = new BufferedInputStream(zipFile.getInputStream(entry));
        BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(file));
        output.flush();
        output.close();
        input.close();
    }

    /**
     * The horizontal style shows the 0–100 values passed to setProgress as a bar. Being
     * non-cancelable, the dialog closes only through the button or code.
     */
    private void showProgress(String message, boolean withCancelButton)
    {
        // Builds a new dialog on every call and replaces the field, so dismissProgress and the
        // progress updates act on the newest dialog.
        progressDialog = new ProgressDialog(this.context);
        progressDialog.setTitle("Downloading in Progress");
        progressDialog.setMessage(message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        if (withCancelButton)
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    // cancel(true) interrupts the background thread; AsyncTask then calls
                    // onCancelled instead of onPostExecute, which deletes the partial zip.
                    FileDownloader.this.downloadTask.cancel(true);
                    dialog.cancel();
                    dialog.dismiss();
                }
            });
        progressDialog.show();
    }

    public void download(String turl, boolean tupdate, String name) {
        this.url = turl;
        if (!tupdate) {
            // For the name "Math 9" this gives an extract path ending in "/Math9/" and a zip path
            // ending in "/Math9.zip", once the spaces are removed below.
            this.extractPath = (updatesDir + "/" + name + "/");
            System.out.println("path=="+extractPath);
            this.zipPath = (updatesDir + "/" + name + ".zip");
            System.out.println("pathz=="+zipPath);
        }
        else
        {
            Toast.makeText(this.context, "doesn't enter to here", Toast.LENGTH_LONG).show();
        }
        // Removes every space in the whole path, including any inside updatesDir, not just in the
        // name.
        this.extractPath = this.extractPath.replaceAll(" ", "");
        this.zipPath = this.zipPath.replaceAll(" ", "");
        // The extract directory lies inside updatesDir, so mkdirs also creates the parent that the
        // zip file is written into.
        createDirectory(this.extractPath);
        this.downloadTask = new DownloadTask();
        this.downloadTask.execute();
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    public interface DownloadCallback {
        void onSuccess();

        void onError(String message);
    }

    private class DownloadTask extends AsyncTask<String, String, String> {
        private DownloadTask() {
        }

        /**
         * params is ignored; the address comes from the url field set by download.
         */
        protected String downloadInBackground(String[] params) {
            try {
                URL url = new URL(FileDownloader.this.url);
                URLConnection connection = url.openConnection();
                connection.connect();
                int fileLength = connection.getContentLength();
                // url.openStream opens a connection of its own, so the connection above only
                // supplies the content length.
                try (InputStream input = new BufferedInputStream(url.openStream());
                     OutputStream output = new FileOutputStream(FileDownloader.this.zipPath)) {
                    byte[] data = new byte[1024];
                    long total = 0L;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // Multiplying the long total by 100 before dividing keeps whole percents;
                        // for example 512 of 2048 bytes gives "25".
                        publishProgress((int) (total * 100L / fileLength) + "");
                        output.write(data, 0, count);
                    }
                }
                return "done";
            } catch (Exception e) {
                // Any failure becomes the exception's toString, which onDownloadFinished passes to
                // onError as the message.
                return e.toString();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            return downloadInBackground(params);
        }

        @Override
        protected void onCancelled() {
            FileDownloader.this.deleteFile(FileDownloader.this.zipPath);
            super.onCancelled();
        }

        protected void onDownloadFinished(String result) {
            FileDownloader.this.dismissProgress();

            // Only "done", in any letter case, moves on to extraction; anything else is reported
            // as an error.
            if ((result != null) && (result.equalsIgnoreCase("done"))) {
                FileDownloader.this.unzipTask = new UnzipTask();
                FileDownloader.this.unzipTask.execute(FileDownloader.this.zipPath, FileDownloader.this.extractPath);
            } else if (FileDownloader.this.callback != null) {
                FileDownloader.this.callback.onError(result);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            onDownloadFinished(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            FileDownloader.this.showProgress(FileDownloader.this.message, true);
        }

        protected void updateDownloadProgress(String[] params) {
            // Runs on the UI thread and parses the percent string sent by publishProgress back
            // into an int.
            FileDownloader.this.progressDialog.setProgress(Integer.parseInt(params[0]));
        }

        @Override
        protected void onProgressUpdate(String... values) {
            updateDownloadProgress(values);
        }
    }

    private class UnzipTask extends AsyncTask<String, String, Boolean> {
        private UnzipTask() {
        }

        protected Boolean unzipInBackground(String[] params) {
            boolean result = false;

            String zipFilePath = params[0];
            String extractToPath = params[1];

            /*
             * Every entry of the downloaded zip gets its directory or file
             * created (extractEntry); Unzipper then writes the contents.
             */

            File fileObject = new File(zipFilePath);

            try {
                try (ZipFile zip = new ZipFile(fileObject)) {
                    int size = zip.size();
                    progressDialog.setMax(100);
                    int i = 0;
                    for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                        i++;
                        // Percent of entries handled so far; with 3 entries this publishes 33, 66
                        // and 100.
                        publishProgress((i * 100 / size)+"");
                        ZipEntry entry = e.nextElement();
                        extractEntry(zip, entry, extractToPath);

                    }
                }
                // Unzipper rethrows what ends its extraction, so a failed unzip leaves result
                // false.
                Unzipper unzipper = new Unzipper(zipPath, extractPath);
                // Unzipper reopens the zip through the shared zipPath and extractPath fields, not
                // the params read above.
                unzipper.unzip();
                // The zip is deleted only after extraction succeeds; after a failure it stays on
                // disk.
                deleteFile(zipFilePath);
                result = true;

            } catch (Exception e) {
            }

            return result;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return unzipInBackground(params);
        }

        protected void updateUnzipProgress(String[] params) {
            progressDialog.setProgress(Integer.parseInt(params[0]));
        }

        @Override
        protected void onProgressUpdate(String... values) {
            updateUnzipProgress(values);
        }

        protected void finishUnzip(Boolean result) {
            dismissProgress();
            // With no callback set, the result is only shown by the dialog closing.
            if (callback != null)
                if (result) {
                    callback.onSuccess();
                } else {
                    callback.onError("Unziping Error!");
                }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            finishUnzip(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Without a Cancel button and with setCancelable(false), this dialog stays up until
            // finishUnzip dismisses it.
            showProgress("Loading files . . .", false);
        }
    }
}

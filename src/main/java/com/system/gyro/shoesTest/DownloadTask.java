/*
 * Downloads a URL into a file under global.storeFWfilePath on a background thread and passes the
 * outcome string to a listener. Built with a ProgressDialog, it saves under
 * global.storeFWfileName, holds a partial wake lock and shows percentage progress. Built with a
 * file name, it runs without dialog or wake lock. onPreExecute sets up the wake lock and dialog,
 * doInBackground streams the file and publishes progress, and onPostExecute tears both down before
 * calling the listener.
 */
package com.system.gyro.shoesTest;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AsyncTask<String, Integer, String> {
    private Context context;
    private PowerManager.WakeLock mWakeLock;
    private ProgressDialog mProgressDialog;
    private String fileName;
    /**
     * Set in onPreExecute from whether a dialog was supplied; the later callbacks use it to skip
     * dialog and wake lock work.
     */
    private boolean showProgress = false;

    public DownloadTask(Context context, ProgressDialog progressDialog) {
        this.context = context;
        this.mProgressDialog = progressDialog;
        // the file this task downloads, the firmware image
        this.fileName = global.storeFWfileName;
    }

    /**
     * This constructor leaves the dialog null, so the task runs without progress display or wake
     * lock.
     */
    public DownloadTask(Context context, String fileName) {
        this.context = context;
        this.fileName = fileName;
    }

    @Override
    protected String doInBackground(String... sUrl) {
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;

        try {
            URL url = new URL(sUrl[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // Any status other than 200 returns a message such as Server returned HTTP 404 Not
                // Found, and no file is opened.
                return "Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();
            }

            // this will be useful to display download percentage
            // might be -1: server did not report the length
            int fileLength = connection.getContentLength();

            // download the file
            input = connection.getInputStream();

            // Missing parent directories are created too; if the path still can't be used, the
            // FileOutputStream below throws and the catch returns that exception's text.
            File fwDir = new File(global.storeFWfilePath);
            if (!fwDir.exists()) {
                Log.i("downloadtask", "fwDir not exist");
                fwDir.mkdirs();
            }
            // An existing file with the same name is overwritten from the start.
            output = new FileOutputStream(new File(global.storeFWfilePath, fileName));

            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // stop early if the task was cancelled
                if (isCancelled()) {
                    // A cancelled task returns null; AsyncTask then calls onCancelled instead of
                    // onPostExecute, so the listener is not notified.
                    input.close();
                    return null;
                }
                // total is a long so that total * 100 cannot overflow an int; for example, 2,048
                // of 4,096 bytes gives 204,800 / 4,096 = 50 percent.
                total += count;
                // publishing the progress....
                if (fileLength > 0) // only if total length is known
                    publishProgress((int) (total * 100 / fileLength));
                output.write(data, 0, count);
            }
            return "SUCCESS";
        } catch (Exception e) {
            // Any exception, such as a malformed URL or a network or file error, becomes its
            // toString text as the result.
            return e.toString();
        } finally {
            // Output is closed before input and the connection is disconnected last; close
            // failures are ignored so they never replace the result already returned.
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }

            if (connection != null)
                connection.disconnect();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        showProgress = (mProgressDialog != null) ? true : false; //auto show progress dialog.
        if (showProgress) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // PARTIAL_WAKE_LOCK keeps the CPU running if the screen turns off, so the download
            // carries on; the lock is tagged with this class's name.
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            mWakeLock.acquire();
            mProgressDialog.show();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);

        if (showProgress) {
            // The first progress update switches the dialog from indeterminate to a bar running
            // from 0 to 100.
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setProgress(progress[0]);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (showProgress) {
            // The wake lock and dialog are released before the listener runs, so the listener sees
            // the dialog already dismissed.
            if (mWakeLock != null)
                mWakeLock.release();
            mProgressDialog.dismiss();
        }

        if (mListener != null) {
            mListener.onResult(result);
        }
    }

    private Listener mListener;

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    public interface Listener {
        void onResult(String result);
    }
}

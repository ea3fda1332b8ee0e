/*
 * Posts a JSON object to a URL on a background thread and hands the response body, or the string
 * ERROR on failure, to a listener on the UI thread. The JSON is fixed at construction and the URL
 * arrives as the first execute argument. setListener should be called before execute so that the
 * result is not discarded.
 */
package com.system.gyro.shoesTest;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public class AsyncHttpPostJson extends AsyncTask<String, String, String>
{
    JSONObject jsonObject;

    private Listener mListener;

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    public interface Listener
    {
        void onResult(String result);
    }

    public AsyncHttpPostJson(JSONObject jsonObject)
    {
        this.jsonObject=jsonObject;
    }

    @Override
    protected String doInBackground(String... params) {
        JSONObject jsonObjRecv = new JSONObject();
        try
        {
            //Connect
            HttpURLConnection urlConnection = (HttpURLConnection) ((new URL(params[0]).openConnection()));
            urlConnection.setDoOutput(true);
            byte[] outputInBytes = null;
            // The body is encoded as UTF-8 first so that Content-Length counts bytes rather than
            // characters; for example, a two-character string with one é is 3 bytes.
            outputInBytes = jsonObject.toString().getBytes("UTF-8");

            Log.e("de","sending json "+jsonObject.toString());

            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Content-Length", String.valueOf(outputInBytes.length));
            urlConnection.addRequestProperty("Accept", "application/json");
            urlConnection.setConnectTimeout(5000);
            urlConnection.setRequestMethod("POST");
            OutputStream os = urlConnection.getOutputStream();
            //Send request
            os.write(outputInBytes);

            // getInputStream performs the request and throws IOException for an HTTP status of 400
            // or above, so such responses end in the ERROR result rather than a body.
            InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());

            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            //Loop through the response
            byte[] buf = new byte[500];
            // Reads in 500-byte chunks until read returns -1 at end of stream, collecting the full
            // body in memory before decoding it as UTF-8.
            while (true) {
                int len = inputStream.read(buf);
                if (len < 0) {
                    break;
                }
                baos.write(buf, 0, len);
            }

            inputStream.close();
            String data = new String(baos.toByteArray(), "UTF-8");
            baos.close();
            return data;
        }
        catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after a MalformedURLException or IOException was caught; the listener then
        // receives the literal string ERROR.
        return "ERROR";
    }


    @Override
    protected void onPostExecute(String res) {
        // Runs on the UI thread; with no listener set, the result is discarded.
        if (mListener != null) {
            mListener.onResult(res);
        }
    }


}

/*
 * Startup screen that sizes its logo, initialises the shared global state, then runs a background
 * task. The task refreshes the ShoeStyle table from the web service and copies its styles into
 * global.shoes_sytle. After a fixed pause, the task opens either WelcomeActivity or MainActivity
 * and finishes this activity. global.initRetrofit runs before the task starts because the task's
 * background step calls global.shoesWebAPIService.
 */
package com.system.gyro.shoesTest;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.daldazo.smartcube.database.AppDatabase;
import com.daldazo.smartcube.database.ShoeStyleDao;
import com.daldazo.smartcube.database.ShoeStyleEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import project.main.WelcomeActivity;
import tools.UserInterfaceTool;

public class InitActivity extends AppCompatActivity {
    private Task task;
    private int heightPixels = 0;
    private int widthPixels = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init_gyro);

        widthPixels = UserInterfaceTool.INSTANCE.getScreenWidthPixels(this);
        heightPixels = UserInterfaceTool.INSTANCE.getScreenHeightPixels(this);

        // The logo width is 80 percent of the screen width, cast down to an int; for example, a
        // 1080-pixel screen gives 864.
        UserInterfaceTool.INSTANCE.setViewSize(findViewById(R.id.iv_logo), (int) (widthPixels * 0.8), ViewGroup.LayoutParams.MATCH_PARENT);

        global.initRetrofit();
        global.initial(this);


        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // A new Task is started unless one is already running.
        if (task == null || task.getStatus() != AsyncTask.Status.RUNNING) {
            task = new Task();
            task.execute();

        }
    }

    private class Task extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the UI thread before the background fetch begins.
            global.readuserDataFromWeb();

        }

        @Override
        protected Void doInBackground(Void... params) {

            // call.execute is synchronous, which is why it runs here off the UI thread.
            Call<Object> call = global.shoesWebAPIService.getPath("shoesBarcode");
            try {
                Response<Object> response = call.execute();
                // On an unsuccessful response, the table and global.shoes_sytle keep their
                // previous contents.
                if (response.isSuccessful()) {
                    Gson gson = new Gson();
                    // The untyped body is turned back into JSON text through Gson and reparsed as
                    // an array. A body that is not an array, or a null body (which Gson writes as
                    // null), raises JSONException and skips the database refresh.
                    String jsonString = gson.toJson(response.body());
                    JSONArray data = new JSONArray(jsonString);
                    ArrayList<ShoeStyleEntity> listEntity = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject shoesDataJson = data.getJSONObject(i);
                        ShoeStyleEntity shoeStyleEntity = new ShoeStyleEntity();
                        // optString fills missing fields with defaults: a missing style becomes
                        // the empty string, and a missing img becomes a fixed fallback image
                        // address.
                        shoeStyleEntity.style = shoesDataJson.optString("style", "");
                        shoeStyleEntity.img = shoesDataJson.optString("img", "https://cdn.example/shoes_images/shoes-5.jpg");
                        listEntity.add(shoeStyleEntity);
                    }
                    ShoeStyleDao shoeStyleDao = AppDatabase.getDatabase(InitActivity.this).getShoeStyleDao();
                    // deleteAll and insert each run in their own transaction; the insert uses
                    // INSERT OR REPLACE, so fetched entries sharing a style collapse to the last
                    // one.
                    shoeStyleDao.deleteAll(); //clean all data to insert
                    shoeStyleDao.insert(listEntity);
                    // The array is rebuilt from what the table now holds, in query order, rather
                    // than from the fetched list.
                    List<ShoeStyleEntity> styleEntityList = new ArrayList<>(shoeStyleDao.getAllData());

                    global.shoes_sytle = new String[styleEntityList.size()];
                    for (int i = 0; i < styleEntityList.size(); i++) {
                        global.shoes_sytle[i] = styleEntityList.get(i).style;
                    }
                }

            } catch (IOException ex) {
                ex.printStackTrace();
            } catch (JSONException jex) {
                jex.printStackTrace();
            }

            try {
                // A fixed 1.5-second pause follows the fetch whether it succeeded or not, before
                // onPostExecute opens the next screen.
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Intent i;

            // global.isFirstTime selects the welcome screen. Otherwise MainActivity opens.
            if (global.isFirstTime) {
                i = new Intent(InitActivity.this, WelcomeActivity.class);
            } else {
                Log.d("Add by Morgan", "enter false:" + global.isFirstTime);
                i = new Intent(InitActivity.this, MainActivity.class);
            }
            startActivity(i);
            // finish removes this screen from the back stack, so Back from the next screen does
            // not return here.
            finish();

        }
    }

}

/*
 * Uploads today's hourly step counts for every known shoe to the web API, once a second after
 * start and then every hour. The work runs as a Timer task on the timer's own thread. It reads the
 * access token, today's date and the shoe map from global, then builds one JSON body with a
 * "records" array. It sends the body through the Retrofit service without waiting. Stopping the
 * service cancels the timer.
 */
package com.system.gyro.shoesTest;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.system.gyro.shoesTest.ShoesWebAPI.UpdateRecordModel;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WebAPIService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // The service can only be started, not bound.
        return null;
    }

    private Timer timer;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TimerTask task = new TimerTask() {

            public void run() {

                // With no access token, that round sends nothing and the timer keeps running.
                if(!global.accessToken.isEmpty()){
                    JsonObject body = new JsonObject();
                    // today's hourly steps of each shoe, as the server's daily records
                    JsonArray records = new JsonArray();
                    // A day serial for today, used both to read step data and as each record's
                    // "date" value.
                    int today = global.getDaySerial(global.Today);
                    for (shoesObj shoes : global.shoeslist.shoesMap.values()) {
                        // The loop below reads hours 0 to 23, so the returned array must hold at
                        // least 24 counts.
                        int[] steps = shoes.getStepData(today, 1);
                        // A negative first hour marks a shoe with no data for today, and that shoe
                        // is left out of the upload.
                        if (steps[0] < 0) continue;
                        JsonObject record = new JsonObject();
                        // Colons are stripped from the address, so "AA:BB:CC:DD:EE:FF" is sent as
                        // "AABBCCDDEEFF".
                        record.addProperty("mac", shoes.getAddress().replace(":", ""));
                        record.addProperty("date", today);
                        // Each record gets one field per hour, from "steps_0" to "steps_23".
                        for (int hour = 0; hour < 24; hour++) record.addProperty("steps_" + hour, steps[hour]);
                        records.add(record);
                    }
                    body.add("records", records);
                    // The body is sent even when records is empty. The call is queued without
                    // blocking, and its callbacks run apart from the timer thread.
                    global.shoesWebAPIService.updateShoesRecord(global.accessToken,body).enqueue(new Callback<UpdateRecordModel>() {

                        @Override
                        public void onResponse(Call<UpdateRecordModel> call, Response<UpdateRecordModel> response) {
                            if (response.isSuccessful()) {
                                // Only successful replies are logged; an HTTP error status is
                                // otherwise ignored.
                                Log.d("REST", "UpdateRecord " + response.body().getData().getMsg());
                            }
                        }

                        @Override
                        public void onFailure(Call<UpdateRecordModel> call, Throwable t) {
                            Log.d("REST", "onFailure()", t);
                        }
                    });
                }


            }

        };
        // first run after 1 second, then once an hour; a start again replaces the earlier timer
        if (timer != null) timer.cancel();
        timer = new Timer();
        timer.schedule(task, 1000, 3600000 );
        // Returns Service's default start mode for this start.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        if (timer != null) timer.cancel();
        super.onDestroy();
    }
}

/*
 * Keeps the phone and the server in step, each step a blocking call run through call(), so one
 * failing step is logged and the rest still run. A sync is framed by beginSync, which notes the
 * start time, and finishSync, which stores that time as the last sync. The profile steps compare a
 * saved profile's updateTime with it. Taking the start, not the end, keeps an edit saved during a
 * sync newer: begin at 1000, edit at 1005, finish stores 1000, and the next sync sends the edit.
 */
package project.main.service

import android.content.Context
import android.content.Intent
import com.daldazo.smartcube.database.AppDatabase
import com.daldazo.smartcube.database.Mission
import com.daldazo.smartcube.database.PendingTask
import com.daldazo.smartcube.tools.Logger
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import project.main.api.RetrofitClient
import util.AppPreferences
import util.DateUtil
import java.io.File

/**
 * The background sync with the server (UpdateJobService runs it, off the main thread): the
 * missions, the profile, the links, the account's status and the missions' records.
 */
object MissionServiceHelper {
    private const val TAG = "MissionServiceHelper"
    /**
     * Held in memory only, and 0 until beginSync runs in this process.
     */
    private var syncStart = 0L

    /** Starts the sync service, which schedules itself to run periodically. */
    fun startMissionService(context: Context) {
        context.startService(Intent(context, UpdateJobService::class.java))
    }

    fun beginSync(context: Context) {
        syncStart = DateUtil.now()
    }

    /** The server's missions replace the stored ones. */
    fun syncRemoteData(context: Context) = call("missions") {
        // A missing body returns before deleteAll, so a failed fetch keeps the stored missions.
        val body = RetrofitClient.getApi(context).getMissions(AppPreferences.getToken(context)).execute().body() ?: return@call
        val dao = AppDatabase.getDatabase(context).missionDao()
        dao.deleteAll()
        dao.insert(body.map { item ->
            val json = item.asJsonObject
            Mission().apply {
                // id, type and start_time are read unconditionally; the three below stay null when
                // absent or JSON null.
                id = json.get("id").asLong
                type = json.get("type").asInt
                startTime = json.get("start_time").asLong
                notifyFlag = json.get("notify_flag")?.takeIf { !it.isJsonNull }?.asInt
                traqId = json.get("traq_id")?.takeIf { !it.isJsonNull }?.asString
                traqKey = json.get("traq_key")?.takeIf { !it.isJsonNull }?.asString
            }
        })
    }

    /** A profile saved since the last sync goes to the server, its new photo first. */
    fun syncLocalData(context: Context) = call("profile") {
        val saved = AppDatabase.getDatabase(context).profileDao().getByType("profile").firstOrNull() ?: return@call
        // Sent only when saved after the last sync's start. For example, with a last sync of 1000,
        // a profile saved at 1005 is sent and one saved at 990 is not.
        if (saved.updateTime > AppPreferences.getLastSyncTime(context)) sendProfile(context)
    }

    /** The server's page links. */
    fun syncSettings(context: Context) = call("links") {
        val links = RetrofitClient.getApi(context).getLinks().execute().body() ?: return@call
        AppPreferences.saveLinkConfig(context, links)
    }

    /** The account's state at the server: its name, whether its profile is complete, and that profile. */
    fun syncStatus(context: Context) = call("status") {
        val body = RetrofitClient.getApi(context).getProfile(AppPreferences.getToken(context)).execute().body() ?: return@call
        AppPreferences.setNickname(context, body.get("nickname")?.takeIf { !it.isJsonNull }?.asString ?: "")
        // Only a true answer is stored, so a false one leaves the local flag as it was.
        if (body.get("profile_completed")?.asBoolean == true) {
            AppPreferences.setProfileCompleted(context, true)
            keepProfile(context, body)
        }
    }

    /** The server's profile (GET api/profile's answer) kept on the phone, unless an edit made here waits to be sent. */
    fun keepProfile(context: Context, answer: JsonObject) {
        // An answer without a profile object changes nothing.
        val profile = answer.get("profile")?.takeIf { it.isJsonObject } ?: return
        val saved = AppDatabase.getDatabase(context).profileDao().getByType("profile").firstOrNull()
        // The server copy wins unless a local edit newer than the last sync is waiting to be sent;
        // with no saved row, the server copy always wins.
        if (saved == null || saved.updateTime <= AppPreferences.getLastSyncTime(context)) AppPreferences.saveProfile(context, profile.toString())
    }

    /** The missions' records not sent yet. */
    fun syncRecords(context: Context) = call("records") {
        val dao = AppDatabase.getDatabase(context).recordDao()
        val records = dao.getByStatus(0)
        if (records.isEmpty()) return@call
        val list = JsonArray()
        records.forEach { record ->
            list.add(JsonObject().apply {
                addProperty("mission_id", record.missionId)
                addProperty("time", record.time)
                addProperty("day_key", record.dayKey)
            })
        }
        val response = RetrofitClient.getApi(context)
            .sendMissionRecords(AppPreferences.getToken(context), JsonObject().apply { add("records", list) }).execute()
        // Rows become status 1 only on success. After a failed send they all stay at 0 and go
        // again in one batch next time.
        if (response.isSuccessful) records.forEach { dao.setStatus(it.id, 1) }
    }

    /**
     * Each shoe change replays through the same path, the task's category choosing the URL.
     */
    fun editShoeName(context: Context, task: PendingTask) = replay(context, task)
    fun addShoe(context: Context, task: PendingTask) = replay(context, task)
    fun editShoePhoto(context: Context, task: PendingTask) = replay(context, task)
    fun editShoeBarcode(context: Context, task: PendingTask) = replay(context, task)
    fun removeShoe(context: Context, task: PendingTask) = replay(context, task)

    fun updateProfile(context: Context, task: PendingTask) = call("profile task") {
        sendProfile(context)
        // The task is deleted once sendProfile returns; only an exception, caught by call, keeps
        // it for a later run.
        AppDatabase.getDatabase(context).pendingTaskDao().delete(task)
    }

    /** Sends a waiting change again; a sent one is done, a refused one counts another try. */
    private fun replay(context: Context, task: PendingTask) = call(task.taskCategory) {
        val dao = AppDatabase.getDatabase(context).pendingTaskDao()
        // A task with no data is sent as an empty object.
        val body = JsonParser().parse(task.data ?: "{}").asJsonObject
        val response = RetrofitClient.getApi(context).sendTask(AppPreferences.getToken(context), task.taskCategory, body).execute()
        if (response.isSuccessful) {
            dao.delete(task)
        } else {
            // The failed task stays, its doingCount raised by one.
            task.doingCount++
            dao.update(task)
        }
    }

    fun finishSync(context: Context) {
        AppPreferences.setLastSyncTime(context, syncStart)
    }

    /** The profile screen's profile, with a local photo uploaded and replaced by its address. */
    private fun sendProfile(context: Context) {
        val api = RetrofitClient.getApi(context)
        val token = AppPreferences.getToken(context)
        val profile = AppPreferences.getProfile(context) ?: return
        val photo = profile.photo?.let { File(it) }
        // Only a path to an existing file is uploaded; an address already returned by the server
        // is not a file and is sent unchanged.
        if (photo != null && photo.isFile) {
            val part = MultipartBody.Part.createFormData("photo", photo.name, photo.asRequestBody("image/*".toMediaTypeOrNull()))
            // The returned address replaces the path and is saved, so a later send does not upload
            // again. If no address comes back, nothing is sent this time.
            profile.photo = api.uploadProfilePhoto(token, part).execute().body()?.get("url")?.asString ?: return
            AppPreferences.saveProfile(context, Gson().toJson(profile))
        }
        api.updateProfile(token, Gson().toJsonTree(profile).asJsonObject).execute()
    }

    /**
     * Logs the step's name with the exception, as in "sync missions: ...", and swallows it.
     */
    private fun call(what: String, work: () -> Unit) {
        try {
            work()
        } catch (e: Exception) {
            Logger.d(TAG, "sync $what: $e")
        }
    }
}

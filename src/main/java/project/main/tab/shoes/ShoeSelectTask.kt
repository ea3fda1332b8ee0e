/*
 * Runs the add-shoe request off the main thread and stores the shoe as mine when the request
 * counts as saved. Back on the main thread it either asks the BLE service to connect the shoe or
 * shows a failure toast. A network failure still counts as saved, with the request body queued as
 * a PendingTask of category addShoe.
 */
package project.main.tab.shoes

import android.content.Context
import android.os.AsyncTask
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import com.daldazo.smartcube.database.AppDatabase
import com.daldazo.smartcube.database.PendingTask
import com.daldazo.smartcube.database.MyShoeEntity
import com.daldazo.smartcube.tools.App
import com.daldazo.smartcube.tools.Logger
import com.google.gson.JsonObject
import com.system.gyro.shoesTest.R
import project.main.api.RetrofitClient
import util.AppPreferences
import java.io.IOException

/**
 * Makes the picked shoe one of mine: tells the server its address and model (shoe id), then has the
 * BLE service connect it. The screen that starts it may close at once. When the server can't be
 * reached, the change is kept as a PendingTask and sent by the background sync.
 */
class ShoeSelectTask(
    context: Context,
    private val app: App?,
    fragmentManager: FragmentManager,
    private val mac: String,
    private val shoeId: String,
    private val mode: ShoesTaskMode
) : AsyncTask<Void, Void, Boolean>() {
    enum class ShoesTaskMode { SELECT }

    /**
     * The application context lets the task outlive the screen that started it, and the toast
     * still has a context after that screen is gone.
     */
    private val context = context.applicationContext

    override fun doInBackground(vararg params: Void?): Boolean {
        // The body is {"mac": mac, "shoe_id": shoeId}. The same JSON text is what a queued
        // PendingTask keeps in data.
        val body = JsonObject().apply {
            addProperty("mac", mac)
            addProperty("shoe_id", shoeId)
        }
        val saved = try {
            // execute() blocks this background thread until the reply comes. A reply outside 2xx
            // gives false with nothing queued, so the shoe is not stored and the toast shows.
            RetrofitClient.getApi(context).addShoe(AppPreferences.getToken(context), body).execute().isSuccessful
        } catch (e: IOException) {
            // The server can't be reached: the change waits for the background sync (UpdateJobService).
            Logger.d("ShoeSelectTask", "addShoe waits: $e")
            AppDatabase.getDatabase(context).pendingTaskDao().insert(PendingTask().apply {
                taskCategory = "addShoe"
                data = body.toString()
            })
            true
        } catch (e: Exception) {
            Logger.d("ShoeSelectTask", "addShoe: $e")
            false
        }
        // one of mine now: the scan screen tells it is added already
        if (saved) AppDatabase.getDatabase(context).myShoeDao().insert(MyShoeEntity().also { it.mac = mac })
        return saved
    }

    override fun onPostExecute(result: Boolean) {
        if (result) {
            // Runs on the main thread. With no app or no service the shoe stays stored, but
            // nothing connects it now.
            app?.centralMgrService?.connect(mac)
        } else {
            Toast.makeText(context, R.string.my_shoe_add_failed_message, Toast.LENGTH_SHORT).show()
        }
    }
}

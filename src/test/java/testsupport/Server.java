package testsupport;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.rules.ExternalResource;

import project.main.api.RetrofitClient;
import stub.server.WebServer;

/** The web server stand-in on a free loopback port, with the app pointed at it. */
public class Server extends ExternalResource {
    public WebServer web;

    @Override
    protected void before() throws Throwable {
        web = WebServer.start();
        Context context = ApplicationProvider.getApplicationContext();
        context.getSharedPreferences(RetrofitClient.PREFS, Context.MODE_PRIVATE).edit()
                .putString(RetrofitClient.KEY_SERVER_URL, web.url()).commit();
    }

    @Override
    protected void after() {
        web.stop();
    }
}

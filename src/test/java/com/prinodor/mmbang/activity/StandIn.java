package com.prinodor.mmbang.activity;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calrevan.sdk.ui.main.EkuSdk;
import com.prinodor.mmbang.base.MyApplication;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import appserver.AppServer;
import unnamed.AppConfig2;
import unnamed.AppPreferences;
import unnamed.CacheUtils;
import unnamed.UserInfoParser;

/**
 * The app's server stand-in (stubs/server) on its data file for a test: the app's servers (host_url, baby_url and the
 * doctor SDK's server_host) point at it, and the app is signed in as the data's user of the given name, or is a guest.
 */
public class StandIn implements AutoCloseable {

    /** The stand-in's address, without a trailing slash. */
    public final String url;
    private final AppServer server;

    public StandIn(String user, String password) throws Exception {
        server = new AppServer("stubs/server/data.json");
        // The port that start returns when asked with 0 becomes the port of url.
        url = "http://127.0.0.1:" + server.start(0);
        Application app = RuntimeEnvironment.getApplication();
        AppPreferences.putString(app, "host_url", url);
        AppPreferences.putString(app, "baby_url", url);
        // commit writes the SDK settings synchronously, before the activity under test is built.
        app.getSharedPreferences(EkuSdk.SETTINGS, 0).edit().putString("server_host", url).putString("res_server_host", url).commit();
        // AppConfig2 keeps the context of an earlier test's application: start it anew on this one's.
        ReflectionHelpers.setStaticField(AppConfig2.class, "instance", null);
        // Called after the host settings are written, so the fresh instance sees them.
        AppConfig2.getInstance(app).refreshBackupDomains();
        if (user != null) {
            // The user name is URL-encoded because the data's users have Chinese names; the
            // password is sent as given.
            String answer = get("/?do=login&user_email=" + URLEncoder.encode(user, StandardCharsets.UTF_8) + "&password=" + password);
            JSONObject signedIn = JSON.parseObject(answer);
            // The login answer's sid and skey become the session, the raw answer becomes the
            // cached login info, and its parsed form becomes the application's user.
            AppPreferences.saveSessionId(app, signedIn.getString("sid"));
            AppPreferences.saveSessionKey(app, signedIn.getString("skey"));
            CacheUtils.putString(CacheUtils.LOGIN_INFO_KEY, answer);
            ((MyApplication) app).setUserInfo(UserInfoParser.parseUserInfo(answer));
        }
    }

    /** The stand-in's answer to a GET of the path (from "/"). */
    public String get(String path) throws IOException {
        // Each call opens a new connection to url plus path and reads the whole body as UTF-8.
        try (InputStream in = new URL(url + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Override
    public void close() {
        LocalServer.endAppWork();
        server.stop();
    }
}

package com.example.zhuwd.suda_vedio;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import view.AES256Encryption;
import view.BkVolley;
import view.Base64Util;

/** The stand-in server for the tests, and ways to wait for it and to set up its state. */
public final class StandIn {
    static final String BASE = "http://www.app.example:89/";
    static final String PHONE = "13800000001", PASSWORD = "Abc12345";
    private static final AtomicLong phones = new AtomicLong(13900000000L + System.nanoTime() % 90000000L);
    static StandInServer server;
    static OkHttpClient client;
    static String cookie;

    /** Starts the server once, and sends the https camera API to it, as the start command does. */
    public static synchronized void start() throws IOException {
        if (server == null) {
            server = StandInServer.start(89);
        }
        client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request r = chain.request();
            HttpUrl u = r.url();
            return chain.proceed(u.isHttps() ? r.newBuilder().url(u.newBuilder().scheme("http").port(89).build()).build() : r);
        }).build();
        OkHttpUtils.initClient(client);
    }

    /**
     * A screen test's rule: starts the server before each test, and afterwards cancels the requests
     * that the test's screens still have in flight, so that no late reply runs on the next test's
     * main looper (e.g. a device list's token reply after another log-in).
     */
    public static final class Server extends ExternalResource {
        @Override
        protected void before() throws IOException {
            start();
        }

        @Override
        protected void after() {
            new BkVolley(RuntimeEnvironment.getApplication()).getRequestQueue().cancelAll(request -> true);
            client.dispatcher().cancelAll();
        }
    }

    /** Runs the main looper until done holds, while the network threads work. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The last word of the newest log line that starts with prefix, or null. */
    public static String logged(String prefix) {
        List<String> log = server.log;
        synchronized (log) {
            for (int i = log.size() - 1; i >= 0; i--) {
                if (log.get(i).startsWith(prefix)) {
                    return log.get(i).substring(log.get(i).lastIndexOf(' ') + 1);
                }
            }
        }
        return null;
    }

    static String newPhone() {
        return String.valueOf(phones.incrementAndGet());
    }

    static String http(String method, String path, String body) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(BASE + path).openConnection();
        con.setRequestMethod(method);
        if (cookie != null) {
            con.setRequestProperty("Cookie", cookie);
        }
        if (body != null) {
            con.setDoOutput(true);
            con.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        String setCookie = con.getHeaderField("Set-Cookie");
        if (setCookie != null) {
            cookie = setCookie.substring(0, setCookie.indexOf(';'));
        }
        try (InputStream in = con.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    static String encrypted(String... keyValues) throws Exception {
        JSONObject inner = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            inner.put(keyValues[i], keyValues[i + 1]);
        }
        return new JSONObject().put("data", Base64Util.encode(AES256Encryption.encrypt(inner.toString().getBytes()))).toString();
    }

    /** Verifies a phone that is not registered yet: captcha, SMS code, check. */
    static synchronized void verifyNewPhone(String phone) throws Exception {
        http("GET", "cic/code?name=registration&id=1", null);
        String captcha = logged("captcha " + cookie.substring(cookie.indexOf('=') + 1));
        http("GET", "mobileRegistration/checkOnly_phone?userPhone=" + phone + "&captcha=" + captcha + "&user=0", null);
        verifySms(phone);
    }

    /** Verifies a registered phone, as the forgotten-password screen does. */
    static void verifyRegisteredPhone(String phone) throws Exception {
        http("POST", "mobileRegistration/checkOnly_phoneWX", new JSONObject().put("userPhone", phone).put("user", "1").toString());
        verifySms(phone);
    }

    private static void verifySms(String phone) throws Exception {
        http("POST", "mobileRegistration/verifySMSWX.htm",
                new JSONObject().put("phoneCode", logged("sms " + phone)).put("userPhone", phone).toString());
    }

    static String register(String password) throws Exception {
        String phone = newPhone();
        verifyNewPhone(phone);
        http("POST", "mobileRegistration/registration_1_htmWX", encrypted("userName", phone, "pwd", password, "regisType", "null"));
        return phone;
    }

    /** Logs in over HTTP and returns session_user. */
    static JSONObject login(String phone, String password) throws Exception {
        return new JSONObject(http("POST", "mobileRegistration/loginWX", encrypted("userName", phone, "pwd", password)))
                .getJSONObject("data").getJSONObject("session_user");
    }
}

/*
 * Drives the splash, log-in and account screens under Robolectric against the server that
 * StandIn.Server starts before each test. Each test checks what a screen leaves in the "base"
 * shared preferences, which toast it shows and which activity it starts next. Tests read or seed
 * the keys userId, userName, token and url directly, so renaming any of those keys in the screens
 * means changing them here too. Replies from the server arrive on other threads, so every step
 * that waits on one polls with StandIn.await, which keeps idling the main looper.
 */
package com.example.zhuwd.suda_vedio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The splash, log-in and account screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * Robolectric gives each test a fresh application, so these preferences start empty; the first
     * assertion of the launcher test relies on that.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The same preferences file the screens use, so writes here are seen by screens built
     * afterwards and their writes can be checked here.
     */
    private final SharedPreferences base = app.getSharedPreferences("base", Context.MODE_PRIVATE);

    /**
     * Starts the server before each test and cancels this test's pending Volley and OkHttp calls
     * afterwards.
     */
    @Rule
    public final StandIn.Server server = new StandIn.Server();

    /** Also the README's start command: launches what the manifest names the launcher. */
    @Test
    public void launcherOpensLoginWithoutSessionAndMainWithOne() throws Exception {
        // Only the intent comes from the manifest's launcher entry; reachedFrom always builds
        // ThirdActivity with it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // No userId has been stored yet, so the splash must route to log-in.
        assertEquals("LoginActivity", reachedFrom(launch));
        // commit writes synchronously, so the second splash built below already sees userId 7.
        base.edit().putInt("userId", 7).commit();
        assertEquals("MainActivity", reachedFrom(launch));
    }

    /**
     * Builds the splash, waits for it to hand over, and returns the simple name of the activity it
     * started. getShortClassName drops the package but keeps a leading dot for classes inside it,
     * so ".MainActivity" becomes "MainActivity" after substring(1).
     */
    private String reachedFrom(Intent launch) throws Exception {
        Activity splash = Robolectric.buildActivity(ThirdActivity.class, launch).setup().get();
        // The splash finishes itself once it has started its successor; await fails the test after
        // 15 seconds.
        StandIn.await(() -> splash.isFinishing());
        String reached = shadowOf(splash).getNextStartedActivity().getComponent().getShortClassName().substring(1);
        System.out.println("launched " + splash.getClass().getSimpleName() + ", reached " + reached);
        return reached;
    }

    @Test
    public void logInStoresTheSessionAndOpensMain() {
        // The account the server already knows, so the reply carries a real session.
        LoginActivity login = loginWith(StandIn.PHONE, StandIn.PASSWORD);
        // The log-in reply arrives asynchronously; the screen finishing marks that it has been
        // handled.
        StandIn.await(() -> login.isFinishing());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertNotEquals(0, base.getInt("userId", 0));
        assertEquals(StandIn.PHONE, base.getString("userName", null));
        String token = base.getString("token", "");
        assertTrue(token.length() > 0);
        assertFalse("the password the server returns is not stored", base.getAll().containsValue(StandIn.PASSWORD));
        // String.valueOf turns a null log message into "null" instead of throwing.
        assertTrue("the session is not logged", ShadowLog.getLogs().stream().noneMatch(l -> String.valueOf(l.msg).contains(token)));
    }

    /**
     * Toasts accumulate within a test, so the asynchronous refusals are awaited by count: the
     * empty-password toast is first, the wrong password second, the unreachable server third.
     */
    @Test
    public void logInRefusals() {
        // An empty password is refused before any request, so the toast is checked without
        // waiting.
        loginWith(StandIn.PHONE, "");
        assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());

        LoginActivity wrong = loginWith(StandIn.PHONE, "Wrong123");
        StandIn.await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // A refused log-in keeps the screen open and stores no session.
        assertTrue(!wrong.isFinishing() && base.getInt("userId", 0) == 0);

        LoginActivity offline = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Nothing is expected to listen on port 1, so the log-in request fails to connect and
        // yields the network toast.
        offline.url = "http://localhost:1/";
        ((EditText) offline.findViewById(R.id.shouji)).setText(StandIn.PHONE);
        ((EditText) offline.findViewById(R.id.denglu)).setText(StandIn.PASSWORD);
        offline.findViewById(R.id.ddd).performClick();
        StandIn.await(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("请检查您的网络", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns as soon as the click has run, without waiting, so each caller waits for its own
     * outcome.
     */
    private LoginActivity loginWith(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.shouji)).setText(phone);
        ((EditText) login.findViewById(R.id.denglu)).setText(password);
        login.findViewById(R.id.ddd).performClick();
        return login;
    }

    @Test
    public void accountShowsUserAndLogoutClosesEverything() {
        // url is stored too, so the account screen has a server address when it starts.
        base.edit().putInt("userId", 3).putString("userName", StandIn.PHONE).putString("url", StandIn.BASE).commit();
        // Opened first so the test can see that logging out also finishes screens other than the
        // account screen.
        Activity earlier = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TagActivity tag = Robolectric.buildActivity(TagActivity.class).setup().get();
        assertEquals(StandIn.PHONE, ((android.widget.TextView) tag.findViewById(R.id.phonetext)).getText().toString());

        tag.findViewById(R.id.tui).performClick();
        // Both screens finishing shows logout closes every open screen, not just its own.
        assertTrue(earlier.isFinishing() && tag.isFinishing());
        assertEquals(0, base.getInt("userId", 0));
        assertEquals(LoginActivity.class.getName(), shadowOf(tag).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Tests the device list, the live view with its alarm list, and the alarm detail against the
 * server StandIn starts. Sessions come from a real log-in over plain HTTP through StandIn and are
 * written into the "base" preferences before a screen is built, because the screens read them when
 * they start. The device-list tests check its rows and the intent it sends to the live view, and
 * that it logs out when the server reports a changed password or a log-in elsewhere. The live-view
 * tests first fetch an EZUIKit token for the same account and pass it in the "access" extra, as
 * the device list does. The alarm-list tests page, refresh and recycle rows of an XListView whose
 * adapter adds two rows to the alarms.
 */
package com.example.zhuwd.suda_vedio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.example.zhuwd.suda_vedio.Xlist.XListView;
import com.ezvizuikit.open.EZUIKit;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;

import okhttp3.OkHttpClient;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The device list, live view, alarm list and alarm detail. */
@RunWith(RobolectricTestRunner.class)
public class CameraScreensTest {
    /**
     * The device the server lists first for the known account; rows, extras and titles are
     * compared with it.
     */
    private static final String SERIAL = "C12345678";

    @Rule
    public final StandIn.Server server = new StandIn.Server();

    /** Stores a session as the log-in screen does. */
    private static void storeSession(JSONObject user) throws Exception {
        // url points the screens at the server; userId and token are taken from the session_user
        // object that StandIn.login returns.
        RuntimeEnvironment.getApplication().getSharedPreferences("base", Context.MODE_PRIVATE).edit()
                .putString("url", StandIn.BASE).putInt("userId", user.getInt("id"))
                .putString("token", user.getString("token")).commit();
    }

    /** Stores a session and opens the device list. */
    private MainActivity deviceList(JSONObject user) throws Exception {
        // Must come before buildActivity, since setup() starts the screen's requests with whatever
        // session is stored.
        storeSession(user);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Waits for the given toast, then checks the logout it should come with: userId cleared,
     * screen finishing, log-in screen started.
     */
    private static void assertLoggedOut(MainActivity main, String toast) {
        StandIn.await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, main.getSharedPreferences("base", 0).getInt("userId", 0));
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deviceListShowsTheCamerasAndOpensOne() throws Exception {
        MainActivity main = deviceList(StandIn.login(StandIn.PHONE, StandIn.PASSWORD));
        ListView list = main.findViewById(R.id.listjk);
        // The adapter is only set once the device reply has arrived.
        StandIn.await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("设备：" + SERIAL, ((TextView) row.findViewById(R.id.jkbacksbh)).getText().toString());

        // A row click starts the live view with the row's serial in "sbh", channel 1 in "sbtd" and
        // the token in "access".
        list.performItemClick(row, 0, 0);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(MplayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(SERIAL, play.getStringExtra("sbh"));
        assertEquals(1, play.getIntExtra("sbtd", 0));
        assertNotNull(play.getStringExtra("access"));
    }

    @Test
    public void deviceListLogsOutWhenThePasswordChanged() throws Exception {
        // A freshly registered account is used, so changing its password leaves the shared test
        // account intact.
        String phone = StandIn.register("Abc12345");
        JSONObject user = StandIn.login(phone, "Abc12345");
        StandIn.verifyRegisteredPhone(phone);
        // Changes the password on the server after the phone check, which makes the session taken
        // just before it stale.
        StandIn.http("POST", "mobileUserUpload/forgetPwdWX", StandIn.encrypted("pwd", "Abc54321", "userName", phone));
        assertLoggedOut(deviceList(user), "密码已变更，请重新登录");
    }

    @Test
    public void deviceListLogsOutAfterALogInElsewhere() throws Exception {
        String phone = StandIn.register("Abc12345");
        JSONObject user = StandIn.login(phone, "Abc12345");
        // A second log-in with the same account replaces the session that deviceList is about to
        // store.
        StandIn.login(phone, "Abc12345");
        assertLoggedOut(deviceList(user), "您的账户在别处登录，请重新登录。");
    }

    @Test
    public void deviceListToastsARefusedAccessTokenAndKeepsItsRows() throws Exception {
        storeSession(StandIn.login(StandIn.PHONE, StandIn.PASSWORD));
        // Created only: onResume would send a second round of requests, whose late reply could refill the list.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        ListView list = main.findViewById(R.id.listjk);
        StandIn.await(() -> list.getAdapter() != null);
        // Replaced after the first list has loaded, so loadCameraList's next request carries a
        // token the server never issued.
        main.accesstoken = "not-issued";
        main.loadCameraList();
        StandIn.await(() -> "accessToken过期或异常".equals(ShadowToast.getTextOfLatestToast()));
        // A row still opens the live view, showing the refused token left the loaded rows in
        // place.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(MplayActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Logs in, then asks for the camera token with the session's userId and token as query
     * parameters, and returns data.ysyUserToken from the reply.
     */
    private static String ezvizToken() throws Exception {
        JSONObject user = StandIn.login(StandIn.PHONE, StandIn.PASSWORD);
        return new JSONObject(StandIn.http("POST", "mobileMember/getUserYSYToken?userId=" + user.getInt("id")
                + "&token=" + user.getString("token"), null)).getJSONObject("data").getString("ysyUserToken");
    }

    private static MplayActivity liveView(String token) {
        return liveView(token, SERIAL);
    }

    private static MplayActivity liveView(String token, String serial) {
        // The same three extras the device list sends.
        Intent intent = new Intent().putExtra("access", token).putExtra("sbh", serial).putExtra("sbtd", 1);
        return Robolectric.buildActivity(MplayActivity.class, intent).setup().get();
    }

    /**
     * Reads through the shadow which drawable resource the play/pause button shows, so it can be
     * compared with R.drawable ids.
     */
    private static int shownIcon(Activity a) {
        return shadowOf(((ImageView) a.findViewById(R.id.passvedco)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void liveViewPlaysPausesGoesFullScreenAndHidesItsControls() throws Exception {
        MplayActivity play = liveView(ezvizToken());
        // The title is built from the serial and the "sbtd" channel: "设备:" + C12345678 + "—1".
        assertEquals("设备:" + SERIAL + "—1", ((TextView) play.findViewById(R.id.namedss)).getText().toString());
        assertEquals(View.GONE, play.findViewById(R.id.errorplay).getVisibility());
        // The first click pauses and shows the play icon; the second resumes and shows the pause
        // icon again.
        play.findViewById(R.id.passvedco).performClick();
        assertEquals(R.drawable.jz_play_normal, shownIcon(play));
        play.findViewById(R.id.passvedco).performClick();
        assertEquals(R.drawable.jz_pause_normal, shownIcon(play));
        play.findViewById(R.id.shauccc).performClick();
        assertEquals(View.GONE, play.findViewById(R.id.errorplay).getVisibility());
        play.findViewById(R.id.fullscreens).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, play.getRequestedOrientation());
        // With the SDK's token cleared, the next play attempt fails, which must show the error
        // layout.
        EZUIKit.setAccessToken("");
        play.findViewById(R.id.shauccc).performClick();
        assertEquals("a failed play shows the error layout", View.VISIBLE, play.findViewById(R.id.errorplay).getVisibility());

        // The controls hide on their own after a delay, so the test waits for that instead of
        // asserting at once.
        StandIn.await(() -> play.findViewById(R.id.passvedco).getVisibility() == View.GONE);
        assertEquals(View.GONE, play.findViewById(R.id.fullscreens).getVisibility());
        // Tapping the player brings the controls back.
        play.findViewById(R.id.player_ui).performClick();
        assertEquals(View.VISIBLE, play.findViewById(R.id.passvedco).getVisibility());
        play.findViewById(R.id.fanseeejkzb).performClick();
        assertTrue(play.isFinishing());
    }

    @Test
    public void alarmListPagesRefreshesAndOpensAnAlarm() throws Exception {
        MplayActivity play = liveView(ezvizToken());
        XListView list = play.findViewById(R.id.listjb);
        StandIn.await(() -> list.getAdapter() != null);
        // Five alarms on the first page plus the list's two added rows, the last of which is the
        // footer.
        assertEquals(5 + 2, list.getAdapter().getCount());

        // The footer's first child takes the click that loads the next page.
        View footer = ((android.view.ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
        footer.performClick();
        // The second page brings two more alarms, seven in all; the next load-more finds nothing
        // and toasts.
        StandIn.await(() -> list.getAdapter().getCount() == 7 + 2);
        footer.performClick();
        StandIn.await(() -> "没有更多数据啦！".equals(ShadowToast.getTextOfLatestToast()));

        long t = SystemClock.uptimeMillis();
        // A drag down from y 10 to y 500 in steps of 50 pixels, so the list sees a continuous pull
        // long enough to refresh.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 50; y <= 500; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 550, MotionEvent.ACTION_UP, 50, 500, 0));
        // The refresh reloads only the first page, back to five alarms.
        StandIn.await(() -> list.getAdapter().getCount() == 5 + 2);

        // Position 1 is the first alarm, because position 0 is one of the list's added rows.
        list.performItemClick(null, 1, 1);
        Intent detail = shadowOf(play).getNextStartedActivity();
        assertEquals(BjTabActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(SERIAL, detail.getStringExtra("bjsbs"));
        // The time is passed as epoch milliseconds in a string, 13 digits for present-day dates.
        assertEquals(13, detail.getStringExtra("bjtimes").length());
        assertTrue(detail.getStringExtra("bjimgs").startsWith("http://"));
    }

    @Test
    public void alarmListSurvivesRefusedAndFailedPages() throws Exception {
        // With a refused token the alarm list stays hidden; loading more must still end in the
        // no-more-data toast.
        MplayActivity refused = liveView("not-issued");
        XListView list = refused.findViewById(R.id.listjb);
        StandIn.await(() -> list.getVisibility() == View.GONE);
        refused.onLoadMore();
        StandIn.await(() -> "没有更多数据啦！".equals(ShadowToast.getTextOfLatestToast()));

        String token = ezvizToken();
        // Every request made through OkHttpUtils now throws IOException before reaching the
        // network.
        OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(chain -> {
            throw new IOException("offline");
        }).build());
        MplayActivity failed = liveView(token);
        // Restores the forwarding client, so only the requests made while building the screen fail
        // and the load-more below reaches the server.
        StandIn.start();
        failed.onLoadMore();
        StandIn.await(() -> failed.data != null && failed.data.size() == 2);
    }

    @Test
    public void alarmRowOfAnUnlistedTypeDropsTheRecycledLabel() throws Exception {
        // This device's alarms include a type the row adapter has no label for.
        XListView list = liveView(ezvizToken(), "D87654321").findViewById(R.id.listjb);
        StandIn.await(() -> list.getAdapter() != null);
        View row = list.getAdapter().getView(2, null, list);
        TextView type = row.findViewById(R.id.bjlx);
        assertEquals("遮挡报警结束", type.getText().toString());
        // Reusing the row of a labelled alarm for position 1 must clear the label, not leave the
        // old text.
        list.getAdapter().getView(1, row, list);
        assertEquals("", type.getText().toString());
    }

    @Test
    public void alarmDetailShowsTypeTimeDeviceAndPicture() {
        // Type 10002 is expected to show the label asserted below; the time string is epoch
        // milliseconds.
        Intent intent = new Intent().putExtra("bjimgs", StandIn.BASE + "api/lapp/alarm/pic/" + SERIAL + "/0.png")
                .putExtra("bjsbs", SERIAL).putExtra("bjlxs", 10002).putExtra("bjtimes", "1500000000123");
        BjTabActivity tab = Robolectric.buildActivity(BjTabActivity.class, intent).setup().get();
        assertEquals("移动侦测报警", ((TextView) tab.findViewById(R.id.fsgy)).getText().toString());
        // 1500000000123 ms is 2017-07-14 02:40:00.123 UTC; the shown time is local, so the date
        // may be the 13th or 14th and the hour and tens of minutes vary, while the milliseconds
        // are not shown.
        assertTrue(((TextView) tab.findViewById(R.id.sjfsgy)).getText().toString().matches("2017-07-1[34] \\d\\d:\\d0:00"));
        assertEquals("来自:" + SERIAL, ((TextView) tab.findViewById(R.id.laizi)).getText().toString());
        ImageView picture = tab.findViewById(R.id.bjimgtab);
        // The picture is fetched from the server after start, so the test waits for the drawable.
        StandIn.await(() -> picture.getDrawable() != null);
    }
}

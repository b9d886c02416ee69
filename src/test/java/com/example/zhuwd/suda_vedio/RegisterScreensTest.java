/*
 * Tests the two-step registration, RegisterActivity and then PasswodeActivity, and the two-step
 * forgotten password, ChanggeWordActivity and then PassSizeActivity. The first steps are reached
 * through the log-in screen's links; the second steps get the phone in the "iPhone" extra. Captcha
 * and SMS codes are read back from the server log through StandIn.logged, keyed by captcha session
 * or phone. New phone numbers from StandIn.newPhone keep registrations apart from those of other
 * tests, while the forgotten-password flow uses the account the server already knows. The second
 * steps require the server to hold a verified phone, which the tests set up over HTTP with
 * StandIn.verifyNewPhone or verifyRegisteredPhone.
 */
package com.example.zhuwd.suda_vedio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Registration (phone, then password) and the forgotten password (phone, then new password). */
@RunWith(RobolectricTestRunner.class)
public class RegisterScreensTest {

    @Rule
    public final StandIn.Server server = new StandIn.Server();

    /** Opens a screen the way the log-in screen does, by its link. */
    private <T extends Activity> T fromLogin(Class<T> screen, int link) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(link).performClick();
        return Robolectric.buildActivity(screen, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Opens the captcha dialog, waits for its picture, enters captcha and submits it. */
    private Dialog submitCaptcha(RegisterActivity reg, String captcha) {
        // Opens the captcha dialog and starts fetching its picture; the reply to that request sets
        // sessionCookie.
        reg.findViewById(R.id.getcode).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        StandIn.await(() -> ReflectionHelpers.getField(reg, "sessionCookie") != null);
        // The cookie has the form "name=value"; split("=")[1] keeps the value, e.g. "k=v1" gives
        // "v1", which is what the server logs the captcha under.
        String session = ReflectionHelpers.<String>getField(reg, "sessionCookie").split("=")[1];
        ((TextView) dialog.findViewById(R.id.codetext)).setText(captcha != null ? captcha : StandIn.logged("captcha " + session));
        dialog.findViewById(R.id.codebaocunccc).performClick();
        return dialog;
    }

    @Test
    public void registerPhoneSendsCodeCountsDownAndOpensPasswordStep() {
        RegisterActivity reg = fromLogin(RegisterActivity.class, R.id.zhuce);
        String phone = StandIn.newPhone();
        type(reg, R.id.phone, phone);
        Dialog dialog = submitCaptcha(reg, null);
        // The SMS-sent toast comes from an asynchronous reply, so it is awaited.
        StandIn.await(() -> "手机验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, reg.findViewById(R.id.getcode).getVisibility());
        assertEquals(false, dialog.isShowing());
        // The countdown runs on the main looper, so advancing its clock by one second shows the
        // first tick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("验证码已发送60秒", text(reg, R.id.now));
        // 61 more seconds run the countdown past zero, which hides it and shows the get-code
        // button again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.GONE, reg.findViewById(R.id.now).getVisibility());
        assertEquals(View.VISIBLE, reg.findViewById(R.id.getcode).getVisibility());

        // The SMS code is the one the server logged for this phone.
        type(reg, R.id.code, StandIn.logged("sms " + phone));
        reg.findViewById(R.id.mext).performClick();
        StandIn.await(reg::isFinishing);
        // The second step receives the phone in "iPhone".
        Intent next = next(reg);
        assertEquals(PasswodeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(phone, next.getStringExtra("iPhone"));
    }

    @Test
    public void registerPhoneRefusals() {
        RegisterActivity reg = fromLogin(RegisterActivity.class, R.id.zhuce);
        // A seven-digit number is refused before any dialog or request.
        type(reg, R.id.phone, "1380000");
        reg.findViewById(R.id.getcode).performClick();
        assertEquals("请输入完整电话号码", ShadowToast.getTextOfLatestToast());

        type(reg, R.id.phone, StandIn.newPhone());
        // A two-character captcha is refused by the screen itself, so the toast is checked without
        // waiting.
        Dialog dialog = submitCaptcha(reg, "12");
        assertEquals("请填写完整的信息", ShadowToast.getTextOfLatestToast());
        ((TextView) dialog.findViewById(R.id.codetext)).setText("abcd");
        dialog.findViewById(R.id.codebaocunccc).performClick();
        StandIn.await(() -> "图形验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        // Five digits are refused locally; six digits go to the server, which refuses "000000".
        type(reg, R.id.code, "12345");
        reg.findViewById(R.id.mext).performClick();
        assertEquals("请输入完整验证码", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.code, "000000");
        reg.findViewById(R.id.mext).performClick();
        StandIn.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // No next screen was started after any refusal.
        assertEquals(null, next(reg));
    }

    @Test
    public void captchaStepFailuresCloseTheLoadingDialogAndTellTheUser() {
        // Catches exceptions thrown on any thread, such as the network callbacks, which would
        // otherwise only surface as a crash.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            RegisterActivity reg = fromLogin(RegisterActivity.class, R.id.zhuce);
            reg.url = StandIn.BASE + "gone/";   // each request gets a 404 without a cookie
            type(reg, R.id.phone, StandIn.newPhone());
            reg.findViewById(R.id.getcode).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The client that fetches the captcha picture; waiting for it to go idle ensures that
            // request has failed before the code is submitted.
            OkHttpClient pictures = ReflectionHelpers.getField(reg, "mOkHttpClient");
            StandIn.await(() -> pictures.dispatcher().runningCallsCount() == 0);
            ((TextView) dialog.findViewById(R.id.codetext)).setText("1234");
            dialog.findViewById(R.id.codebaocunccc).performClick();
            StandIn.await(() -> "请检查您的网络".equals(ShadowToast.getTextOfLatestToast()));
            // A failure must also close the loading dialog.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(List.of(), crashes);
        } finally {
            // Restored in finally so a failing assertion cannot leave the catching handler for
            // later tests.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /**
     * Builds a second step directly with the phone extra; the tests do the first step's
     * server-side verification over HTTP instead.
     */
    private <T extends Activity> T withPhone(Class<T> screen, String phone) {
        Robolectric.buildActivity(LoginActivity.class).setup();
        return Robolectric.buildActivity(screen, new Intent().putExtra("iPhone", phone)).setup().get();
    }

    @Test
    public void registerPasswordCreatesTheUserAndReturnsToLogIn() throws Exception {
        String phone = StandIn.newPhone();
        // The password step only succeeds for a phone the server has already verified.
        StandIn.verifyNewPhone(phone);
        PasswodeActivity pw = withPhone(PasswodeActivity.class, phone);
        type(pw, R.id.password5, "Qwe12345");
        type(pw, R.id.password1, "Qwe12345");
        pw.findViewById(R.id.mext1).performClick();
        StandIn.await(pw::isFinishing);
        assertEquals("用户注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), next(pw).getComponent().getClassName());
        // Logging in with the new password proves the server created the account.
        assertEquals(phone, StandIn.login(phone, "Qwe12345").getString("userName"));
    }

    @Test
    public void passwordRefusals() {
        PasswodeActivity pw = withPhone(PasswodeActivity.class, StandIn.newPhone());
        type(pw, R.id.password5, "Qwe12345");
        // Mismatched passwords are refused first.
        type(pw, R.id.password1, "Qwe12346");
        pw.findViewById(R.id.mext1).performClick();
        assertEquals("您两次填写的密码不相符", ShadowToast.getTextOfLatestToast());
        // No capital letter, and below an underscore, both fail the same character rule.
        type(pw, R.id.password5, "qwe12345");
        type(pw, R.id.password1, "qwe12345");
        pw.findViewById(R.id.mext1).performClick();
        assertEquals("密码必须包含数字,大写字母,小写字母,不允许使用特殊字符", ShadowToast.getTextOfLatestToast());
        type(pw, R.id.password5, "Qwe_12345");
        type(pw, R.id.password1, "Qwe_12345");
        pw.findViewById(R.id.mext1).performClick();
        assertEquals("密码必须包含数字,大写字母,小写字母,不允许使用特殊字符", ShadowToast.getTextOfLatestToast());

        // A valid pair passes the local checks, but the phone was never verified, so the server
        // refuses; the three earlier toasts were shown synchronously, hence the wait for the
        // fourth.
        type(pw, R.id.password5, "Qwe12345");
        type(pw, R.id.password1, "Qwe12345");
        pw.findViewById(R.id.mext1).performClick();
        StandIn.await(() -> ShadowToast.shownToastCount() == 4);
        assertEquals("请先验证手机号", ShadowToast.getTextOfLatestToast());
        assertEquals(null, next(pw));
    }

    @Test
    public void forgotPhoneSendsCodeAndOpensNewPasswordStep() {
        ChanggeWordActivity cw = fromLogin(ChanggeWordActivity.class, R.id.wangji);
        // The forgotten-password flow needs a phone the server already knows.
        type(cw, R.id.phone1, StandIn.PHONE);
        cw.findViewById(R.id.getcode1).performClick();
        StandIn.await(() -> "验证码已发至您的手机请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, cw.findViewById(R.id.getcode1).getVisibility());
        // The countdown label replaces the get-code button while the code is valid.
        assertEquals(View.VISIBLE, cw.findViewById(R.id.now1).getVisibility());

        type(cw, R.id.code1, StandIn.logged("sms " + StandIn.PHONE));
        cw.findViewById(R.id.mext2).performClick();
        StandIn.await(cw::isFinishing);
        assertEquals(PassSizeActivity.class.getName(), next(cw).getComponent().getClassName());
    }

    @Test
    public void forgotPhoneRefusals() {
        ChanggeWordActivity cw = fromLogin(ChanggeWordActivity.class, R.id.wangji);
        type(cw, R.id.phone1, "");
        cw.findViewById(R.id.getcode1).performClick();
        assertEquals("请输入您的电话号码", ShadowToast.getTextOfLatestToast());
        // A fresh number is unknown to the server, so the code is refused and the button stays
        // usable.
        type(cw, R.id.phone1, StandIn.newPhone());
        cw.findViewById(R.id.getcode1).performClick();
        StandIn.await(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, cw.findViewById(R.id.getcode1).getVisibility());
        // An empty code is refused locally.
        type(cw, R.id.code1, "");
        cw.findViewById(R.id.mext2).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newPasswordIsSetAndTheSessionCleared() throws Exception {
        String phone = StandIn.register("Old12345");
        // The new-password step requires a verified registered phone.
        StandIn.verifyRegisteredPhone(phone);
        PassSizeActivity ps = withPhone(PassSizeActivity.class, phone);
        // A stored userId that the password change must clear.
        ps.getSharedPreferences("base", 0).edit().putInt("userId", 5).commit();
        type(ps, R.id.password8, "New12345");
        type(ps, R.id.password7, "New12345");
        ps.findViewById(R.id.mext8).performClick();
        StandIn.await(ps::isFinishing);
        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ps.getSharedPreferences("base", 0).getInt("userId", 0));
        assertEquals(LoginActivity.class.getName(), next(ps).getComponent().getClassName());
        // Logging in with the new password proves the server changed it.
        assertEquals(phone, StandIn.login(phone, "New12345").getString("userName"));
    }

    @Test
    public void newPasswordRefusals() {
        PassSizeActivity ps = withPhone(PassSizeActivity.class, StandIn.newPhone());
        // With only one field filled the step is refused as incomplete.
        type(ps, R.id.password8, "New12345");
        ps.findViewById(R.id.mext8).performClick();
        assertEquals("请填写完整的信息", ShadowToast.getTextOfLatestToast());
        type(ps, R.id.password7, "New12346");
        ps.findViewById(R.id.mext8).performClick();
        assertEquals("您两次填写的密码不相符", ShadowToast.getTextOfLatestToast());
        type(ps, R.id.password8, "new12345");
        type(ps, R.id.password7, "new12345");
        ps.findViewById(R.id.mext8).performClick();
        assertEquals("密码必须包含数字,大写字母,小写字母,不允许使用特殊字符", ShadowToast.getTextOfLatestToast());
        type(ps, R.id.password8, "New12345");
        type(ps, R.id.password7, "New12345");
        // Valid passwords for an unregistered phone are refused by the server, and the loading
        // dialog must be closed afterwards.
        ps.findViewById(R.id.mext8).performClick();
        StandIn.await(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}

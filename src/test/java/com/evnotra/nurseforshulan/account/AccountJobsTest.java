/*
 * Drives each account flow end to end under Robolectric: a test builds a real activity, types into
 * its views, clicks, and follows the intent it starts. Robolectric only records started
 * activities, so each next screen is built by hand from that intent. Every network call goes to
 * StubServer, and the Ui helpers block on StubServer.waitFor until a toast or a new screen
 * appears. code() reads the verification code the server issued, so no test has to know it in
 * advance, and CacheUtil is read afterwards to check what a login stored.
 */
package com.evnotra.nurseforshulan.account;

import static com.evnotra.nurseforshulan.account.Ui.click;
import static com.evnotra.nurseforshulan.account.Ui.clickForScreen;
import static com.evnotra.nurseforshulan.account.Ui.clickForToast;
import static com.evnotra.nurseforshulan.account.Ui.code;
import static com.evnotra.nurseforshulan.account.Ui.nextScreen;
import static com.evnotra.nurseforshulan.account.Ui.text;
import static com.evnotra.nurseforshulan.account.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BundleMobilePhoneActivity;
import com.evnotra.nurseforshulan.activity.CheckVerificationPwActivity;
import com.evnotra.nurseforshulan.activity.ForciblySetNewPasswordActivity;
import com.evnotra.nurseforshulan.activity.HomeMeActivity0;
import com.evnotra.nurseforshulan.activity.LoginPasswordActivity;
import com.evnotra.nurseforshulan.activity.MainActivity;
import com.evnotra.nurseforshulan.activity.RegisterActivity;
import com.evnotra.nurseforshulan.activity.RegisterSetPasswordActivity;
import com.evnotra.nurseforshulan.activity.WebViewActivity;
import com.evnotra.nurseforshulan.personal_center.activity.CreditActivity;
import com.evnotra.nurseforshulan.personal_center.activity.SealDealActivity;
import com.evnotra.nurseforshulan.personal_center.activity.SettingActivity;
import com.evnotra.nurseforshulan.testing.LoginHelper;
import com.evnotra.nurseforshulan.testing.StubServer;
import com.evnotra.nurseforshulan.utils.CacheUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** One test per account job, through the app's own screens and the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Before every test StubServer is started and then reset, so no test leans on what an earlier
     * one registered or sent.
     */
    @Before
    public void setUp() throws Exception {
        StubServer.start();
        StubServer.reset();
    }

    @Test
    public void passwordLoginCachesTheNurseAndOpensTheHome() throws Exception {
        LoginPasswordActivity login = Robolectric.buildActivity(LoginPasswordActivity.class).setup().get();
        clickForScreen(login, R.id.tv_zhucexieyi, SealDealActivity.class);
        Intent web = clickForScreen(login, R.id.btn_appAcount, WebViewActivity.class);
        // The webUrl extra is the host plus a fixed path, and fetching that path as well proves
        // the page is served, not just that the URL was formed.
        assertEquals(StubServer.host() + "/introPage/page/hospitalApplyCooperation.html", web.getStringExtra("webUrl"));
        assertTrue(StubServer.fetch("/introPage/page/hospitalApplyCooperation.html").contains("<h3>医院申请合作</h3>"));

        type(login, R.id.edt_mobile, "13800000001");
        type(login, R.id.edt_password, "123456");
        click(login, R.id.btn_login);
        // The login answer arrives asynchronously, so the test blocks until CacheUtil reports a
        // logged-in state before it looks for the next screen.
        StubServer.waitFor(CacheUtil::getLoginState);
        // Advances the paused main looper by 600 ms, so any main-thread task delayed up to that
        // long after the login has run before nextScreen looks for MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent home = nextScreen(login, MainActivity.class);
        // The home intent carries passwordFlag "0" and the typed password. The cache holds user
        // 1001 in hospital 1 under the typed phone, and the standalone token equals the one inside
        // the cached user.
        assertEquals("0", home.getStringExtra("passwordFlag"));
        assertEquals("123456", home.getStringExtra("password"));
        assertEquals("1001", CacheUtil.getUserId());
        assertEquals("1", CacheUtil.getHospitalId());
        assertEquals("13800000001", CacheUtil.getUserAccountt());
        assertEquals(CacheUtil.getUserInfo().getToken(), CacheUtil.getToken());
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginFromThePointsMallOpensTheSignedMallUrl() {
        Intent intent = new Intent().putExtra("sign", "1");
        LoginPasswordActivity login = Robolectric.buildActivity(LoginPasswordActivity.class, intent).setup().get();
        type(login, R.id.edt_mobile, "13800000002");
        type(login, R.id.edt_password, "654321");
        Intent mall = clickForScreen(login, R.id.btn_login, CreditActivity.class);
        String url = mall.getStringExtra("url");
        // The URL must begin with the mall page on the StubServer host followed by a query. It
        // must carry uid=1002 and a sign parameter, whose value goes unchecked; each failure
        // message is the URL itself.
        assertTrue(url, url.startsWith(StubServer.host() + "/files/me_points_mall.html?"));
        assertTrue(url, url.contains("uid=1002") && url.contains("sign="));
        assertEquals("#FEFEFE", mall.getStringExtra("navColor"));
        assertEquals("#424242", mall.getStringExtra("titleColor"));
    }

    @Test
    public void registerSendsAndChecksTheCodeThenAsksForThePassword() throws Exception {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        clickForScreen(reg, R.id.tv_zhucexieyi, SealDealActivity.class);
        // Seven digits are refused before any code is sent, while the eleven-digit number below is
        // accepted.
        type(reg, R.id.edit_mobile, "1390000");
        assertEquals("手机号格式不正确，请重新输入", clickForToast(reg, R.id.btn_send_verifycode));

        type(reg, R.id.edit_mobile, "13900000009");
        assertEquals("验证码已发送", clickForToast(reg, R.id.btn_send_verifycode));
        // After a send, the button stays disabled and its label ends in the seconds suffix while
        // the countdown runs.
        assertFalse("the countdown holds the button", reg.findViewById(R.id.btn_send_verifycode).isEnabled());
        assertTrue(text(reg, R.id.btn_send_verifycode).endsWith("秒"));

        // code() fetches the code StubServer issued for this number, so the exact value is typed.
        type(reg, R.id.edit_verify_code, code("13900000009"));
        Intent next = clickForScreen(reg, R.id.btn_register, RegisterSetPasswordActivity.class);
        // The verified phone reaches the password step under the extra key mobieNo.
        assertEquals("13900000009", next.getStringExtra("mobieNo"));
    }

    @Test
    public void registeredPhoneIsSentToThePasswordLogin() throws Exception {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(reg, R.id.edit_mobile, "13800000001");
        // The toast text is ignored here; clickForToast only makes sure the send has answered
        // before the code is read.
        clickForToast(reg, R.id.btn_send_verifycode);
        type(reg, R.id.edit_verify_code, code("13800000001"));
        // A phone that already has an account goes back to the password login with a toast, and
        // the phone rides along in mobieNo.
        Intent login = clickForScreen(reg, R.id.btn_register, LoginPasswordActivity.class);
        assertEquals("该手机号已注册，请直接登录", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("13800000001", login.getStringExtra("mobieNo"));
    }

    @Test
    public void newAccountIsCreatedAndLogsIn() throws Exception {
        LoginPasswordActivity login = Robolectric.buildActivity(LoginPasswordActivity.class).setup().get();
        Intent register = clickForScreen(login, R.id.tv_register, RegisterActivity.class);
        // Each step is built from the intent the previous screen started, so extras pass on
        // exactly as the app sent them.
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, register).setup().get();
        type(reg, R.id.edit_mobile, "13900000008");
        clickForToast(reg, R.id.btn_send_verifycode);
        type(reg, R.id.edit_verify_code, code("13900000008"));
        Intent step2 = clickForScreen(reg, R.id.btn_register, RegisterSetPasswordActivity.class);

        RegisterSetPasswordActivity set = Robolectric.buildActivity(RegisterSetPasswordActivity.class, step2).setup().get();
        assertEquals("注册", text(set, R.id.btn_register));
        type(set, R.id.edt_user_name, "陈新");
        type(set, R.id.edt_password1, "nurse2024");
        type(set, R.id.edt_password2, "nurse2024");
        Intent again = clickForScreen(set, R.id.btn_register, LoginPasswordActivity.class);
        assertEquals("13900000008", again.getStringExtra("mobieNo"));

        // Logs in with the new credentials through LoginHelper.as, and the cached user's name must
        // then be the one typed on the password step.
        LoginHelper.as("13900000008", "nurse2024");
        assertEquals("陈新", CacheUtil.getUserInfo().getName());
    }

    /** The me tab → 设置 → 重置密码, as the logged-in nurse taps them. */
    private static CheckVerificationPwActivity resetFromTheMeTab() {
        // Each tap only records an intent, so every screen is built by hand from it: rl_3 on the
        // me tab opens SettingActivity, whose reset link opens the code check.
        HomeMeActivity0 me = Robolectric.buildActivity(HomeMeActivity0.class).setup().get();
        Intent setting = clickForScreen(me, R.id.rl_3, SettingActivity.class);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, setting).setup().get();
        Intent reset = clickForScreen(settings, R.id.tv_reset_password, CheckVerificationPwActivity.class);
        return Robolectric.buildActivity(CheckVerificationPwActivity.class, reset).setup().get();
    }

    @Test
    public void resetPasswordByCodeToTheCachedPhone() throws Exception {
        LoginHelper.as("13800000002", "654321");
        CheckVerificationPwActivity check = resetFromTheMeTab();
        // The cached phone is shown masked, keeping its first three and last four digits:
        // 13800000002 becomes 138****0002.
        assertEquals("当前手机号：138****0002", text(check, R.id.tv_phone));
        assertEquals("验证码已发送", clickForToast(check, R.id.btn_send_verify_code));
        type(check, R.id.et_verify_code, code("13800000002"));
        Intent setNew = clickForScreen(check, R.id.btn_login, ForciblySetNewPasswordActivity.class);
        assertEquals("13800000002", setNew.getStringExtra("mobieNo"));

        ForciblySetNewPasswordActivity set = Robolectric.buildActivity(ForciblySetNewPasswordActivity.class, setNew).setup().get();
        type(set, R.id.edt_password1, "newpass88");
        type(set, R.id.edt_password2, "newpass88");
        // Confirming a matching new password returns to the password login.
        clickForScreen(set, R.id.btn_confirm, LoginPasswordActivity.class);

        // The login flag is set to false first, and LoginHelper.as then runs for the same phone
        // with newpass88.
        CacheUtil.saveLoginState(false);
        LoginHelper.as("13800000002", "newpass88");
    }

    @Test
    public void noCachedPhoneLeadsToBindingAPhoneThenANewPassword() throws Exception {
        // N0004 signs in by account name rather than by phone, so the check screen has no cached
        // phone to send a code to.
        LoginHelper.as("N0004", "123456");
        CheckVerificationPwActivity check = resetFromTheMeTab();
        // No click here: the check screen starts BundleMobilePhoneActivity on its own, and
        // nextScreen only waits for that start.
        Intent bindIntent = nextScreen(check, BundleMobilePhoneActivity.class);

        BundleMobilePhoneActivity bind = Robolectric.buildActivity(BundleMobilePhoneActivity.class, bindIntent).setup().get();
        type(bind, R.id.mobileEdit, "13900000004");
        assertEquals("验证码已发送", clickForToast(bind, R.id.sendVerifyCodeBtn));
        type(bind, R.id.verifyCodeEdit, code("13900000004"));
        Intent setNew = clickForScreen(bind, R.id.loginBtn, ForciblySetNewPasswordActivity.class);
        assertEquals("13900000004", setNew.getStringExtra("mobieNo"));

        CacheUtil.saveLoginState(false);
        // After binding, the new phone with the old password 123456 logs in as user 1004, so the
        // bound number now leads to that account.
        LoginHelper.as("13900000004", "123456");
        assertEquals("1004", CacheUtil.getUserId());
    }
}

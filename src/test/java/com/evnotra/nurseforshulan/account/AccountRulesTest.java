/*
 * Checks the limits and failure branches of the account screens against StubServer, using the same
 * Ui helpers as the job tests. The login counts wrong passwords and blocks after the fifth, and
 * code checks reject wrong codes. The password step enforces length and mix rules before the
 * server asks for a verified phone, binding refuses a phone held by another account, and a server
 * failure after login ends in a toast. Two helpers read Robolectric state directly: one waits for
 * the alert dialog, the other scans the main message queue for a queued xUtils HTTP answer.
 */
package com.evnotra.nurseforshulan.account;

import static com.evnotra.nurseforshulan.account.Ui.clickForScreen;
import static com.evnotra.nurseforshulan.account.Ui.clickForToast;
import static com.evnotra.nurseforshulan.account.Ui.code;
import static com.evnotra.nurseforshulan.account.Ui.text;
import static com.evnotra.nurseforshulan.account.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BundleMobilePhoneActivity;
import com.evnotra.nurseforshulan.activity.ForciblySetNewPasswordActivity;
import com.evnotra.nurseforshulan.activity.LoginPasswordActivity;
import com.evnotra.nurseforshulan.activity.RegisterActivity;
import com.evnotra.nurseforshulan.activity.RegisterSetPasswordActivity;
import com.evnotra.nurseforshulan.personal_center.activity.LoginActivity;
import com.evnotra.nurseforshulan.testing.LoginHelper;
import com.evnotra.nurseforshulan.testing.StubServer;
import com.evnotra.nurseforshulan.utils.CacheUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The rules and error paths the account jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        StubServer.reset();
    }

    /** The login's one-button alert, once it shows (the loading dialog shows before it). */
    private static Dialog waitForDialog() {
        // Waiting only for some showing dialog could return the loading one; requiring the
        // dialog_positive view picks out the alert.
        StubServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void fiveWrongPasswordsLockTheLoginUntilACodeIsChecked() throws Exception {
        LoginPasswordActivity login = Robolectric.buildActivity(LoginPasswordActivity.class).setup().get();
        // An empty account and an empty password each get their own toast before any request is
        // made.
        assertEquals("请输入账号", clickForToast(login, R.id.btn_login));
        type(login, R.id.edt_mobile, "13800000001");
        assertEquals("请输入密码", clickForToast(login, R.id.btn_login));
        // Four wrong tries count the remaining attempts down from 4 to 1, and each one empties the
        // password field; the fifth wrong try raises a dialog instead of a toast.
        for (int left = 4; left > 0; left--) {
            type(login, R.id.edt_password, "wrong1");
            assertEquals("密码错误，还可以尝试" + left + "次", clickForToast(login, R.id.btn_login));
            assertEquals("", text(login, R.id.edt_password));
        }
        type(login, R.id.edt_password, "wrong1");
        Ui.click(login, R.id.btn_login);
        waitForDialog().dismiss();
        // the right password no longer opens the account
        type(login, R.id.edt_password, "123456");
        Ui.click(login, R.id.btn_login);
        // With the lock in place, even the correct password raises the same kind of dialog, and
        // CacheUtil stays logged out.
        Dialog lock = waitForDialog();
        assertFalse(CacheUtil.getLoginState());

        // The dialog's positive button opens LoginActivity with flag="flag". Passing a code check
        // there leads to ForciblySetNewPasswordActivity, and the test ends with LoginHelper.as on
        // the original password.
        lock.findViewById(R.id.dialog_positive).performClick();
        Intent byCode = Ui.nextScreen(login, LoginActivity.class);
        assertEquals("flag", byCode.getStringExtra("flag"));
        LoginActivity verify = Robolectric.buildActivity(LoginActivity.class, byCode).setup().get();
        type(verify, R.id.edt_mobile, "13800000001");
        assertEquals("验证码已发送", clickForToast(verify, R.id.btn_send_verify_code));
        type(verify, R.id.edt_verify_code, code("13800000001"));
        clickForScreen(verify, R.id.btn_next, ForciblySetNewPasswordActivity.class);
        LoginHelper.as("13800000001", "123456");
    }

    @Test
    public void aWrongCodeKeepsTheNurseOnTheScreenAndClearsIt() throws Exception {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(reg, R.id.edit_mobile, "13900000007");
        clickForToast(reg, R.id.btn_send_verifycode);
        // The wrong code always differs from the issued one: if the server issued 000000 the test
        // types 000001, otherwise it types 000000.
        String wrong = code("13900000007").equals("000000") ? "000001" : "000000";
        type(reg, R.id.edit_verify_code, wrong);
        assertEquals("验证码错误", clickForToast(reg, R.id.btn_register));
        // The code field is emptied and no activity was started, so the nurse stays on the
        // registration screen.
        assertEquals("", text(reg, R.id.edit_verify_code));
        assertNull(shadowOf(reg).getNextStartedActivity());
    }

    @Test
    public void newPasswordRulesAreToastedAndTheServerWantsAVerifiedPhone() {
        // mobieNo is handed in directly with no code check before it, so this phone has never been
        // verified.
        Intent intent = new Intent().putExtra("mobieNo", "13900000003");
        RegisterSetPasswordActivity set = Robolectric.buildActivity(RegisterSetPasswordActivity.class, intent).setup().get();
        // The name comes first: while it is empty, no password rule is reached.
        assertEquals("请输入姓名", clickForToast(set, R.id.btn_register));
        type(set, R.id.edt_user_name, "陈新");
        // Each row breaks exactly one rule. abc123 and abc124 are both valid but differ, ab12 has
        // 4 characters, the long one has 21 (one over 20), and the last two hold only letters or
        // only digits.
        String[][] faults = {
                {"abc123", "abc124", "两次密码不一致"},
                {"ab12", "ab12", "密码长度必须为6-20位"},
                {"abcdefghij0123456789x", "abcdefghij0123456789x", "密码长度必须为6-20位"},
                {"abcdefgh", "abcdefgh", "您的密码必须包含字母和数字！"},
                {"12345678", "12345678", "您的密码必须包含字母和数字！"},
        };
        for (String[] f : faults) {
            type(set, R.id.edt_password1, f[0]);
            type(set, R.id.edt_password2, f[1]);
            assertEquals(f[2], clickForToast(set, R.id.btn_register));
        }
        // a well-formed password, but the phone never passed a code
        type(set, R.id.edt_password1, "nurse2024");
        type(set, R.id.edt_password2, "nurse2024");
        assertEquals("请先验证手机号", clickForToast(set, R.id.btn_register));
    }

    @Test
    public void aPhoneOfAnotherNurseIsNotBoundAndACallerGetsTheBoundPhone() throws Exception {
        LoginHelper.as("N0004", "123456");
        // With flag="flag" the screen finishes with a result instead of starting another, as the
        // asserts at the end check.
        Intent intent = new Intent().putExtra("flag", "flag");
        BundleMobilePhoneActivity bind = Robolectric.buildActivity(BundleMobilePhoneActivity.class, intent).setup().get();
        type(bind, R.id.mobileEdit, "13800000001");
        clickForToast(bind, R.id.sendVerifyCodeBtn);
        type(bind, R.id.verifyCodeEdit, code("13800000001"));
        // A verified phone that already belongs to another account is refused with a toast and is
        // not bound.
        assertEquals("该手机号已绑定其他账号", clickForToast(bind, R.id.loginBtn));

        type(bind, R.id.mobileEdit, "13900000006");
        clickForToast(bind, R.id.sendVerifyCodeBtn);
        type(bind, R.id.verifyCodeEdit, code("13900000006"));
        Ui.click(bind, R.id.loginBtn);
        StubServer.waitFor(bind::isFinishing);
        // On success the screen finishes with result code 6 and the bound phone in the mobile
        // extra.
        assertEquals(6, shadowOf(bind).getResultCode());
        assertEquals("13900000006", shadowOf(bind).getResultIntent().getStringExtra("mobile"));
    }

    /** True once an answer of the back end waits on the main thread (it runs at the next idle). */
    private static boolean answerQueued() {
        // MessageQueue keeps its pending messages as a linked list, from mMessages through each
        // next. Walking it while holding the queue's own lock keeps a thread posting into the
        // queue from changing the list mid-walk.
        MessageQueue queue = Looper.getMainLooper().getQueue();
        synchronized (queue) {
            for (Message m = ReflectionHelpers.getField(queue, "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
                // xUtils delivers its answers through a callback whose class name starts with
                // org.xutils.http.HttpTask, so any such callback counts as a queued answer.
                if (m.getCallback() != null && m.getCallback().getClass().getName().startsWith("org.xutils.http.HttpTask")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aPointsMallUrlThatFailsAfterTheLoginIsToasted() throws Exception {
        Intent mall = new Intent().putExtra("sign", "1");
        LoginPasswordActivity login = Robolectric.buildActivity(LoginPasswordActivity.class, mall).setup().get();
        type(login, R.id.edt_mobile, "13800000002");
        type(login, R.id.edt_password, "654321");
        Ui.click(login, R.id.btn_login);
        // Polls up to 1000 times at 10 ms, about 10 s, until the login answer sits on the main
        // queue but has not yet run.
        for (int i = 0; i < 1000 && !answerQueued(); i++) {
            Thread.sleep(10);
        }
        StubServer.stop();                                   // down before the mall url is asked
        // The toast count is read after the stop; once the queued login answer runs, its follow-up
        // mall request fails and a toast must follow.
        int before = ShadowToast.shownToastCount();
        StubServer.waitFor(() -> ShadowToast.shownToastCount() > before);
        // The login itself stays in effect, yet no screen was started.
        assertTrue(CacheUtil.getLoginState());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}

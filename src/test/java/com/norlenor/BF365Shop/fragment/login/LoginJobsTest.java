package com.norlenor.BF365Shop.fragment.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.norlenor.BF365Shop.MainActivity;
import com.norlenor.BF365Shop.R;
import com.norlenor.BF365Shop.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import testing.AppDriver;

/** Logging in, accounts and passwords, from the program's start against the server's replacement. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    private final AppDriver driver = new AppDriver();

    @Before
    public void seed() {
        AppDriver.startServer();
    }

    private static Fragment shown(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private static String stored(String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences("userDetails", Context.MODE_PRIVATE).getString(key, null);
    }

    private Activity openLanding(int optionId) throws Exception {
        Activity login = driver.launch(4000);
        assertTrue(login instanceof LoginActivity);
        login.findViewById(optionId).performClick();
        driver.run(800);
        return login;
    }

    private void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void accountAndPasswordLoginOpensTheMainScreenWithTheServersSession() throws Exception {
        Activity login = openLanding(R.id.loginOption);
        assertTrue(shown(login) instanceof LoginFragment);
        assertFalse(login.findViewById(R.id.loginButton).isEnabled());
        type(login, R.id.accountInput, "  amyowner ");
        type(login, R.id.passwordInput, "amy12345 ");
        login.findViewById(R.id.loginButton).performClick();
        Activity next = driver.run(4000);
        assertTrue(String.valueOf(next), next instanceof MainActivity);
        assertEquals("1001", stored("uid"));
        assertEquals("amyowner", stored("username"));
        assertNotNull(stored("tokenKey"));
        assertFalse("seed-token-amy".equals(stored("tokenKey")));
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        Activity login = openLanding(R.id.loginOption);
        type(login, R.id.accountInput, "amyowner");
        type(login, R.id.passwordInput, "wrong-one");
        login.findViewById(R.id.loginButton).performClick();
        assertTrue(driver.run(3000) instanceof LoginActivity);
        assertEquals("Incorrect username or password", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(login) instanceof LoginFragment);
        assertTrue(login.findViewById(R.id.loginButton).isEnabled());
    }

    /** Fetches a token from the server's human-check page, as the page's script would pass it on. */
    static String issuedHumanCheckToken() throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:8980/app/turnstile/v1/").openStream()) {
            Matcher m = Pattern.compile("var token='([^']+)'").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertTrue(m.find());
            return m.group(1);
        }
    }

    /** Hands the token to the human-check dialog through its JavaScript interface, as the page does. */
    void passHumanCheck() throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("human-check dialog", dialog);
        assertTrue(dialog.isShowing());
        WebView web = dialog.findViewById(R.id.webViewTurnstile);
        Object bridge = shadowOf(web).getJavascriptInterface("AndroidInterface");
        java.lang.reflect.Method m = bridge.getClass().getMethod("onTokenReceived", String.class);
        m.setAccessible(true);
        m.invoke(bridge, issuedHumanCheckToken());
        driver.run(2000);
    }

    @Test
    public void forgotPasswordSendsTheResetMailForAValidEmailOnly() throws Exception {
        Activity login = openLanding(R.id.loginOption);
        login.findViewById(R.id.forgotPasswordLink).performClick();
        driver.run(800);
        assertTrue(shown(login) instanceof ResetPasswordFragment);
        type(login, R.id.phoneInput, "abc@");
        assertFalse(login.findViewById(R.id.submitButton).isEnabled());
        type(login, R.id.phoneInput, "amy@example.com");
        assertTrue(login.findViewById(R.id.submitButton).isEnabled());
        login.findViewById(R.id.submitButton).performClick();
        driver.run(3000);
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(login.getString(app.res.StringIds.resetPasswordDialogTitle), shadowOf(dialog).getTitle().toString());
    }

    static Object storeField(String name) throws Exception {
        java.lang.reflect.Field db = server.Server.class.getDeclaredField("db");
        db.setAccessible(true);
        Object store = db.get(null);
        java.lang.reflect.Field field = store.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(store);
    }

    /** The code the server's SMS stand-in sent to the phone ("HK 91234567"). */
    @SuppressWarnings("unchecked")
    static String smsCode(String phone) throws Exception {
        String[] sent = ((java.util.Map<String, String[]>) storeField("smsCodes")).get(phone);
        assertNotNull("no SMS code for " + phone, sent);
        return sent[0];
    }

    private Activity toCodeScreen(String phone) throws Exception {
        Activity login = openLanding(R.id.signInButton);
        assertTrue(shown(login) instanceof PhoneNumberFragment);
        type(login, R.id.etUserName, phone);
        assertTrue(login.findViewById(R.id.btnLogin).isEnabled());
        login.findViewById(R.id.btnLogin).performClick();
        driver.run(500);
        passHumanCheck();
        assertTrue(shown(login) instanceof VerificationCodeFragment);
        return login;
    }

    @Test
    public void phoneAndSmsCodeLoginSignsInWithTheCodeTheServerSent() throws Exception {
        Activity login = toCodeScreen("91234567");
        type(login, R.id.codeInput, smsCode("HK 91234567"));
        Activity next = driver.run(4000);
        assertTrue(String.valueOf(next), next instanceof MainActivity);
        assertEquals("1001", stored("uid"));
    }

    @Test
    public void wrongSmsCodeIsRefusedAndTheFieldCleared() throws Exception {
        Activity login = toCodeScreen("91234567");
        type(login, R.id.codeInput, "000000"); // the server's random code is another one (odds 1 in a million)
        assertTrue(driver.run(3000) instanceof LoginActivity);
        assertEquals("Incorrect verification code", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) login.findViewById(R.id.codeInput)).getText().toString());
    }

    @Test
    public void phoneAndPasswordLoginOnTheVerificationScreen() throws Exception {
        Activity login = toCodeScreen("91234567");
        login.findViewById(R.id.switchMethodText).performClick();
        driver.run(300);
        type(login, R.id.passwordInput, "amy12345");
        assertTrue(login.findViewById(R.id.nextButton).isEnabled());
        login.findViewById(R.id.nextButton).performClick();
        Activity next = driver.run(4000);
        assertTrue(String.valueOf(next), next instanceof MainActivity);
        assertEquals("1001", stored("uid"));
    }

    @Test
    public void invalidPhoneNumbersKeepTheButtonDisabled() throws Exception {
        Activity login = openLanding(R.id.signInButton);
        for (String phone : new String[]{"12345", "8529123456", ""}) {
            type(login, R.id.etUserName, phone);
            assertFalse(phone, login.findViewById(R.id.btnLogin).isEnabled());
        }
    }

    @Test
    public void logoutFromTheAccountTabForgetsTheSessionAndReturnsToLogin() throws Exception {
        AppDriver.logInAs("seed-token-amy", "1001", "amyowner");
        Activity main = driver.launch(5000);
        main.findViewById(R.id.navShopInfo).performClick();
        driver.run(1500);
        main.findViewById(R.id.logoutButton).performClick();
        driver.run(300);
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Log out of this account?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Activity next = driver.run(3000);
        assertTrue(String.valueOf(next), next instanceof LoginActivity);
        assertEquals(null, stored("tokenKey"));
    }

    @Test
    public void aTokenTheServerRefusesForcesALogoutThroughItsDialog() throws Exception {
        AppDriver.logInAs("revoked-token", "1001", "amyowner");
        Activity main = driver.launch(5000);
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("Logged out", shadowOf(dialog).getTitle().toString());
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Activity next = driver.run(3000);
        assertTrue(String.valueOf(next), next instanceof LoginActivity);
        assertEquals(null, stored("tokenKey"));
    }
}

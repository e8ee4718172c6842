package com.norlenor.BF365Shop.fragment.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.norlenor.BF365Shop.MainActivity;
import com.norlenor.BF365Shop.R;
import com.google.gson.JsonObject;
import com.norlenor.BF365Shop.activity.ForgetPasswordActivity;
import com.norlenor.BF365Shop.activity.LoginActivity;
import com.norlenor.BF365Shop.activity.ResetPasswordActivity;
import com.norlenor.BF365Shop.activity.ResetPasswordSuccessActivity;
import com.norlenor.BF365Shop.activity.applink.AppLinkActivity;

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
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import testing.AppDriver;

/** Logging in, accounts and passwords, from the program's start against the server's replacement. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own driver and
     * no launched activity carries over between tests.
     */
    private final AppDriver driver = new AppDriver();

    @Before
    public void seed() {
        // Restarting the server before each test gives every test the same seeded data; the
        // assertions rely on uid 1001 with username amyowner and password amy12345.
        AppDriver.startServer();
    }

    /**
     * Returns whatever fragment sits in fragmentContainer at this moment; the cast throws
     * ClassCastException if the activity is not a FragmentActivity.
     */
    private static Fragment shown(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /**
     * Reads what the app keeps in the private userDetails preferences. Null means the key was
     * never written or was removed, which the logout tests use to prove the token is gone.
     */
    private static String stored(String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences("userDetails", Context.MODE_PRIVATE).getString(key, null);
    }

    /**
     * No session is seeded in this class's setup, so launching must land on the login activity.
     * One landing option is then clicked and the fragment switch gets 800 ms to settle.
     */
    private Activity openLanding(int optionId) throws Exception {
        Activity login = driver.launch(4000);
        assertTrue(login instanceof LoginActivity);
        login.findViewById(optionId).performClick();
        driver.run(800);
        return login;
    }

    /**
     * setText fires the field's text watchers as typing would, so a button's enabled state can be
     * checked right after this call.
     */
    private void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void accountAndPasswordLoginOpensTheMainScreenWithTheServersSession() throws Exception {
        Activity login = openLanding(R.id.loginOption);
        assertTrue(shown(login) instanceof LoginFragment);
        // With both fields empty the login button starts disabled.
        assertFalse(login.findViewById(R.id.loginButton).isEnabled());
        // The spaces around the account and after the password must not break the login: the
        // server still accepts it, and the stored username comes back as the bare amyowner.
        type(login, R.id.accountInput, "  amyowner ");
        type(login, R.id.passwordInput, "amy12345 ");
        login.findViewById(R.id.loginButton).performClick();
        Activity next = driver.run(4000);
        assertTrue(String.valueOf(next), next instanceof MainActivity);
        assertEquals("1001", stored("uid"));
        assertEquals("amyowner", stored("username"));
        // The token must be a new one issued by this login, not the seeded seed-token-amy.
        assertNotNull(stored("tokenKey"));
        assertFalse("seed-token-amy".equals(stored("tokenKey")));
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        Activity login = openLanding(R.id.loginOption);
        type(login, R.id.accountInput, "amyowner");
        type(login, R.id.passwordInput, "wrong-one");
        login.findViewById(R.id.loginButton).performClick();
        // A refused login keeps the login activity and the login fragment in front, and turns the
        // button back on so the user can try again.
        assertTrue(driver.run(3000) instanceof LoginActivity);
        assertEquals("Incorrect username or password", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(login) instanceof LoginFragment);
        assertTrue(login.findViewById(R.id.loginButton).isEnabled());
    }

    /** Fetches a token from the server's human-check page, as the page's script would pass it on. */
    static String issuedHumanCheckToken() throws Exception {
        // Reads the whole page and takes the first single-quoted value assigned to var token; if
        // the page holds no such line, the assertion fails the test.
        try (InputStream in = new URL("http://127.0.0.1:8980/app/turnstile/v1/").openStream()) {
            Matcher m = Pattern.compile("var token='([^']+)'").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertTrue(m.find());
            return m.group(1);
        }
    }

    /** Hands the token to the human-check dialog through its JavaScript interface, as the page does. */
    void passHumanCheck() throws Exception {
        passHumanCheck(issuedHumanCheckToken());
    }

    /**
     * Uses the latest dialog, which must be the human-check dialog and still showing, and calls
     * onTokenReceived on the object registered as AndroidInterface in its WebView. The call goes
     * through reflection because the bridge's class is not known here, and the 2 s run lets the
     * request the app sends with the token complete.
     */
    void passHumanCheck(String token) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("human-check dialog", dialog);
        assertTrue(dialog.isShowing());
        WebView web = dialog.findViewById(R.id.webViewTurnstile);
        Object bridge = shadowOf(web).getJavascriptInterface("AndroidInterface");
        java.lang.reflect.Method m = bridge.getClass().getMethod("onTokenReceived", String.class);
        // setAccessible lets the call succeed even when the bridge's class is not public.
        m.setAccessible(true);
        m.invoke(bridge, token);
        driver.run(2000);
    }

    @Test
    public void forgotPasswordSendsTheResetMailForAValidEmailOnly() throws Exception {
        Activity login = openLanding(R.id.loginOption);
        login.findViewById(R.id.forgotPasswordLink).performClick();
        driver.run(800);
        assertTrue(shown(login) instanceof ResetPasswordFragment);
        // An address with nothing after the @ keeps submit disabled; a full address turns it on.
        type(login, R.id.phoneInput, "abc@");
        assertFalse(login.findViewById(R.id.submitButton).isEnabled());
        type(login, R.id.phoneInput, "amy@example.com");
        assertTrue(login.findViewById(R.id.submitButton).isEnabled());
        login.findViewById(R.id.submitButton).performClick();
        driver.run(3000);
        // Success shows as an alert dialog whose title is the reset dialog's string resource.
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(login.getString(app.res.StringIds.resetPasswordDialogTitle), shadowOf(dialog).getTitle().toString());
    }

    /**
     * Reads a field of the server's in-memory store by its exact declared name; a renamed field
     * throws NoSuchFieldException and fails the calling test.
     */
    static Object storeField(String name) throws Exception {
        Object store = AppDriver.store();
        java.lang.reflect.Field field = store.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(store);
    }

    /** The code the server's SMS stand-in sent to the phone ("HK 91234567"). */
    @SuppressWarnings("unchecked")
    static String smsCode(String phone) throws Exception {
        // The map is keyed by the phone with its region prefix, so digits typed as 91234567 are
        // looked up as HK 91234567; the first array element is returned as the code.
        String[] sent = ((java.util.Map<String, String[]>) storeField("smsCodes")).get(phone);
        assertNotNull("no SMS code for " + phone, sent);
        return sent[0];
    }

    /**
     * The steps must run in this order: the phone option, a number that enables the button, the
     * send, and then the human check. Only after the token is handed over does the app show the
     * code fragment, which the last assertion requires.
     */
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
        // No button is clicked: filling the code field alone makes the app submit the code.
        type(login, R.id.codeInput, smsCode("HK 91234567"));
        Activity next = driver.run(4000);
        assertTrue(String.valueOf(next), next instanceof MainActivity);
        assertEquals("1001", stored("uid"));
    }

    @Test
    public void wrongSmsCodeIsRefusedAndTheFieldCleared() throws Exception {
        Activity login = toCodeScreen("91234567");
        // Six zeros serve only as a code the server is almost surely not holding.
        type(login, R.id.codeInput, "000000"); // the server's random code is another one (odds 1 in a million)
        assertTrue(driver.run(3000) instanceof LoginActivity);
        assertEquals("Incorrect verification code", ShadowToast.getTextOfLatestToast());
        // After a refusal the code field is emptied, so the next try starts from a blank field.
        assertEquals("", ((EditText) login.findViewById(R.id.codeInput)).getText().toString());
    }

    @Test
    public void phoneAndPasswordLoginOnTheVerificationScreen() throws Exception {
        Activity login = toCodeScreen("91234567");
        // Switches the code screen to password entry. The password is checked for the account that
        // owns this phone, which is uid 1001.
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
        // A number that is too short, a ten-digit number and an empty field each must leave the
        // button disabled.
        for (String phone : new String[]{"12345", "8529123456", ""}) {
            type(login, R.id.etUserName, phone);
            assertFalse(phone, login.findViewById(R.id.btnLogin).isEnabled());
        }
    }

    @Test
    public void logoutFromTheAccountTabForgetsTheSessionAndReturnsToLogin() throws Exception {
        // Writes a session before launching, so the app opens the main screen instead of login.
        AppDriver.logInAs("seed-token-amy", "1001", "amyowner");
        Activity main = driver.launch(5000);
        main.findViewById(R.id.navShopInfo).performClick();
        driver.run(1500);
        main.findViewById(R.id.logoutButton).performClick();
        driver.run(300);
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Log out of this account?", shadowOf(dialog).getMessage().toString());
        // Confirming the dialog must both return to login and remove tokenKey from the
        // preferences.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Activity next = driver.run(3000);
        assertTrue(String.valueOf(next), next instanceof LoginActivity);
        assertEquals(null, stored("tokenKey"));
    }

    @Test
    public void aTokenTheServerRefusesForcesALogoutThroughItsDialog() throws Exception {
        // The server refuses this token, so the Logged out dialog appears on its own after launch,
        // without any tap.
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

    /** The server's row of the given table whose key holds the value, or null. */
    static JsonObject serverRow(String table, String key, String value) throws Exception {
        for (JsonObject row : AppDriver.table(table)) {
            // Skips rows that lack the key or hold JSON null. The values are compared as strings,
            // so ids stored as numbers or as strings both match, and the first match is returned.
            if (row.has(key) && !row.get(key).isJsonNull() && value.equals(row.get(key).getAsString())) return row;
        }
        return null;
    }

    @Test
    public void resendAfterTheCountdownAndTheRetryDialogWhenTheSendFails() throws Exception {
        Activity login = toCodeScreen("91234567");
        View resend = login.findViewById(R.id.resendButton);
        // Resend stays hidden while the countdown runs; idling the main looper for 61 s moves past
        // its end without real waiting.
        assertEquals(View.GONE, resend.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.VISIBLE, resend.getVisibility());
        resend.performClick();
        driver.run(300);
        // The server is down when the human check hands on its token: the send gets no reply (999).
        String token = issuedHumanCheckToken();
        server.Server.stop();
        passHumanCheck(token);
        // The server is back before the retry, so the second send can succeed.
        AppDriver.startServer();
        android.app.AlertDialog retry = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(retry.isShowing());
        assertEquals(login.getString(app.res.StringIds.retry_dialog_title), shadowOf(retry).getTitle().toString());
        // Retry brings up the human check again, and after a successful send the resend button is
        // hidden once more.
        retry.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        driver.run(500);
        passHumanCheck();
        assertEquals(View.GONE, resend.getVisibility());
        type(login, R.id.codeInput, smsCode("HK 91234567"));
        Activity next = driver.run(4000);
        assertTrue(String.valueOf(next), next instanceof MainActivity);
    }

    @Test
    public void aCodeLoginOfAnUnknownPhoneCompletesANewAccount() throws Exception {
        // This phone number is not seeded, so after the code the app asks for a profile instead of
        // opening the main screen.
        Activity login = toCodeScreen("62345678");
        type(login, R.id.codeInput, smsCode("HK 62345678"));
        driver.run(3000);
        assertTrue(String.valueOf(shown(login)), shown(login) instanceof ProfileSetupFragment);
        // Submit stays off until the profile fields are filled in.
        assertFalse(login.findViewById(R.id.submitButton).isEnabled());
        type(login, R.id.usernameInput, "newshop1");
        type(login, R.id.passwordInput, "secret12");
        type(login, R.id.emailInput, "new@example.com");
        login.findViewById(R.id.submitButton).performClick();
        Activity next = driver.run(5000);
        assertTrue(String.valueOf(next), next instanceof MainActivity);
        assertEquals("newshop1", stored("username"));
        // The new row is found by its phone. Its uid must equal the uid the app stored, which ties
        // the session to the account just made.
        JsonObject made = serverRow("users", "phone", "62345678");
        assertEquals("newshop1", made.get("username").getAsString());
        assertEquals("secret12", made.get("password").getAsString());
        assertEquals("new@example.com", made.get("email").getAsString());
        assertEquals(made.get("uid").getAsString(), stored("uid"));
    }

    @Test
    public void aCodeLoginOfAnAccountWithoutProfileReclaimsIt() throws Exception {
        // This phone belongs to seeded uid 1003, an account with no profile. Completing the form
        // updates that row instead of adding one, even with the email left out.
        Activity login = toCodeScreen("51234567");
        type(login, R.id.codeInput, smsCode("HK 51234567"));
        driver.run(3000);
        assertTrue(String.valueOf(shown(login)), shown(login) instanceof ProfileSetupFragment);
        type(login, R.id.usernameInput, "reclaim1");
        type(login, R.id.passwordInput, "secret34");
        login.findViewById(R.id.submitButton).performClick();
        Activity next = driver.run(5000);
        assertTrue(String.valueOf(next), next instanceof MainActivity);
        assertEquals("1003", stored("uid"));
        JsonObject user = serverRow("users", "uid", "1003");
        assertEquals("reclaim1", user.get("username").getAsString());
        assertEquals("secret34", user.get("password").getAsString());
    }

    @Test
    public void newAccountRulesMarkTheFieldsLocallyAndTheServersMistakes() throws Exception {
        Activity login = toCodeScreen("62345678");
        type(login, R.id.codeInput, smsCode("HK 62345678"));
        driver.run(3000);
        // All three values break the local rules: a name of digits only, a short password and an
        // incomplete email. Each error line shows, and the null row proves nothing was sent to the
        // server.
        type(login, R.id.usernameInput, "123456");
        type(login, R.id.passwordInput, "abc");
        type(login, R.id.emailInput, "new@");
        login.findViewById(R.id.submitButton).performClick();
        driver.run(1500);
        for (int id : new int[]{R.id.usernameError, R.id.passwordError, R.id.emailError}) {
            assertEquals(View.VISIBLE, login.findViewById(id).getVisibility());
        }
        assertEquals(null, serverRow("users", "phone", "62345678"));
        // Well formed but already taken: the server's mistake code marks the username only.
        type(login, R.id.usernameInput, "amyowner");
        type(login, R.id.passwordInput, "secret12");
        // An empty email passes, so the taken username is the only thing left to fail, and only
        // its error line shows.
        type(login, R.id.emailInput, "");
        login.findViewById(R.id.submitButton).performClick();
        driver.run(3000);
        assertTrue(shown(login) instanceof ProfileSetupFragment);
        assertEquals(login.getString(app.res.StringIds.updateError3),
                ((android.widget.TextView) login.findViewById(R.id.usernameError)).getText().toString());
        assertEquals(View.VISIBLE, login.findViewById(R.id.usernameError).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.passwordError).getVisibility());
        assertEquals(null, serverRow("users", "phone", "62345678"));
    }

    /** Asks the server to mail Amy a reset link and returns the link's hash. */
    private static String mailedResetHash() throws Exception {
        // Calls the forgot-password endpoint directly, then searches resetHashes, which maps each
        // hash to a uid, for the entry whose uid is 1001.
        new URL("http://127.0.0.1:8980/api_v1/public/android/1.0/owner/5.5.1/amy@example.com/forgotpassword").openStream().close();
        @SuppressWarnings("unchecked")
        java.util.Map<String, String> hashes = (java.util.Map<String, String>) storeField("resetHashes");
        // If several hashes map to 1001, whichever the map's iteration yields first is returned.
        for (java.util.Map.Entry<String, String> e : hashes.entrySet()) if (e.getValue().equals("1001")) return e.getKey();
        throw new AssertionError("no reset link mailed");
    }

    private Activity openResetLink(String hash) throws Exception {
        // The view intent is built as a mailed link would arrive, but pinned to AppLinkActivity so
        // no chooser is involved. It must end on the login activity showing the reset fragment.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:8980/jos.php?act=lostpasswd&op=reset&uid=1001&id=" + hash))
                .setClass(RuntimeEnvironment.getApplication(), AppLinkActivity.class);
        Activity login = driver.open(link, 2000);
        assertTrue(String.valueOf(login), login instanceof LoginActivity);
        assertTrue(shown(login) instanceof PasswordResetFragment);
        return login;
    }

    @Test
    public void theEmailedLinkSetsANewPasswordOnceTheConfirmationMatches() throws Exception {
        Activity login = openResetLink(mailedResetHash());
        type(login, R.id.edtPassword, "newpass1");
        // A confirmation that differs shows the confirm error locally and leaves the server's
        // password at amy12345.
        type(login, R.id.edtConfirm, "newpass2");
        login.findViewById(R.id.btnSubmit).performClick();
        driver.run(1500);
        assertEquals(View.VISIBLE, login.findViewById(R.id.txtErrorConfirm).getVisibility());
        assertEquals("amy12345", serverRow("users", "uid", "1001").get("password").getAsString());
        type(login, R.id.edtConfirm, "newpass1");
        login.findViewById(R.id.btnSubmit).performClick();
        driver.run(3000);
        android.app.AlertDialog done = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(login.getString(app.res.StringIds.resetSuccessTitle), shadowOf(done).getTitle().toString());
        done.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        driver.run(800);
        // Confirming the success dialog returns to the landing fragment, where the login option
        // used next is shown.
        assertTrue(shown(login) instanceof LandingFragment);
        // The new password now logs in.
        login.findViewById(R.id.loginOption).performClick();
        driver.run(800);
        type(login, R.id.accountInput, "amyowner");
        type(login, R.id.passwordInput, "newpass1");
        login.findViewById(R.id.loginButton).performClick();
        assertTrue(driver.run(4000) instanceof MainActivity);
    }

    @Test
    public void aResetLinkAlreadyUsedShowsTheInvalidLinkDialog() throws Exception {
        // A hash the server never mailed is refused like a used one: the invalid-link dialog shows
        // and the password is not changed.
        Activity login = openResetLink("zzzzzz");
        type(login, R.id.edtPassword, "newpass1");
        type(login, R.id.edtConfirm, "newpass1");
        login.findViewById(R.id.btnSubmit).performClick();
        driver.run(3000);
        android.app.AlertDialog invalid = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(login.getString(app.res.StringIds.resetErrorTitle), shadowOf(invalid).getTitle().toString());
        assertEquals("amy12345", serverRow("users", "uid", "1001").get("password").getAsString());
    }

    @Test
    public void theLegacyForgetAndResetPasswordScreensWorkWhenStarted() throws Exception {
        Activity forget = driver.open(new Intent(RuntimeEnvironment.getApplication(), ForgetPasswordActivity.class), 1000);
        // The email still matches uid 1001 despite its surrounding spaces, and that uid is passed
        // on to the reset screen as the uid extra.
        type(forget, R.id.email_input, " amy@example.com ");
        forget.findViewById(R.id.reset_btn).performClick();
        Activity reset = driver.run(3000);
        assertTrue(String.valueOf(reset), reset instanceof ResetPasswordActivity);
        assertEquals("1001", reset.getIntent().getStringExtra("uid"));
        // Submitting with empty fields keeps the same activity in front and shows the
        // invalid-password toast.
        reset.findViewById(R.id.reset_btn).performClick();
        assertSame(reset, driver.run(1500));
        assertEquals(reset.getString(app.res.StringIds.invalidPassword), ShadowToast.getTextOfLatestToast());
        type(reset, R.id.new_password, "legacy12");
        type(reset, R.id.confirm_password, "legacy13");
        // A confirmation that differs is refused by the app with a toast, and the server keeps the
        // old password.
        reset.findViewById(R.id.reset_btn).performClick();
        driver.run(1500);
        assertEquals("Password not matched", ShadowToast.getTextOfLatestToast());
        assertEquals("amy12345", serverRow("users", "uid", "1001").get("password").getAsString());
        type(reset, R.id.confirm_password, "legacy12");
        reset.findViewById(R.id.reset_btn).performClick();
        // Only a matching pair reaches the server, which changes the password and opens the
        // success screen.
        Activity done = driver.run(3000);
        assertTrue(String.valueOf(done), done instanceof ResetPasswordSuccessActivity);
        assertEquals("legacy12", serverRow("users", "uid", "1001").get("password").getAsString());
    }
}

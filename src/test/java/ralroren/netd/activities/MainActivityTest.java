/*
 * Drives the launcher activity under Robolectric against the test server. Each test builds a fresh
 * MainActivity with start(), types into the login or forgot-password fields, clicks, and then
 * waits for the resulting intent, field error, toast or dialog. Several helpers share one pattern:
 * click a view, drain the main looper, then look up the fragment that appeared by its tag. A
 * successful login is kept in SessionManager, so a later start redirects straight home. One test
 * swaps the static NetDApplication.deliveryService and restores it in finally, because every later
 * test reads that same field.
 */
package ralroren.netd.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garrinix.carbonupdater.UpdateChecker;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import ralroren.netd.R;
import ralroren.netd.ServerTest;
import ralroren.netd.application.DeliveryService;
import ralroren.netd.application.NetDApplication;
import utils.SessionManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher: login, forgot password, terms and the update check. Logs in as ayse (reads only);
 * the forgot password request is for mehmet.
 */
public class MainActivityTest extends ServerTest {

    private static MainActivity start() {
        // setup() takes the activity through create, start and resume, so its views can be found
        // and clicked as soon as this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void login(MainActivity a, String email, String password) {
        ((EditText) a.findViewById(R.id.login_screen_input_email)).setText(email);
        ((EditText) a.findViewById(R.id.login_screen_input_password)).setText(password);
        // Validation errors can be read right after this click, as
        // emptyOrMalformedEmailShowsValidationError does, while outcomes that depend on the server
        // arrive later and must be waited for.
        a.findViewById(R.id.login_button).performClick();
    }

    /** The shown error line of a TextInputLayout (its last child after the field), or null. */
    private static String errorOf(View layout) {
        ViewGroup group = (ViewGroup) layout;
        // Assumes the field is the layout's first child; with only one child no error view exists,
        // and the count check on the next line returns null.
        View last = group.getChildAt(group.getChildCount() - 1);
        // The visibility check stops an error view that was shown earlier and is now hidden from
        // counting as an error.
        return group.getChildCount() > 1 && last.getVisibility() == View.VISIBLE ? ((TextView) last).getText().toString() : null;
    }

    private static Intent nextStarted(MainActivity a) throws Exception {
        // A one-element array lets the lambda hand out the intent it found, since a lambda cannot
        // assign a local variable.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda keeps the one that
        // ended the wait instead of asking again and getting the next one or null.
        waitFor(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);
        return started[0];
    }

    private static View openLink(MainActivity a, int linkId, String tag) {
        a.findViewById(linkId).performClick();
        // Idling runs the pending fragment transaction, so the fragment can be found by tag on the
        // next line.
        shadowOf(Looper.getMainLooper()).idle();
        return a.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    @Test
    public void seedUserReachesHomeAndNextStartGoesStraightThere() throws Exception {
        MainActivity a = start();
        login(a, "ayse@ornek.com", "sifre123");
        assertEquals(HomePageActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        // The successful login stores the seeded user's id "u-ayse" in the session, which the next
        // start reads.
        assertEquals("u-ayse", new SessionManager(a).getUserId());

        // With a stored session, the redirect and finish happen during setup itself, so the intent
        // can be read at once without waiting.
        MainActivity again = start();
        assertEquals(HomePageActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void wrongPasswordShowsError() throws Exception {
        MainActivity a = start();
        login(a, "ayse@ornek.com", "yanlis");
        View passwordLayout = a.findViewById(R.id.login_screen_password_input_layout);
        waitFor(() -> errorOf(passwordLayout) != null);
        assertEquals(a.getString(R.string.login_error), errorOf(passwordLayout));
        // A null next intent means the failed login started no screen.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void emptyOrMalformedEmailShowsValidationError() {
        MainActivity a = start();
        // The same activity is reused for both inputs, and each email is passed as the assertion
        // message so a failure names the input that broke it.
        for (String email : new String[]{"", "ayse@ornek"}) {
            login(a, email, "sifre123");
            assertEquals(email, a.getString(R.string.email_validation_error), errorOf(a.findViewById(R.id.login_screen_email_input_layout)));
        }
    }

    @Test
    public void emailAndDurationRules() {
        assertTrue(MainActivity.validateEmailText("ayse@ornek.com"));
        // Rejected cases in order: empty, no @, no dot in the domain, empty local part, and a
        // space inside.
        for (String email : new String[]{"", "ayse", "ayse@ornek", "@ornek.com", "ayse ornek@ornek.com"}) {
            assertFalse(email, MainActivity.validateEmailText(email));
        }
        // Durations under an hour give zero-padded mm:ss. From 3600 on an unpadded hour field is
        // added; for example 43325 = 12·3600 + 2·60 + 5 gives "12:02:05".
        assertEquals("00:00", NetDApplication.formatDuration(0));
        assertEquals("01:05", NetDApplication.formatDuration(65));
        assertEquals("59:59", NetDApplication.formatDuration(3599));
        assertEquals("1:00:00", NetDApplication.formatDuration(3600));
        assertEquals("12:02:05", NetDApplication.formatDuration(43325));
    }

    @Test
    public void forgotPasswordChecksTheEmailAndRequestsTheReset() throws Exception {
        MainActivity a = start();
        View page = openLink(a, R.id.login_screen_forget_password, "ForgetPassword");
        // Clicking the upper area closes the page; the null lookup below shows the fragment was
        // removed.
        page.findViewById(R.id.login_screen_upper_layout).performClick();
        assertNull(a.getSupportFragmentManager().findFragmentByTag("ForgetPassword"));

        // Reopening builds a fresh fragment, so the new view is used instead of the earlier one.
        View again = openLink(a, R.id.login_screen_forget_password, "ForgetPassword");
        EditText email = again.findViewById(R.id.login_screen_input_email);
        email.setText("yok@ornek.com");
        again.findViewById(R.id.login_button).performClick();
        // An address the server does not know only produces a toast and starts no screen, so the
        // test waits on the toast text.
        waitFor(() -> "Mail sistemde kayıtlı değil.".equals(ShadowToast.getTextOfLatestToast()));

        email.setText("mehmet@ornek.com");
        again.findViewById(R.id.login_button).performClick();
        // A successful request restarts the launcher activity.
        assertEquals(MainActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        // Reads the subject's record straight from the management API with the app token, to check
        // that the request changed state on the server.
        HttpURLConnection connection = (HttpURLConnection) new URL(a.getString(R.string.management_base_url) + "subjects/u-mehmet").openConnection();
        connection.setRequestProperty("Authorization", NetDApplication.appToken);
        JsonObject mehmet = JsonParser.parseReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        assertTrue(mehmet.get("password_reset_requested").getAsBoolean());
    }

    @Test
    public void forgotPasswordAnswersReachTheUserAfterLeavingTheScreen() throws Exception {
        MainActivity a = start();
        // Each pair holds the email to submit and the toast expected for it.
        String[][] answers = {{"yok@ornek.com", "Mail sistemde kayıtlı değil."}, {"mehmet@ornek.com", "Şifre sıfırlama bağlantısı e-mail adresine gönderildi."}};
        for (String[] answer : answers) {
            View page = openLink(a, R.id.login_screen_forget_password, "ForgetPassword");
            ((EditText) page.findViewById(R.id.login_screen_input_email)).setText(answer[0]);
            // Reset so the latest toast stays null until this round's answer arrives.
            ShadowToast.reset();
            page.findViewById(R.id.login_button).performClick();
            // back to the login screen before the server answers
            page.findViewById(R.id.login_screen_upper_layout).performClick();
            assertNull(a.getSupportFragmentManager().findFragmentByTag("ForgetPassword"));
            // The toast must still appear after the fragment is gone, which shows that the answer
            // is delivered without the closed page.
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(answer[1], ShadowToast.getTextOfLatestToast());
        }
        // The successful round also restarts the launcher, as in the previous test.
        assertEquals(MainActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    @Test
    public void termsStayOpenWhenTheServerRefusesTheAgreement() throws Exception {
        MainActivity a = start();
        // The original service is saved here so finally can put it back for later tests.
        DeliveryService delivery = NetDApplication.deliveryService;
        AtomicInteger answers = new AtomicInteger();
        // Every delivery call now gets a 404, and answers counts the replies that have been
        // handled on the main looper.
        NetDApplication.deliveryService = ProfilePageActivityTest.service(ProfilePageActivityTest.unknownPathUrl(), DeliveryService.class, answers);
        try {
            View page = openLink(a, R.id.login_screen_terms, "TermsAndConditions");
            // Waiting for the single handled reply makes the assertions below see the state after
            // the refusal.
            waitFor(() -> answers.get() == 1);
            // After a refused request the content stays empty, but the page remains open until it
            // is closed by hand.
            assertEquals("", ((TextView) page.findViewById(R.id.tvContent)).getText().toString());
            page.findViewById(R.id.terms_and_conditions_upper_layout).performClick();
            assertNull(a.getSupportFragmentManager().findFragmentByTag("TermsAndConditions"));
        } finally {
            NetDApplication.deliveryService = delivery;
        }
    }

    @Test
    public void termsShowTheAgreementFromTheServer() throws Exception {
        MainActivity a = start();
        View page = openLink(a, R.id.login_screen_terms, "TermsAndConditions");
        TextView content = page.findViewById(R.id.tvContent);
        // The agreement arrives asynchronously, so the test waits until the server's text shows
        // up.
        waitFor(() -> content.getText().toString().contains("Üyelik Sözleşmesi"));
        page.findViewById(R.id.terms_and_conditions_upper_layout).performClick();
        assertNull(a.getSupportFragmentManager().findFragmentByTag("TermsAndConditions"));
    }

    /** Runs the update check of the named config of the server with the activity as listener. */
    private static AlertDialog updateDialog(MainActivity a, String name) throws Exception {
        String url = a.getString(R.string.update_config_url);
        // Keeps the configured URL up to and including its last slash and appends the config name;
        // for example "a/b/c" with "forced" becomes "a/b/forced".
        UpdateChecker.check(a, url.substring(0, url.lastIndexOf('/') + 1) + name, 0, a);
        // Waits for a dialog that is actually showing, not just one that has been created.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void optionalUpdateShowsYesAndNo() throws Exception {
        MainActivity a = start();
        AlertDialog dialog = updateDialog(a, "optional");
        assertEquals(a.getString(R.string.carbon_updater_yes), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(a.getString(R.string.carbon_updater_no), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing the optional dialog leaves the launcher running.
        assertFalse(a.isFinishing());
    }

    @Test
    public void forcedUpdateShowsOnlyUpdateAndItsDismissClosesTheScreen() throws Exception {
        MainActivity a = start();
        AlertDialog dialog = updateDialog(a, "forced");
        assertEquals(a.getString(R.string.carbon_updater_update), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // A forced update hides the negative button, leaving the update button as the only choice.
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        dialog.dismiss();
        // Dismissing the forced dialog finishes the activity, possibly later, so the test waits
        // instead of asserting at once.
        waitFor(a::isFinishing);
    }
}

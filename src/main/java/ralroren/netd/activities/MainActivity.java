/*
 * Acts as launcher and login screen. onCreate first sends an existing session on through
 * SessionManager.checkLogin and finishes. Otherwise it builds the form, wires the login,
 * forgot-password and terms actions, and starts the update check, whose outcome returns through
 * the two UpdateDialogListener methods. A login checks the e-mail format locally, posts the
 * credentials with the app token, stores the returned User in the session and leaves the same way
 * as an existing session.
 */
package ralroren.netd.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garrinix.carbonupdater.UpdateChecker;
import com.garrinix.carbonupdater.UpdateDialogListener;

import ralroren.netd.R;
import ralroren.netd.application.NetDApplication;
import ralroren.netd.fragments.ForgetPasswordFragment;
import ralroren.netd.fragments.TermsAndConditionsFragment;
import ralroren.netd.models.Credentials;
import ralroren.netd.models.User;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.SessionManager;

/**
 * The launcher and login screen. A logged-in session goes on to the home page; otherwise the user
 * logs in here, or opens the forgot password and terms screens over the form.
 */
public class MainActivity extends AppCompatActivity implements UpdateDialogListener {

    private TextInputLayout loginScreenEmailTextInputLayout;
    private TextInputLayout loginScreenPasswordTextInputLayout;
    private TextInputEditText loginEmailInputEditText;
    private TextInputEditText loginPasswordInputEditText;
    private Button loginScreenLoginButton;
    private TextView tvForgetPassword;
    private TextView tvTermsAndConditions;
    private SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        session = new SessionManager(this);
        // Returning before setContentView means a logged-in start inflates no views and never runs
        // the update check.
        if (session.isLoggedIn()) {
            // Straight on to the home page; back from there leaves the app.
            session.checkLogin();
            finish();
            return;
        }

        setContentView(R.layout.activity_main);
        initializeViews();

        // createFromAsset throws a RuntimeException when the font file is not in assets, so these
        // paths must match the packaged files.
        Typeface regularFont = Typeface.createFromAsset(getAssets(), "fonts/pn-regular.otf");
        Typeface semiboldFont = Typeface.createFromAsset(getAssets(), "fonts/pn-semibold-regular.otf");
        loginScreenEmailTextInputLayout.setTypeface(regularFont);
        loginScreenPasswordTextInputLayout.setTypeface(regularFont);
        loginEmailInputEditText.setTypeface(semiboldFont);
        loginPasswordInputEditText.setTypeface(semiboldFont);

        loginScreenLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NetDApplication.hideKeyboard(MainActivity.this, view);
                String email = loginEmailInputEditText.getText().toString();
                // Only the e-mail is checked locally; an empty password is still sent to the
                // server.
                if (!validateEmailText(email)) {
                    loginScreenEmailTextInputLayout.setError(getText(R.string.email_validation_error));
                    return;
                }
                // Both old errors are cleared before a new attempt, since a failed login puts its
                // message under the password field.
                loginScreenEmailTextInputLayout.setError(null);
                loginScreenPasswordTextInputLayout.setError(null);
                login(email, loginPasswordInputEditText.getText().toString());
            }
        });

        tvForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ForgetPasswordFragment forgetPasswordFragment = new ForgetPasswordFragment();
                // The fragment gets the activity before the transaction runs, so it has it when
                // its view is made.
                forgetPasswordFragment.setActivity(MainActivity.this);
                openFragment(forgetPasswordFragment, "ForgetPassword");
            }
        });

        tvTermsAndConditions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TermsAndConditionsFragment termsAndConditionsFragment = new TermsAndConditionsFragment();
                termsAndConditionsFragment.setActivity(MainActivity.this);
                openFragment(termsAndConditionsFragment, "TermsAndConditions");
            }
        });

        // This activity is both the context and the listener, and the result arrives on the main
        // thread.
        UpdateChecker.check(this, getString(R.string.update_config_url), 0, this);
    }

    private void initializeViews() {
        loginScreenEmailTextInputLayout = (TextInputLayout) findViewById(R.id.login_screen_email_input_layout);
        loginScreenPasswordTextInputLayout = (TextInputLayout) findViewById(R.id.login_screen_password_input_layout);
        loginEmailInputEditText = (TextInputEditText) findViewById(R.id.login_screen_input_email);
        loginPasswordInputEditText = (TextInputEditText) findViewById(R.id.login_screen_input_password);
        loginScreenLoginButton = (Button) findViewById(R.id.login_button);
        tvForgetPassword = (TextView) findViewById(R.id.login_screen_forget_password);
        tvTermsAndConditions = (TextView) findViewById(R.id.login_screen_terms);
    }

    /**
     * Shows the fragment over the login form; back (or its header) takes it away again.
     */
    private void openFragment(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.login_screen_fragment_container, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    /**
     * Posts the credentials with the app token as bearer. On success it stores the returned User,
     * sends the user on through checkLogin and finishes this screen. An error status such as a
     * rejection shows the login error under the password field, and a transport failure shows the
     * shared alert dialog.
     */
    private void login(String email, String password) {
        Credentials credentials = new Credentials();
        credentials.email = email;
        credentials.password = password;

        Call<User> call = NetDApplication.managementService.login(credentials, "Bearer " + NetDApplication.appToken);
        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                if (response.isSuccessful()) {
                    session.createLoginSession(response.body());
                    session.checkLogin();
                    finish();
                } else {
                    loginScreenPasswordTextInputLayout.setError(getText(R.string.login_error));
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                Log.e("login", "onFailure: " + t.getMessage());
                NetDApplication.showAlertDialog(MainActivity.this);
            }
        });
    }

    /**
     * The e-mail rule of the login and forgot password screens: a non-empty, well-formed address.
     */
    public static boolean validateEmailText(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    @Override
    public void onUpdateDialogCreated(AlertDialog dialog) {
        // Nothing to show when there is no update, or once the screen has gone on.
        if (dialog != null && !isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void onUpdateDialogDismissed(boolean forceUpdate) {
        // A forced update leaves no way past its dialog but the store.
        if (forceUpdate) {
            // Only this activity is finished; a non-forced update just lets the dismissed dialog
            // go.
            finish();
        }
    }
}

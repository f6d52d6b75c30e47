/*
 * Shows its layout with its own confirm and cancel buttons in place of the dialog's built-in ones.
 * Two text watchers keep the typed password and its confirmation in fields shared with the confirm
 * handler. The confirm button is shown only when the password has at least 4 characters and both
 * fields match. Confirming sends the password with the app bearer token and the session's user id.
 * A successful response schedules a session logout on a handler.
 */
package ralroren.netd;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.preference.DialogPreference;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import ralroren.netd.application.NetDApplication;
import ralroren.netd.models.Credentials;
import ralroren.netd.models.User;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.SessionManager;

/**
 * Preference that opens a password change dialog with its own buttons, sends the new password and
 * logs the user out once the server has stored it.
 */
public class ChangePasswordDialog extends DialogPreference{

    private EditText passwordChangeEditText, passwordChangeConfirmEditText, pin_et;
    private Button positiveBtn, cancelBtn;
    private TextInputLayout newPasswordTextInputLayout, passwordChangeTextInputLayout;
    private SessionManager session;
    /**
     * Both start null and are filled by the watchers; a null confirmation never equals the
     * password, so confirm stays hidden until both fields are typed.
     */
    private String passwordTyped, passwordConfirmationTyped;
    /**
     * Created on the constructing thread's looper; the post-success logout is posted to it.
     */
    private Handler handler;

    public ChangePasswordDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Not persisting keeps the preference from writing any value, so the typed password is
        // never saved to shared preferences.
        setPersistent(false);
        setDialogLayoutResource(R.layout.change_password_dialog);
        AppCompatActivity activity = (AppCompatActivity) context; //<-- This requires the context to be an AppCompatActivity.
        session = new SessionManager(activity);
        handler = new Handler();

    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        builder.setTitle("Şifreni değiştiriyorsun..");
        // Null buttons leave the dialog with no built-in buttons; the layout's own buttons close
        // it and send the request.
        builder.setPositiveButton(null, null);
        builder.setNegativeButton(null, null);
        super.onPrepareDialogBuilder(builder);
    }

    @Override
    protected void onBindDialogView(View view) {
        passwordChangeEditText = (EditText) view.findViewById(R.id.password_change_editText);
        passwordChangeConfirmEditText = (EditText) view.findViewById(R.id.password_confirmation_editText);
        newPasswordTextInputLayout = (TextInputLayout) view.findViewById(R.id.new_password_textInputLayout);
        passwordChangeTextInputLayout = (TextInputLayout) view.findViewById(R.id.change_password_textInputLayout);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which is why both
        // buttons call hideKeyboard before dismissing.
        passwordChangeEditText.requestFocus();
        InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        cancelBtn = (Button) view.findViewById(R.id.pincancel_but);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetDApplication.hideKeyboard(getContext(), v);
                getDialog().dismiss();
            }
        });
        positiveBtn = (Button) view.findViewById(R.id.pinok_but);
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetDApplication.hideKeyboard(getContext(), v);
                // The dialog is dismissed before the request is sent; a failed change is reported
                // with a toast.
                getDialog().dismiss();
                Credentials credentials = new Credentials();
                // The button can only be visible after the watchers saw a match of at least 4
                // characters, so passwordTyped holds the checked value here.
                credentials.password = passwordTyped;
                // The authorization header value is "Bearer " followed by the app token; the user
                // id comes from the stored session.
                Call<User> call = NetDApplication.managementService.updateUser(credentials, "Bearer " + NetDApplication.appToken, session.getUserId());
                call.enqueue(new Callback<User>() {
                    @Override
                    public void onResponse(Call<User> call, Response<User> response) {
                        // onResponse also runs for HTTP error codes: those keep the session and
                        // report the failure.
                        if (!response.isSuccessful()) {
                            Toast.makeText(getContext(), R.string.password_change_error, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Toast.makeText(getContext(), "Şifren başarı ile değiştirildi. Yeni şifren ile login olmalısın!", Toast.LENGTH_SHORT).show();
                        // postDelayed takes milliseconds, so logout runs just after this callback
                        // returns and the success toast has already been shown.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                session.logoutUser();
                            }
                        }, 5);
                    }

                    @Override
                    public void onFailure(Call<User> call, Throwable t) {
                        Toast.makeText(getContext(), R.string.password_change_error, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        passwordChangeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Passwords under 4 characters hide the confirm button; 4 or more show it only if
                // the confirmation field matches.
                if(charSequence.toString().length() < 4) {
                    positiveBtn.setVisibility(View.GONE);
                    newPasswordTextInputLayout.setError(getContext().getText(R.string.password_char_limit));
                } else {
                    // passwordTyped still holds the previous text here, because it is only updated
                    // in afterTextChanged, so the new text in charSequence is compared instead.
                    positiveBtn.setVisibility(charSequence.toString().equals(passwordConfirmationTyped) ? View.VISIBLE : View.GONE);
                    newPasswordTextInputLayout.setError(null);
                    // This hides the confirmation field's error whenever the password reaches 4
                    // characters, whether or not the confirmation matches.
                    passwordChangeTextInputLayout.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after onTextChanged for the same edit, so the confirmation watcher compares
                // against the final password text.
                passwordTyped = editable.toString();
            }
        });
        passwordChangeConfirmEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                passwordConfirmationTyped = charSequence.toString();
                // Example: password "abcd" with confirmation "abc" does not match, so the button
                // hides and the mismatch error shows; typing "d" makes them equal and shows the
                // button.
                if(passwordConfirmationTyped.equals(passwordTyped)) {
                    passwordChangeTextInputLayout.setError(null);
                    passwordChangeTextInputLayout.setErrorEnabled(false);
                    // Without this length check a matching pair such as "abc" and "abc" would show
                    // the button despite the 4 character minimum.
                    if(passwordTyped.length() >= 4) {
                        positiveBtn.setVisibility(View.VISIBLE);
                    }
                } else {
                    positiveBtn.setVisibility(View.GONE);
                    passwordChangeTextInputLayout.setError(getContext().getText(R.string.password_match_error));
                }
            }


            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        super.onBindDialogView(view);
    }


}

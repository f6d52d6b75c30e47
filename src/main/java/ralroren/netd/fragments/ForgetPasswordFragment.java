/*
 * Runs a forgot-password screen: a button reads the typed e-mail, checks it locally, asks the
 * management service whether a subject with that e-mail exists, and only then asks the service to
 * send a reset link. The two requests are chained: checkIfUserExists starts forgetPassword from
 * its success callback when the match count is above zero. A successful reset request restarts the
 * app at its launch activity. All toasts, back navigation and the restart go through the activity
 * given to setActivity, and onCreateView already uses it, so setActivity must be called before the
 * view is created.
 */
package ralroren.netd.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import ralroren.netd.R;
import ralroren.netd.activities.MainActivity;
import ralroren.netd.application.NetDApplication;
import ralroren.netd.models.responseModels.ItemsResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.SessionManager;

public class ForgetPasswordFragment extends Fragment {

    private View loginFragmentView;
    private LinearLayout loginUpperLayout;
    private TextInputLayout loginScreenEmailTextInputLayout;
    private TextInputEditText loginEmailInputEditText;
    private Button loginScreenLoginButton;
    private Typeface regularFont;
    /**
     * Set only through setActivity and never filled in from the fragment's own host, so it stays
     * null until a caller supplies it.
     */
    private AppCompatActivity activity;
    private SessionManager session;
    private String loginEmailText;
    private Gson gson;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        loginFragmentView = inflater.inflate(R.layout.fragment_forget_password_layout, container, false);
        // Must run before any listener or typeface is set below, since the view fields are null
        // until it looks them up.
        initializeViewsOnFragment();
        session = new SessionManager(getAppCompatActivity());
        gson = new Gson();
        // Tapping the upper area acts as a back press and hides the keyboard for the tapped view.
        loginUpperLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAppCompatActivity().onBackPressed();
                NetDApplication.hideKeyboard(v.getContext(), v);
            }
        });

        // Paths are relative to the app's assets folder, and both fonts are loaded again each time
        // the view is created.
        regularFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/pn-regular.otf");
        Typeface semiboldFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/pn-semibold-regular.otf");

        loginScreenEmailTextInputLayout.setTypeface(regularFont);
        loginEmailInputEditText.setTypeface(semiboldFont);

        loginScreenLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NetDApplication.hideKeyboard(getContext(), view);
                loginEmailInputEditText.clearFocus();
                loginScreenLoginButton.requestFocus();
                String loginEmailText = loginEmailInputEditText.getText().toString();
                // An empty field only shows the error here and does not return; the check below is
                // what stops the request. For example, "" shows the error and skips the request,
                // while "abc" shows nothing here and is sent only if validateEmailText accepts it.
                if (loginEmailText.length() <= 0) {
                    loginScreenEmailTextInputLayout.setError(getText(R.string.email_validation_error));
                }
                Log.e("loginScreenLoginButton", "onClick: " + loginEmailText);
                if (loginEmailInputEditText.getText().toString().length() > 0 && MainActivity.validateEmailText(loginEmailInputEditText.getText().toString())) {
                    checkIfUserExists(loginEmailInputEditText.getText().toString());
                }
            }
        });



        // The listener fires when focus is gained and when it is lost; the isFocused test limits
        // the check to losing focus, and an empty field leaves any error as it is.
        loginEmailInputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!loginEmailInputEditText.isFocused() && !loginEmailInputEditText.getText().toString().equals("")) {
                    if (!MainActivity.validateEmailText(loginEmailInputEditText.getText().toString())) {
                        loginScreenEmailTextInputLayout.setError(getText(R.string.email_validation_error));
                    }else {
                        loginScreenEmailTextInputLayout.setError(null);
                        // Clearing the text alone keeps the error area; disabling it also removes
                        // the space the layout reserves for it.
                        loginScreenEmailTextInputLayout.setErrorEnabled(false);
                    }
                }
            }
        });

        return loginFragmentView;
    }

    private void initializeViewsOnFragment() {
        loginUpperLayout = loginFragmentView.findViewById(R.id.login_screen_upper_layout);
        loginScreenEmailTextInputLayout = loginFragmentView.findViewById(R.id.login_screen_email_input_layout);
        loginEmailInputEditText = loginFragmentView.findViewById(R.id.login_screen_input_email);
        loginScreenLoginButton = loginFragmentView.findViewById(R.id.login_button);
    }

    public AppCompatActivity getAppCompatActivity() {
        return activity;
    }
    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * Posts {"email": email} with the app token behind a "Bearer " prefix; a response with a
     * non-success status shows nothing to the user.
     */
    private void forgetPassword(String email) {

        JsonObject jsonRequestBody = new JsonObject();
        jsonRequestBody.addProperty("email", email);

        Call<String> call = NetDApplication.managementService.forgetPassword(jsonRequestBody, "Bearer " + NetDApplication.appToken);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {

                    // The activity, not getContext(): the user may have left this screen already
                    Toast.makeText(getAppCompatActivity(), "Şifre sıfırlama bağlantısı e-mail adresine gönderildi.", Toast.LENGTH_SHORT).show();

                    // Restart the app at its launch activity
                    Intent intent = getAppCompatActivity().getPackageManager().getLaunchIntentForPackage(getAppCompatActivity().getPackageName());
                    // If the launch activity is already in the task, the activities above it, this
                    // screen's host included, are finished rather than stacked under a new copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getAppCompatActivity().startActivity(intent);

                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

                // Runs when the request could not be made or its response could not be read, not
                // for an error status from the server.
                Toast.makeText(getAppCompatActivity(), "Şifre sıfırlama bağlantısı başarısız", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends {"where": {"email": email}} to a full URL made from the management base URL resource
     * plus "subjects/_query", passing the app token without a prefix.
     */
    private void checkIfUserExists(String email) {

        String getUserByEmailActionId = getString(R.string.management_base_url) + "subjects/_query";

        JsonObject jsonRequestBody = new JsonObject();
        JsonObject querySubObject = new JsonObject();
        querySubObject.addProperty("email", email);

        jsonRequestBody.add("where", querySubObject);

        Call<ItemsResponse> call = NetDApplication.managementService.checkUserExists(jsonRequestBody, NetDApplication.appToken, getUserByEmailActionId);

        call.enqueue(new Callback<ItemsResponse>() {


            @Override
            public void onResponse(Call<ItemsResponse> call, Response<ItemsResponse> response) {
                if (response.isSuccessful()) {

                    // The body's data is turned back into a JSON tree so that its "count" field
                    // can be read; this expects data to serialize as an object.
                    JsonElement jsonElement = gson.toJsonTree(response.body().getData());
                    JsonObject jsonObject = jsonElement.getAsJsonObject();

                    int count = jsonObject.get("count").getAsInt();

                    // Zero matches shows a toast and stops here; any other count, for example 1,
                    // goes on to the reset request for the same e-mail.
                    if (count == 0) {
                        Toast.makeText(getAppCompatActivity(), "Mail sistemde kayıtlı değil.", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        forgetPassword(email);
                    }
                }
            }

            @Override
            public void onFailure(Call<ItemsResponse> call, Throwable t) {
                // Logs the cause, then shows the same failure text as a failed reset request, so
                // the user cannot tell which step failed.
                Log.e("onFailure", t.getMessage());
                Toast.makeText(getAppCompatActivity(), "Şifre sıfırlama bağlantısı başarısız", Toast.LENGTH_SHORT).show();
            }
        });

    }

}

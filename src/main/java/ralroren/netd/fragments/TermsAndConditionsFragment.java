/*
 * Shows terms text that is fetched from a config endpoint and displayed as HTML. onCreateView
 * inflates the layout, starts an asynchronous config request and returns the view at once, so the
 * text is filled in later by the callback. A tap on the upper layout goes back through the
 * activity passed to setActivity, so setActivity must be called before that tap can work.
 */
package ralroren.netd.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import ralroren.netd.R;
import ralroren.netd.application.NetDApplication;
import ralroren.netd.models.responseModels.ConfigResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Only the upper layout and the content text view are used after inflation; the other fields hold
 * objects for the callbacks to use.
 */
public class TermsAndConditionsFragment extends Fragment {

    private View termsAndConditionsFragmentView;
    private LinearLayout termsAndConditionsUpperLayout;
    private AppCompatActivity activity;

    private TextView tvContent;
    private Gson gson;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        termsAndConditionsFragmentView = inflater.inflate(R.layout.fragment_terms_conditions_layout, container, false);
        termsAndConditionsUpperLayout = (LinearLayout) termsAndConditionsFragmentView.findViewById(R.id.terms_and_conditions_upper_layout);

        tvContent = (TextView) termsAndConditionsFragmentView.findViewById(R.id.tvContent);

        // The Gson instance turns the response's values back into a JSON tree, so keys can be
        // looked up by name instead of through typed fields.
        gson = new Gson();

        // The basic auth string comes from resources, and enqueue sends the call off the main
        // thread, so onCreateView does not wait for it.
        Call<ConfigResponse> call = NetDApplication.deliveryService.getDynamicText(getString(R.string.android_basic_auth_str));
        call.enqueue(new Callback<ConfigResponse>() {
            @Override
            public void onResponse(Call<ConfigResponse> call, Response<ConfigResponse> response) {
                // Reads values.REGISTER_AGREEMENT_CONTENT.value from the config response and
                // renders it as HTML. An error status or a missing key leaves the text empty.
                if (!response.isSuccessful() || !gson.toJsonTree(response.body().getValues()).getAsJsonObject().has("REGISTER_AGREEMENT_CONTENT")) {
                    return;
                }
                // The value must be a JSON primitive for getAsString to work. Html.fromHtml turns
                // its markup into styled text before it is set on the view.
                tvContent.setText(Html.fromHtml(
                        gson.toJsonTree(response.body().getValues()).getAsJsonObject().get("REGISTER_AGREEMENT_CONTENT").getAsJsonObject().get("value").getAsString()
                ));

                // consumes clicks on the content text
                tvContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }

            @Override
            public void onFailure(Call<ConfigResponse> call, Throwable t) {
                // On a network or parsing failure the error is only logged, and the text view
                // keeps whatever the layout gave it.
                Log.e("onFailure", t.toString());
            }
        });

        // A tap on the upper layout behaves like the back button of the host activity.
        termsAndConditionsUpperLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAppCompatActivity().onBackPressed();
            }
        });

        return termsAndConditionsFragmentView;
    }

    /**
     * The activity is stored here and read by the back-press listener when the layout is tapped.
     */
    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    public AppCompatActivity getAppCompatActivity() {
        return this.activity;
    }
}

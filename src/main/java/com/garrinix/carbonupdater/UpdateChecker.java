/*
 * Fetches the update config JSON through Retrofit and RxJava and delivers the result on the
 * Android main thread. The HTTP call runs on the io scheduler. The parsed config, or the error, is
 * handed to an UpdateConfigSubscriber that holds the UpdateDialogManager and the listener.
 */
package com.garrinix.carbonupdater;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StyleRes;

import java.util.concurrent.Executor;

import okhttp3.HttpUrl;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Url;
import rx.Observable;
import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * The public entry of the update check: fetches the UpdateConfig JSON from the given URL and hands the
 * resulting dialog (or null) to the listener on the main thread.
 */
public final class UpdateChecker {

    interface UpdateConfigService {
        @GET
        Observable<UpdateConfig> getUpdateConfig(@Url String url);
    }

    private UpdateChecker() {
    }

    public static void check(Context context, String updateConfigUrl, @StyleRes int dialogThemeResId, UpdateDialogListener listener) {
        // resolve("/") cuts the config URL down to its scheme, host and port root, because
        // Retrofit needs a base URL ending in "/". HttpUrl.get throws IllegalArgumentException on
        // a malformed URL, before any request starts.
        UpdateConfigService service = new Retrofit.Builder()
                .baseUrl(HttpUrl.get(updateConfigUrl).resolve("/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(UpdateConfigService.class);

        UpdateDialogManager dialogManager = new UpdateDialogManager(context, dialogThemeResId, listener);
        // observeOn moves the result and any error back to the main thread, so the subscriber may
        // build and show dialogs.
        service.getUpdateConfig(updateConfigUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(mainThread())
                .subscribe(new UpdateConfigSubscriber(dialogManager, listener));
    }

    /**
     * Wraps the main Looper's Handler as an Executor, so each scheduled runnable is posted to the
     * UI thread's queue.
     */
    private static Scheduler mainThread() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        return Schedulers.from(new Executor() {
            @Override
            public void execute(Runnable runnable) {
                mainHandler.post(runnable);
            }
        });
    }
}

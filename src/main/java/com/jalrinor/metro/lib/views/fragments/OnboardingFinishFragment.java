/*
 * Last onboarding page: a button shows a loading animation, logs a "tutorial_complete" analytics
 * event, starts MetroHomeActivity and finishes the current activity. While building the view it
 * makes sure the tile group table has data, seeding it with initData when it is empty; any failure
 * there is logged and reported, not rethrown. The onboarding-complete flag is set as soon as the
 * view is created, before the button is pressed.
 */
package com.jalrinor.metro.lib.views.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalrinor.basic.utils.ListUtils;
import com.jalrinor.basic.utils.Logger;
import com.jalrinor.gui.material.MaterialActivity;
import com.jalrinor.gui.utils.CrashReporting;
import com.jalrinor.gui.views.GifView;
import com.jalrinor.metro.lib.MetroHomeActivity;
import com.jalrinor.metro.lib.MetroLauncherLibApplication;
import com.jalrinor.metro.lib.data.MetroDao;
import com.jalrinor.metro.lib.data.MetroSQLDataSource;
import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;
import com.jalrinor.win8.lib.R;

public class OnboardingFinishFragment extends MetroOnboardingFragment {

    public static final String TAG = Logger.makeLogTag(OnboardingFinishFragment.class);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_onboarding_finish, container, false);

        final View actionView = result.findViewById(R.id.onboarding_action);

        final GifView loadingView= (GifView) result.findViewById(R.id.onboarding_finish_loading);
        // The loading animation stays hidden until the button is pressed.
        loadingView.setAnimatedDrawable(R.drawable.windows_loading_white);
        loadingView.setDuration(20);
        loadingView.setVisibility(View.GONE);

        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingView.setVisibility(View.VISIBLE);
                MaterialActivity activity = (MaterialActivity) getActivity();
                FirebaseAnalytics.getInstance(activity).logEvent("tutorial_complete", new Bundle());
                Intent intent = new Intent(activity, MetroHomeActivity.class);
                startActivity(intent);
                // Finishing the onboarding activity means back from the home screen does not
                // return here.
                activity.finish();
            }
        });

        MetroLauncherLibApplication application = (MetroLauncherLibApplication) getActivity().getApplication();
        MetroSQLDataSource datasource = application.getDatasource();
        MetroDao _groupTable = datasource.getTileGroupTable();
        // Catching Throwable lets the page appear even if seeding fails; the error goes to the log
        // and to crash reporting.
        try {
                if (ListUtils.isNullOrEmpty(_groupTable.getAllGroups())) {
                    datasource.initData();
                    Log.w(TAG, "Don't know why, but data should already be initialized");
                    _groupTable.getAllGroups();
                }
        } catch (Throwable e) {
            Logger.e(TAG, e.getMessage(), e);
            CrashReporting.logException(e);
        }

        // Set every time the view is built, whether or not seeding succeeded or the button is
        // pressed.
        MetroRuntimeProperty.ONBOARDING_COMPLETE.get().setBoolean(true);
        return result;
    }
}

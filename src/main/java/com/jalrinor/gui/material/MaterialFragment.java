package com.jalrinor.gui.material;

import android.content.Context;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jalrinor.basic.utils.Logger;

/**
 * Base fragment that logs its lifecycle steps. On every resume it asks a MaterialActivity host to
 * refresh the toolbar, so title changes appear.
 */
public class MaterialFragment extends Fragment {
    /**
     * Built from the runtime class, so each subclass logs under its own name.
     */
    private final String TAG = Logger.makeLogTag(getClass());

    //**********************************************************************************************
    // Public Events
    //**********************************************************************************************
    /**
     * Called to determine the title for the fragment.  The default behaviour is simply to
     * return the Title of the fragment, though this can be overloaded to specialize title
     * handling.  For example the title might want to include the current contact of a messaging
     * fragment which changes depending on the selected contact.
     * @param context Context used for the title, for example to load a string resource if
     *                required
     * @return Title to display
     */
    public String getTitle(Context context) {
        return getTitle();
    }

    /**
     * Called to determine the analytics id for the fragment.  The default behaviour is to
     * return the value of {@link #getAnalyticsId()}, but this can be overridden when required
     * to provide more nuanced analytics values.
     * @param context Context used for the analytics id, for example to load a string resource
     * @return Analytics id of the fragment
     */
    public String getAnalyticsId(Context context) {
        return getAnalyticsId();
    }

    //**********************************************************************************************
    // Event Handlers
    //**********************************************************************************************
    @Override
    public void onResume() {
        Logger.d(TAG, "onResume");
        super.onResume();
        FragmentActivity activity = getActivity();
        // Any other host is skipped. The fragment still works there, only without toolbar updates.
        if (activity instanceof MaterialActivity) {
            MaterialActivity materialActivity = (MaterialActivity) activity;
            materialActivity.updateToolbar();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.d(TAG, "onStart");
    }

    @Override
    public void onPause() {
        Logger.d(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        Logger.d(TAG, "onStop");
        super.onStop();
    }

    /**
     * Null means no analytics id. getAnalyticsId(Context) returns this value unless overridden.
     */
    public String getAnalyticsId() {
        return null;
    }

    //**********************************************************************************************
    // Protected Functions
    //**********************************************************************************************
    /**
     * Called to determine the subtitle of the fragment.  Not all fragments have or wish to
     * define a subtitle (where portrait mode scrolling title exists) so  the default response is to
     * have no such subtitle.
     * @return Subtitle string to display
     */
    protected String getSubtitle() {
        return null;
    }

    /**
     * Called to determine the title of the fragment.
     * @return Title string to display
     */
    protected String getTitle() {
        // Null by default, so a fragment has no title unless a subclass overrides this.
        return null;
    }

    /**
     * Default false: the key is not handled here. Subclasses return true to consume it.
     */
    protected boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}

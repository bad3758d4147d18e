package com.jalrinor.metro.lib.theme;

import android.app.Activity;
import android.app.ListFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

/**
 * The list of themes: the built-in theme and the icon packs installed on the device (see
 * {@link ThemeAdapter}). A touched theme is handed to the activity, which must implement
 * {@link Callbacks}.
 */
public class ThemeListFragment extends ListFragment {

	/**
	 * Implemented by the activities that hold this fragment, to hear which theme was chosen.
	 */
	public interface Callbacks {
		void onItemSelected(String id);

		void onItemSelected(AbstractTheme theme);
	}

	private Callbacks mCallbacks;

	private boolean mActivateOnItemClick;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListAdapter(new ThemeAdapter(getActivity()));
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getListView().setChoiceMode(mActivateOnItemClick ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (!(activity instanceof Callbacks)) {
			throw new IllegalStateException("Activity must implement fragment's callbacks.");
		}
		mCallbacks = (Callbacks) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mCallbacks = null;
	}

	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {
		super.onListItemClick(listView, view, position, id);
		if (mCallbacks != null) {
			mCallbacks.onItemSelected((AbstractTheme) getListAdapter().getItem(position));
		}
	}

	/**
	 * In two-pane mode the touched theme stays marked (activated) while its details are shown.
	 */
	public void setActivateOnItemClick(boolean activateOnItemClick) {
		mActivateOnItemClick = activateOnItemClick;
		if (getView() != null) {
			getListView().setChoiceMode(activateOnItemClick ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE);
		}
	}
}

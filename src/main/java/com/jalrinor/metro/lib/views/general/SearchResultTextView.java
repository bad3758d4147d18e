/*
 * A text view that shows a localized search-result caption built from the current app filter
 * criterion. It hides itself as INVISIBLE, keeping its space, when the criterion is empty. update
 * re-reads the property and must be called again to refresh the text.
 */
package com.jalrinor.metro.lib.views.general;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jalrinor.basic.network.entity.IObjectChangeListener;
import com.jalrinor.basic.utils.TextUtils;
import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;
import com.jalrinor.metro.lib.views.app.MetroTextView;
import com.jalrinor.win8.lib.R;

public class SearchResultTextView extends MetroTextView {

    private IObjectChangeListener listener;

    public SearchResultTextView(Context context) {
        super(context);
        init();
    }

    public SearchResultTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchResultTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void init() {
        super.init();
        // Starts invisible; in the layout editor update is skipped so no runtime property is read.
        setVisibility(View.INVISIBLE);
        if (!isInEditMode())
            update();
    }

    public void update() {
        final String crit = MetroRuntimeProperty.FILTER_SEARCH_CRITERIA.get().getString();
        // Null or empty hides the caption; a criterion such as "mail" is passed as the format
        // argument of apps_search_result.
        if (TextUtils.isEmptyNullable(crit)) {
            setVisibility(View.INVISIBLE);
        } else {
            setText(getContext().getString(R.string.apps_search_result, crit));
            setVisibility(View.VISIBLE);
        }
    }

}

/*
 * A vertical layout with a title above one CategoryAppGridView, built by init from every
 * constructor. The title shows only when the CATEGORY_SHOW_GROUPNAME property is on. markChanged
 * makes the title editable, with a faint background, while any tile is marked. setTileGroup passes
 * the group to the grid, and this must happen before the grid's performInit.
 */
package com.jalrinor.metro.lib.views.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrinor.basic.network.entity.IObjectChangeListener;
import com.jalrinor.gui.binding.BindingAutoCompleteTextView;
import com.jalrinor.gui.utils.ColorUtils;
import com.jalrinor.metro.lib.data.TileGroup;
import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;
import com.jalrinor.metro.lib.tile.home.IMarkListener;
import com.jalrinor.win8.lib.R;

public class CategoryAppGridViewContainer extends LinearLayout implements IMarkListener {
	public CategoryAppGridViewContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CategoryAppGridViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CategoryAppGridViewContainer(Context context) {
		super(context);
		init();
	}

	protected void init() {
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		Context ctx = getContext();
		titleView = new BindingAutoCompleteTextView<String>(ctx);

		LinearLayout.LayoutParams trp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The negative bottom margin pulls the grid 5 pixels up toward the title.
		trp.setMargins(0, 0, 0, -5);
		titleView.setLayoutParams(trp);
		// In edit mode the asset font and the runtime property checks below are skipped.
		if (!isInEditMode()) {
			titleView.setTextAppearance(ctx, android.R.style.TextAppearance_Medium);
			Typeface myTypeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/segoeuil.ttf");
			titleView.setTypeface(myTypeface);
		}
		titleView.setBackgroundColor(Color.TRANSPARENT);
		titleView.setIncludeFontPadding(false);
		// getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid
		// scaling it a second time.
		float textSize = getResources().getDimension(R.dimen.category_label_text_size);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		titleView.setGravity(Gravity.BOTTOM);
		titleView.setTextColor(Color.WHITE);
		if (!isInEditMode()) {
			if (!MetroRuntimeProperty.CATEGORY_SHOW_GROUPNAME.get().getBoolean()) {
				// INVISIBLE rather than GONE keeps the title's space, so the grid sits at the same
				// height whether or not the name is shown.
				titleView.setVisibility(View.INVISIBLE);
			}
			titleView.setHint(ctx.getString(R.string.category_enter_name));
			titleView.setEditable(false);
		}
		addView(titleView);

		gridView = new CategoryAppGridView(ctx);
		LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(gridView, param);
	}

	public CategoryAppGridView getGridView() {
		return gridView;
	}

	private BindingAutoCompleteTextView<String> titleView;

	protected CategoryAppGridView gridView;

	public void setTileGroup(TileGroup tileGroup) {
		gridView.setTileGroup(tileGroup);
	}

	private IObjectChangeListener markListener;

	@Override
	public void markChanged() {
		if (titleView != null) {
			// A count above zero shows the title, makes it editable and puts white at 10 percent
			// alpha behind it. At zero the title becomes read-only and transparent again, but its
			// visibility is not changed, so a title that has been shown stays visible.
			int marks = MetroRuntimeProperty.TILE_MARKED.get().getInt();
			if (marks > 0) {
				titleView.setEditable(true);
				titleView.setVisibility(View.VISIBLE);

				int color = getResources().getColor(R.color.white);
				int alphaColor = ColorUtils.adjustAlpha(color, 0.1f);
				titleView.setBackgroundColor(alphaColor);
			} else {
				titleView.setEditable(false);
				titleView.setBackgroundColor(Color.TRANSPARENT);
			}
		}
	}

	public TextView getTitleView() {
		return titleView;
	}
}

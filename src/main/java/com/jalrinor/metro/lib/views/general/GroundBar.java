/*
 * A bottom sidebar that slides up from below the screen. Its apps button switches the home
 * activity to the app drawer, and its widgets button shows a toast, sends a broadcast and slides
 * the bar away. SidebarView handles inflation, swipes and animation, while this class supplies the
 * direction, layout, axis and clicks, and tints the background with the system colour.
 */
package com.jalrinor.metro.lib.views.general;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.jalrinor.metro.lib.MetroHomeActivity;
import com.jalrinor.metro.lib.MetroHomeMode;
import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;
import com.jalrinor.win8.lib.R;

public class GroundBar extends SidebarView {
    public GroundBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GroundBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroundBar(Context context) {
        super(context);
    }

    @Override
    protected SidebarDirection getSidebarDirection() {
        return SidebarDirection.BOTTOM;
    }

    @Override
    protected View inflateLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.view_main_groundbar, this);
    }

    @Override
    protected void initLayout() {
        // Called from the base constructor, so the bar starts off-screen and not showing.
        hideImmediate();
        findViewById(R.id.groundbar_apps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast throws ClassCastException unless the context is a MetroHomeActivity.
                MetroHomeActivity homeActivity = (MetroHomeActivity) getContext();
                homeActivity.switchMode(MetroHomeMode.APPDRAWER);
            }
        });
        findViewById(R.id.ground_widgets).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(), "Widgets are not yet completely integrated. Please be patient", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.setAction("com.example.win8.home.widget");
                getContext().sendBroadcast(intent);
                hide();
            }
        });
        setBackgroundColor(MetroRuntimeProperty.SYSTEM_COLOR.get().getInt());
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    protected String getMovingDirection() {
        // Animates y so the base class's vertical offsets apply.
        return MOVING_DIRECTION_VERTICALL;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        view.setBackgroundColor(MetroRuntimeProperty.SYSTEM_COLOR.get().getInt());
    }
}

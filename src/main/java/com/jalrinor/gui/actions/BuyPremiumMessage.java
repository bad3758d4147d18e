/*
 * Centered popup with a premium message. Its button dismisses the popup and calls
 * DeveloperUtils.showMarket with packageName. The constructor inflates the layout from getLayoutID
 * and wires the button through configureRootView; a subclass can override both. The constructor
 * can also replace the message text. show anchors the popup to the activity's content view, and
 * setOnDismissListener routes the window's dismissal through onDismiss to the caller's listener.
 */
package com.jalrinor.gui.actions;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrinor.gui.R;
import com.jalrinor.gui.utils.DeveloperUtils;

public class BuyPremiumMessage extends PopupWindows implements PopupWindow.OnDismissListener{

    /** Listener that is called when this popup is dismissed. */
    private OnDismissListener mDismissListener;
    private boolean mDidAction;
    protected View mRootView;
    private final LayoutInflater mInflater;
    private final String packageName;
    private View parent;


    public BuyPremiumMessage(Context context) {
        this(context, "Unknown info");
    }

    public BuyPremiumMessage(Context context, String packageName) {
        this(context, packageName,null);
    }

    public BuyPremiumMessage(Context context, String packageName, String text)
    {
        super(context);
        this.packageName = packageName;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This runs inside the constructor, so an override of getLayoutID or configureRootView
        // executes before a subclass's own fields are assigned; mInflater and packageName are
        // already set above because it reads them.
        setRootViewId(getLayoutID());
        // With null text the layout's own message stays.
        if (text!=null){
            TextView tv = (TextView) mRootView.findViewById(R.id.buy_premium_message_view);
            tv.setText(text);
        }
    }


    protected int getLayoutID(){
        return R.layout.buy_dialog;
    }

    /**
     * Set root view.
     *
     * @param id Layout resource id
     */
    public void setRootViewId(int id) {
        // With a null parent the root gets no layout params from a container, so WRAP_CONTENT
        // params are set explicitly below.
        mRootView = mInflater.inflate(id, null);
        configureRootView();

        mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(mRootView);
    }


    protected void configureRootView() {
        View buttonOK = mRootView.findViewById(R.id.buy_premium_button);
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Any exception from dismiss is caught and ignored, so the showMarket call
                    // below still runs.
                    dismiss();
                } catch (Exception e) {
                }
                DeveloperUtils.showMarket(getContext(), packageName);
            }
        });

    }



    /**
     * Show the popup centered in the activity's content view.
     *
     * @param activity
     */
    public void show(Activity activity) {
        parent = activity.getWindow().getDecorView().findViewById(android.R.id.content);

        preShow();

        int xPos = 0;
        int yPos = 0;

        mWindow.setAnimationStyle(R.style.Animations_PopUpMenu_Center);
        mWindow.showAtLocation(parent, Gravity.CENTER, xPos, yPos);
    }

    /**
     * Set listener on window dismissed.
     *
     * @param listener
     */
    public void setOnDismissListener(OnDismissListener listener) {
        // Passes this popup as a PopupWindow.OnDismissListener, so the window's dismissal reaches
        // onDismiss below, which forwards it to listener.
        setOnDismissListener(this);

        mDismissListener = listener;
    }


    @Override
    public void onDismiss() {
        if (!mDidAction && mDismissListener != null) {
            mDismissListener.onDismiss();
        }
    }

    /**
     * Listener for popup dismissal
     */
    public interface OnDismissListener {
        public abstract void onDismiss();
    }

    public View getParent() {
        return parent;
    }
}

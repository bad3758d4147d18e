/*
 * Centered popup showing an error text above the scrollable stack trace of a Throwable, with an OK
 * button that dismisses it. The constructor derives the text, stores the exception and builds the
 * view through setRootViewId from the extendederror_dialog layout. getStackTrace turns the
 * exception into text for the second view. show and setOnDismissListener place the popup and
 * forward its dismissal to the caller's listener.
 */
package com.jalrinor.gui.actions;

import android.app.Activity;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrinor.gui.R;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public class ExtendedErrorMessage  extends PopupWindows implements PopupWindow.OnDismissListener{

    private final List<ActionItem> actionItems = new ArrayList<ActionItem>();
    /** Listener that is called when this popup is dismissed. */
    private OnDismissListener mDismissListener;
    private boolean mDidAction;
    private View mRootView;
    private final LayoutInflater mInflater;

    private String errorMessage;
    private final Throwable errorException;

    private Button okButton;

    private View parent;


    public ExtendedErrorMessage(Context context, Throwable exception, String message)
    {
        super(context);
        errorMessage = message;
        errorException = exception;
        // With no message but an exception, the text becomes exception.toString(); for new
        // IllegalStateException("boom") that is "java.lang.IllegalStateException: boom". With both
        // null the text stays null, and the message view shows nothing.
        if ((errorMessage==null) && (errorException!=null)){
            errorMessage = exception.toString();
        }

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // setRootViewId reads errorMessage, errorException and mInflater, so all three are
        // assigned first.
        setRootViewId(R.layout.extendederror_dialog);
    }

    public ExtendedErrorMessage(Context context, Throwable exception) {
        // Passing null as message makes the constructor above use the exception's toString as the
        // text.
        this(context,exception,null);
    }


    public ExtendedErrorMessage(Context context) {
        // There is no exception here, so the stack trace view stays empty.
        this(context,null,"Unknown error 2");
    }

    /**
     * Get action item at an index
     *
     * @param index
     *            Index of item (position from callback)
     * @return Action Item at the position
     */
    public ActionItem getActionItem(int index) {
        return actionItems.get(index);
    }


    /**
     * Returns "" for null. Otherwise it returns the full printStackTrace output, including the
     * chain of causes, collected through a PrintWriter over a StringWriter.
     */
    public String  getStackTrace(Throwable e)
    {
        String result = "";
        if (e != null) {
            final StringWriter writer = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(writer);
            e.printStackTrace(printWriter);
            result = writer.toString();
        }
        return result;
    }

    /**
     * Set root view.
     *
     * @param id Layout resource id
     */
    public void setRootViewId(int id) {
        mRootView = mInflater.inflate(id, null);
        TextView tv = (TextView) mRootView.findViewById(R.id.errordialog_message);
        tv.setText(errorMessage);
        tv = (TextView) mRootView.findViewById(R.id.errordialog_stacktrace);
        tv.setText(getStackTrace(errorException));
        // ScrollingMovementMethod lets a long trace scroll inside its TextView.
        tv.setMovementMethod(new ScrollingMovementMethod());

        Button buttonOK = (Button) mRootView.findViewById(R.id.errorButtonOK);
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // An exception from dismiss is caught and ignored, so the click handler never
                    // throws.
                    dismiss();
                } catch (Exception e) {
                }
            }
        });

        mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(mRootView);
    }

    /**
     * Show the popup centered in the activity's content view.
     *
     * @param activity
     */
    public void show(Activity activity) {
        // Keeps the content view in parent, which getParent returns; showAtLocation uses it as the
        // anchor.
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
        // Registers this popup as the window's dismiss listener; onDismiss then calls the listener
        // stored here.
        setOnDismissListener(this);
        mDismissListener = listener;
    }


    @Override
    public void onDismiss() {
        // The caller's listener runs only when one has been set and mDidAction is false.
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

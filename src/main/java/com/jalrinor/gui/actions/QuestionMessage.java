package com.jalrinor.gui.actions;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrinor.gui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Centered popup with a question and two buttons. Both buttons only close the popup until new
 * listeners replace that.
 */
public class QuestionMessage extends PopupWindows implements PopupWindow.OnDismissListener{

    /**
     * Nothing in this class adds items, so getActionItem throws IndexOutOfBoundsException for
     * every index.
     */
    private final List<ActionItem> actionItems = new ArrayList<ActionItem>();
    /** Listener that is called when this popup is dismissed. */
    private OnDismissListener mDismissListener;
    private boolean mDidAction;
    private View mRootView;
    private final LayoutInflater mInflater;

    private Button positiveButton;
    private Button negativeButton;

    private final String questionMessage;

    private View parent;


    public QuestionMessage(Context context, String questionMessage) {
        super(context);
        this.questionMessage = questionMessage;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // questionMessage must be assigned before this call, because setRootViewId copies it into
        // the layout.
        setRootViewId(R.layout.question_dialog);
    }

    public QuestionMessage(Context context) {
        this(context, "Unknown error");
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
     * Set root view.
     *
     * @param id Layout resource id
     */
    public void setRootViewId(int id) {
        // The layout must contain question_message, questionButtonPositive and
        // questionButtonNegative; otherwise a NullPointerException follows.
        mRootView = mInflater.inflate(id, null);
        TextView tv = (TextView) mRootView.findViewById(R.id.question_message);
        tv.setText(questionMessage);
        // These default listeners are replaced entirely, not chained, by setPositiveButton and
        // setNegativeButton.
        positiveButton = (Button) mRootView.findViewById(R.id.questionButtonPositive);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the negative button, an exception thrown here by dismiss is not caught.
                dismiss();
            }
        });
        negativeButton = (Button) mRootView.findViewById(R.id.questionButtonNegative);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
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
        // The popup is centered on the activity's content view with no offset.
        parent = activity.getWindow().getDecorView().findViewById(android.R.id.content);

        preShow();

        int xPos = 0;
        int yPos = 0;

        mWindow.setAnimationStyle(R.style.Animations_PopUpMenu_Center);
        mWindow.showAtLocation(parent, Gravity.CENTER, xPos, yPos);
    }

    /**
     * Set the positive dialog button with a listener that is called
     * when this button is pressed. If the dialog should be closed when
     * the button is pressed, the listener has to call <code>dismiss()</code>
     *
     * @param text Text of the positive button
     * @param listener listener for click on the positive button
     */
    public void setPositiveButton(String text, View.OnClickListener listener){
        // The buttons exist from construction on, so the setters may be called before or after
        // show.
        positiveButton.setText(text);
        positiveButton.setOnClickListener(listener);
    }

    /**
     * Set the negative dialog button with a listener that is called
     * when this button is pressed. If the dialog should be closed when
     * the button is pressed, the listener has to call <code>dismiss()</code>
     *
     * @param text Text of the negative button
     * @param listener listener for click on the negative button
     */
    public void setNegativeButton(String text, View.OnClickListener listener){
        negativeButton.setText(text);
        negativeButton.setOnClickListener(listener);
    }

    /**
     * Set listener on window dismissed.
     *
     * @param listener
     */
    public void setOnDismissListener(OnDismissListener listener) {
        // Passes this popup as a PopupWindow.OnDismissListener. That is a different overload from
        // this method, so there is no recursion.
        setOnDismissListener(this);

        mDismissListener = listener;
    }


    @Override
    public void onDismiss() {
        // mDidAction is never set in this class, so the listener hears of every dismissal,
        // whichever button caused it.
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

/*
 * Base dialog fragment: a subclass supplies the layout id and binds its views in bindView through
 * a ViewHolder, while callers chain setSize, setShowAtBottom, setShowAtRight and setCancelOutside
 * before showDialog. The settings are read only in onStart, once the dialog window exists, where
 * they become the window's size, gravity and touch-outside behaviour. Dismissal is passed on to an
 * optional DismissCallback.
 */
package com.zenrarel.module.common.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the app's dialogs: shows getLayoutId's layout, hands its views to bindView, and is set
 * up through the chainable setters before showDialog.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /** Size in dp; 0 keeps the layout's own size, -1 fills the screen. */
    private int width;
    private int height;
    private boolean showAtBottom;
    private boolean showAtRight;
    /** Whether a tap outside the dialog closes it. */
    protected boolean cancelOutside;
    private DismissCallback dismissCallback;

    public abstract int getLayoutId();

    public abstract void bindView(ViewHolder holder, BaseDialogFragment dialog);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar, so the window holds only the inflated layout; setStyle has to be called
        // before the dialog is created, which is why it runs in onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        bindView(new ViewHolder(view), this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // When there is no dialog or window, for example when the fragment is not shown as a
        // dialog, there is nothing to size, so all settings are skipped.
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        dialog.setCanceledOnTouchOutside(cancelOutside);
        Window window = dialog.getWindow();
        // A transparent window background lets the layout's own shape and corners show instead of
        // the default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = toPx(width);
        params.height = toPx(height);
        // Both flags give BOTTOM|END; if neither is set the result is 0, which becomes CENTER.
        int gravity = (showAtBottom ? Gravity.BOTTOM : 0) | (showAtRight ? Gravity.END : 0);
        params.gravity = gravity == 0 ? Gravity.CENTER : gravity;
        window.setAttributes(params);
    }

    private int toPx(int dp) {
        if (dp > 0) {
            return Math.round(dp * getResources().getDisplayMetrics().density);
        }
        // 0 and any negative value other than -1 map to WRAP_CONTENT. For example, 300 dp at
        // density 2 gives 600 px, and -1 gives MATCH_PARENT.
        return dp == -1 ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissCallback != null) {
            dismissCallback.dismiss();
        }
    }

    public BaseDialogFragment setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public BaseDialogFragment setShowAtBottom(boolean showAtBottom) {
        this.showAtBottom = showAtBottom;
        return this;
    }

    public BaseDialogFragment setShowAtRight(boolean showAtRight) {
        this.showAtRight = showAtRight;
        return this;
    }

    public boolean isCancelOutside() {
        return cancelOutside;
    }

    public BaseDialogFragment setCancelOutside(boolean cancelOutside) {
        this.cancelOutside = cancelOutside;
        return this;
    }

    public DismissCallback getDismissCallback() {
        return dismissCallback;
    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    public void showDialog(FragmentManager manager) {
        // The class's simple name is the fragment tag, so two dialogs of the same class share a
        // tag.
        show(manager, getClass().getSimpleName());
    }

    public void show(FragmentManager manager) {
        showDialog(manager);
    }
}

/*
 * Two-button message dialog whose layout is built lazily. init inflates the layout on first use
 * and caches the text view, and every setter calls it, so title and buttons can be set in any
 * order before show. Button clicks go through a wrapper that runs the caller's listener and then
 * dismisses.
 */
package com.obdebex.karthusorianna.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obdebex.karthusorianna.R;

/**
 * Dialog with a title and two buttons; each button runs its listener (if any) and dismisses.
 */
public class RateDialog extends Dialog {

    private TextView titleView;

    public RateDialog(Context context) {
        super(context);
    }

    /**
     * Builds the content once; the setters call it too, so calling it first is optional.
     */
    public void init() {
        // titleView serves as the built flag. requestWindowFeature may only run before content is
        // set, so this guard keeps a second call from repeating it.
        if (titleView != null) {
            return;
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        titleView = (TextView) findViewById(R.id.dialog_text);
    }

    @Override
    public void setTitle(int titleId) {
        init();
        titleView.setText(titleId);
    }

    public void setPositiveButton(int textId, View.OnClickListener listener) {
        setButton(R.id.dialog_positive, textId, listener);
    }

    public void setNegativeButton(int textId, View.OnClickListener listener) {
        setButton(R.id.dialog_negative, textId, listener);
    }

    private void setButton(int buttonId, int textId, final View.OnClickListener listener) {
        init();
        Button button = (Button) findViewById(buttonId);
        button.setText(textId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener gives a button that only closes the dialog.
                if (listener != null) {
                    listener.onClick(v);
                }
                // dismiss comes after the listener, so the listener still runs while the dialog is
                // showing.
                dismiss();
            }
        });
    }
}

/*
 * Shows a title-less message saying how many recordings were saved and where, with Delete and Keep
 * buttons. The constructor builds everything, so the dialog is ready to show once made. The path
 * passed in goes back unchanged to onDelete; the dialog itself never touches the file.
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
 * Tells where the recording was saved and offers to delete it again.
 */
public class DeleteDialog extends Dialog implements View.OnClickListener {

    /**
     * Told the path on Delete, or that the recording is kept.
     */
    public interface DeleteListener {
        void onDelete(String path);

        void onCancel();
    }

    private final String path;
    private final DeleteListener listener;

    /**
     * @param count how many recordings the message speaks of
     */
    public DeleteDialog(Context context, int count, String path, DeleteListener listener) {
        super(context);
        this.path = path;
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        ((TextView) findViewById(R.id.dialog_text)).setText(
                context.getResources().getQuantityString(R.plurals.saved_to, count, count, path));
        Button delete = (Button) findViewById(R.id.dialog_positive);
        delete.setText(R.string.delete);
        delete.setOnClickListener(this);
        Button keep = (Button) findViewById(R.id.dialog_negative);
        keep.setText(R.string.keep);
        keep.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the listener runs, so it is already gone when onDelete or
        // onCancel is called. Any view other than the positive button counts as keep.
        dismiss();
        if (v.getId() == R.id.dialog_positive) {
            listener.onDelete(path);
        } else {
            listener.onCancel();
        }
    }
}

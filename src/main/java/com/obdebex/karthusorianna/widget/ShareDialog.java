/*
 * Collects a name and a temp flag for a finished recording. The name field is prefilled from
 * recording_name with the current local time. Save trims the text and refuses an empty result with
 * a toast, keeping the dialog open. Otherwise it dismisses and hands the name and flag to the
 * listener. setShareListener must be called before either button is pressed, since onClick calls
 * the listener without a null check.
 */
package com.obdebex.karthusorianna.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.obdebex.karthusorianna.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Asks the name of a finished recording (prefilled with the date and time) and whether it is kept
 * only as a temporary file.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    /**
     * Told the chosen name and temp flag on Save, or the cancel.
     */
    public interface ShareListener {
        void onShare(String fileName, boolean temp);

        void onCancel();
    }

    private final EditText nameView;
    private final CheckBox tempView;
    private ShareListener listener;

    public ShareDialog(Context context, Resources res) {
        super(context);
        setTitle(R.string.save_recording);
        setContentView(R.layout.dialog_share);
        nameView = (EditText) findViewById(R.id.share_name);
        nameView.setText(res.getString(R.string.recording_name,
                new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.US).format(new Date())));
        tempView = (CheckBox) findViewById(R.id.share_temp);
        findViewById(R.id.dialog_positive).setOnClickListener(this);
        findViewById(R.id.dialog_negative).setOnClickListener(this);
    }

    public void setShareListener(ShareListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Cancel needs no input check, so it closes at once.
        if (v.getId() == R.id.dialog_negative) {
            dismiss();
            listener.onCancel();
            return;
        }
        // Trimming makes a name of only spaces, such as " ", count as empty.
        String name = nameView.getText().toString().trim();
        if (name.isEmpty()) {
            Toast.makeText(getContext(), R.string.name_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // Dismiss comes before onShare, so the dialog is closed when the listener starts its save
        // work.
        dismiss();
        listener.onShare(name, tempView.isChecked());
    }
}

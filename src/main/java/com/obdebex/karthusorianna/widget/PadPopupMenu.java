package com.obdebex.karthusorianna.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obdebex.karthusorianna.R;
import com.obdebex.karthusorianna.player.PadItem;
import com.obdebex.karthusorianna.player.PadManager;

/**
 * Popup at a long-pressed pad with the pad's name and its volume bar (0..100).
 */
public class PadPopupMenu extends PopupWindow {

    private final View pad;

    public PadPopupMenu(Context context, View pad) {
        super(LayoutInflater.from(context).inflate(R.layout.item_pad_volume, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.pad = pad;
        // A background lets a touch outside close the popup.
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.panel)));
        final PadItem item = PadManager.getInstance().getPad(pad.getId());
        ((TextView) getContentView().findViewById(R.id.pad_name)).setText(item.getName());
        SeekBar bar = (SeekBar) getContentView().findViewById(R.id.pad_volume);
        bar.setProgress(Math.round(item.getVolume() * 100));
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                PadManager.getInstance().setVolume(item.getViewId(), progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void show() {
        showAsDropDown(pad);
    }
}

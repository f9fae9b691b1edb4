/*
 * Popup anchored below a pad view that shows that pad's name and volume row. The pad is looked up
 * in PadManager by the view's id, so the view's id must be one PadManager knows. The row is bound
 * once in the constructor, and show() drops it below the anchor.
 */
package com.obdebex.karthusorianna.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obdebex.karthusorianna.R;
import com.obdebex.karthusorianna.adapter.PadVolumeAdapter;
import com.obdebex.karthusorianna.player.PadManager;

/**
 * Popup at a long-pressed pad with the pad's name and its volume bar (0..100).
 */
public class PadPopupMenu extends PopupWindow {

    private final View pad;

    public PadPopupMenu(Context context, View pad) {
        // The final true makes the popup focusable, so it takes key input such as back.
        super(LayoutInflater.from(context).inflate(R.layout.item_pad_volume, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.pad = pad;
        // A background lets a touch outside close the popup.
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.panel)));
        PadVolumeAdapter.bind(getContentView(), PadManager.getInstance().getPad(pad.getId()), null);
    }

    public void show() {
        showAsDropDown(pad);
    }
}

/*
 * List adapter whose rows show pad names with volume bars. getView recycles rows and calls the
 * static bind, which PadPopupMenu also uses for a single row. Moving a bar goes straight to
 * PadManager.setVolume, so the volume is stored in the PadItem and noted as an event while
 * recording. The Listener only hears when a touch starts and ends.
 */
package com.obdebex.karthusorianna.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obdebex.karthusorianna.R;
import com.obdebex.karthusorianna.player.PadItem;
import com.obdebex.karthusorianna.player.PadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the volume list: each pad's name and a volume bar (0..100) bound to the pad's volume in
 * PadManager. Touching a bar reports the pad as pressed until the touch ends.
 */
public class PadVolumeAdapter extends BaseAdapter {

    /**
     * Told when a row's volume bar is touched and released.
     */
    public interface Listener {
        void onPadPressed(PadItem item);

        void onPadReleased(PadItem item);
    }

    private final LayoutInflater inflater;
    private final Listener listener;
    /**
     * Starts empty so getCount returns 0 before setPads is called.
     */
    private List<PadItem> pads = new ArrayList<PadItem>();

    public PadVolumeAdapter(Context context, Listener listener) {
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    /**
     * Shows the given pads; pageIndex names the page they belong to and changes nothing in the rows.
     */
    public void setPads(List<PadItem> pads, int pageIndex) {
        // The list is kept as given, not copied, and the rows redraw from it.
        this.pads = pads;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pads.size();
    }

    @Override
    public PadItem getItem(int position) {
        return pads.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // bind rebinds a recycled row in full and replaces its old listener, so the row keeps
        // nothing of its previous pad.
        View row = convertView != null ? convertView
                : inflater.inflate(R.layout.item_pad_volume, parent, false);
        bind(row, getItem(position), listener);
        return row;
    }

    /**
     * Shows the pad's name and volume in an item_pad_volume view. Moving the bar sets the pad's
     * volume; listener, when not null, hears the bar's touch. Also used by PadPopupMenu.
     */
    public static void bind(View row, final PadItem item, final Listener listener) {
        ((TextView) row.findViewById(R.id.pad_name)).setText(item.getName());
        SeekBar bar = (SeekBar) row.findViewById(R.id.pad_volume);
        // The listener is detached while the bar shows the stored volume, so binding changes nothing.
        bar.setOnSeekBarChangeListener(null);
        // Volume 0..1 becomes bar steps 0..100: 0.75 gives 75, and 0.333 rounds to 33.
        bar.setProgress(Math.round(item.getVolume() * 100));
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Converts back to 0..1: progress 40 gives 0.4.
                PadManager.getInstance().setVolume(item.getViewId(), progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // A null listener skips only these calls, and volume changes still apply.
                if (listener != null) {
                    listener.onPadPressed(item);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onPadReleased(item);
                }
            }
        });
    }
}

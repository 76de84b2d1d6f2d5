/*
 * Fills one recycled row view per AudioItem with its three texts and two buttons. The host
 * highlights one row through setSelectedPosition, which stores the index and forces a rebind, and
 * getView compares each position with it. Both buttons call the single listener with the row's
 * item and position, and the boolean tells a Play tap from a Slow tap.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;

import language.master.italian.R;

import model.AudioItem;

/**
 * Rows of a topic: the foreign, native and romanised texts with Play and Slow buttons; the
 * selected row is highlighted.
 */
public class AudioAdapter extends BaseAdapter {

    public interface OnItemActionListener {
        void onItemAction(AudioItem item, int position, boolean slowAudio);
    }

    private final Context context;
    private final List<AudioItem> items;
    private final OnItemActionListener listener;
    /**
     * -1 matches no position, so no row is highlighted until a selection is set.
     */
    private int selectedPosition = -1;

    public AudioAdapter(Context context, List<AudioItem> items, OnItemActionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AudioItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no row to reuse; a reused row keeps its old views,
        // which are rebound below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_audio, parent, false);
        }
        final AudioItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tvForeign)).setText(item.foreignName);
        ((TextView) convertView.findViewById(R.id.tvNative)).setText(item.nativeName);
        ((TextView) convertView.findViewById(R.id.tvRomanisation)).setText(item.romanisation);
        // Both branches set a colour because a reused row could still carry the highlight of the
        // row it showed before.
        convertView.setBackgroundColor(position == selectedPosition
                ? ContextCompat.getColor(context, R.color.selected) : Color.TRANSPARENT);
        // The listeners are replaced on every bind so that a reused row reports this item and
        // position, not its former ones.
        convertView.findViewById(R.id.btnPlay).setOnClickListener(v -> listener.onItemAction(item, position, false));
        convertView.findViewById(R.id.btnSlow).setOnClickListener(v -> listener.onItemAction(item, position, true));
        return convertView;
    }
}

/*
 * Shows the poster background choices as a list of IndexedFlag rows, all inflated from one holder
 * layout. Index -1 is a take-picture tile, index 0 a "none" label, and any other index a 128 by
 * 128 background preview that BitmapUtils renders. Each bind attaches a new PosterBgClickListener
 * holding the row's item and position, and that listener calls findCheckedPosition to find the row
 * it must uncheck.
 */
package app.poster.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.poster.holder.PosterBgHolder;
import app.state.IndexedFlag;
import app.graphics.BitmapUtils;

import com.zenlavo.auto.postergenerator.R;
import com.zenlavo.auto.postergenerator.activity.MainActivity;

import java.util.List;

public class PosterBgAdapter extends RecyclerView.Adapter {
    public final MainActivity activity;
    public final List<IndexedFlag> items;

    public PosterBgAdapter(MainActivity activity, List<IndexedFlag> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.view_holder_poster_bg_texture, parent, false);
        return new PosterBgHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PosterBgHolder holder = (PosterBgHolder) viewHolder;
        IndexedFlag item = items.get(position);

        // Every branch sets the visibility of both the image and the none label, because a
        // recycled holder may still show the other state from an earlier row.
        if (item.index == -1) {
            holder.image.setVisibility(View.VISIBLE);
            holder.noneLabel.setVisibility(View.GONE);
            holder.image.setImageResource(R.drawable.ic_picture_take);
        } else if (item.index == 0) {
            holder.image.setVisibility(View.GONE);
            holder.noneLabel.setVisibility(View.VISIBLE);
        } else {
            holder.image.setVisibility(View.VISIBLE);
            holder.noneLabel.setVisibility(View.GONE);

            // The preview is rendered again on every bind; a null result skips setImageBitmap, so
            // the image view keeps whatever it showed before.
            Bitmap bitmap = BitmapUtils.renderBackground(activity, 128, 128, -1, item.index);
            if (null != bitmap) holder.image.setImageBitmap(bitmap);
        }

        int visibility = item.checked ? View.VISIBLE : View.GONE;
        ImageView target = holder.checkMark;

        // The take-picture tile never shows the check mark, even when its checked flag is set.
        if (item.index == -1)
            target.setVisibility(View.GONE);
        else
            target.setVisibility(visibility);

        holder.container.setOnClickListener(new PosterBgClickListener(this, item, position));
    }

    /**
     * Returns the first checked row's position, or -1 when no row is checked or the list is empty.
     */
    public int findCheckedPosition() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).checked) return i;
        }
        return -1;
    }

    /**
     * Ids equal positions, so a row's id changes when rows before it are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}

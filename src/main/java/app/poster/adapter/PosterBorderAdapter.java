/*
 * Shows border styles as a list of IndexedFlag rows. Index 0 shows a "none" label, and indexes 1
 * to 12 each map to a border drawable tinted with the activity's primary color when checked and
 * white otherwise. A checked row also gets a white dot drawn into its check-mark view. Each bind
 * attaches a PosterBorderClickListener, which calls findSelectedPosition to uncheck the earlier
 * choice before checking the tapped row.
 */
package app.poster.adapter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.poster.holder.PosterBorderHolder;
import app.state.IndexedFlag;
import app.graphics.BitmapUtils;

import com.zenlavo.auto.postergenerator.R;
import com.zenlavo.auto.postergenerator.activity.MainActivity;

import java.util.List;

public class PosterBorderAdapter extends RecyclerView.Adapter {
    public final MainActivity activity;
    public final List<IndexedFlag> items;

    public PosterBorderAdapter(MainActivity activity, List<IndexedFlag> items) {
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
        View itemView = inflater.inflate(R.layout.view_holder_poster_border_type, parent, false);
        return new PosterBorderHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PosterBorderHolder holder = (PosterBorderHolder) viewHolder;
        IndexedFlag item = items.get(position);
        Bitmap bitmap = null;

        // The none label takes the same checked and unchecked colors as the border icons, so both
        // kinds of row show selection alike.
        if (item.index == 0) {
            holder.image.setVisibility(View.GONE);
            holder.noneLabel.setVisibility(View.VISIBLE);
            holder.noneLabel.setTextColor(item.checked ? activity.primaryColor : Color.WHITE);
        } else {
            holder.image.setVisibility(View.VISIBLE);
            holder.noneLabel.setVisibility(View.GONE);

            // Seven dp of padding on every side shrinks the tinted icon inside its frame; dpToPx
            // converts dp to pixels for the screen density.
            int padding = BitmapUtils.dpToPx(activity, 7.0F);
            holder.image.setPadding(padding, padding, padding, padding);
            int color = item.checked ? activity.primaryColor : Color.WHITE;

            // An index outside 1 to 12 leaves bitmap null, so the image view keeps whatever it
            // showed on the holder's previous bind.
            switch (item.index) {
                case 1:  bitmap = BitmapUtils.createTintedBitmap(activity, color, R.drawable.border_single_rect); break;
                case 2:  bitmap = BitmapUtils.createTintedBitmap(activity, color, R.drawable.border_double_rect); break;
                case 3:  bitmap = BitmapUtils.createTintedBitmap(activity, color, R.drawable.border_double_line); break;
                case 4:  bitmap = BitmapUtils.createTintedBitmap(activity, color, R.drawable.border_round_corner); break;
                case 5:  bitmap = BitmapUtils.createTintedBitmap(activity, color, R.drawable.border_single_line); break;
                case 6:  bitmap = BitmapUtils.createTintedBitmap(activity, color, R.drawable.border_dashed); break;
                case 7:  bitmap = BitmapUtils.createTintedBitmap(activity, color, R.drawable.border_dotted); break;
                case 8:  bitmap = BitmapUtils.createTintedBitmap(activity, color, R.drawable.border_circles); break;
                case 9:  bitmap = BitmapUtils.createTintedBitmap(activity, color, R.drawable.border_arrows); break;
                case 10: bitmap = BitmapUtils.createTintedBitmap(activity, color, R.drawable.border_triangles); break;
                case 11: bitmap = BitmapUtils.createTintedBitmap(activity, color, R.drawable.border_six_point); break;
                case 12: bitmap = BitmapUtils.createTintedBitmap(activity, color, R.drawable.border_ragged); break;
            }

            if (null != bitmap) holder.image.setImageBitmap(bitmap);
        }

        // The dot is drawn in a square 48 dp wide. At a density of 2 that is 96 px, radius 48, and
        // the circle gets (int)(48 * 0.8) = 38 px. size / 2 is integer division, so an odd size
        // such as 97 gives radius 48, not 48.5.
        if (item.checked) {
            ImageView target = holder.checkMark;
            int size = BitmapUtils.dpToPx(activity, 48.0F);
            float radius = size / 2;
            // A new overlay bitmap is made on every bind of a checked row; unchecked rows clear
            // the check-mark view instead.
            Bitmap overlay = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(overlay);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(radius, radius, (int) (radius * 0.8f), paint);

            target.setImageBitmap(overlay);
        } else
            holder.checkMark.setImageBitmap(null);

        // The listener is rebuilt on each bind so it carries this row's item and its position at
        // bind time.
        holder.container.setOnClickListener(new PosterBorderClickListener(this, item, position));
    }

    /**
     * Returns the first checked row's position, or -1 when no row is checked or the list is empty.
     */
    public int findSelectedPosition() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).checked) return i;
        }
        return -1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}

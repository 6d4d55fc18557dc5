/*
 * Lists fonts as rows that each show the same template string in a typeface loaded from
 * assets/fonts/ plus the entry's title. The selected entry gets a white dot image and
 * primary-color text; others get no image and white text. Clicks go to FontClickListener, which
 * broadcasts the font title and uses findSelectedIndex to move the single selected mark.
 */
package app.poster.adapter;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.graphics.BitmapUtils;
import app.poster.holder.FontViewHolder;
import app.state.TitledFlag;

import com.zenlavo.auto.postergenerator.R;
import com.zenlavo.auto.postergenerator.activity.MainActivity;

import java.util.List;

public class FontAdapter extends RecyclerView.Adapter {
    public final MainActivity activity;
    public final List<TitledFlag> items;

    public FontAdapter(MainActivity activity, List<TitledFlag> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FontViewHolder fontHolder = (FontViewHolder) holder;
        TitledFlag font = items.get(position);
        fontHolder.label.setText(activity.getString(R.string.font_template));
        TextView label = fontHolder.label;
        AssetManager assets = activity.getAssets();
        StringBuilder builder = new StringBuilder();
        // Loaded from assets again on every bind; the title must name a file under fonts/.
        label.setTypeface(Typeface.createFromAsset(assets, builder.append("fonts/").append(font.title).toString()));
        if (font.selected) {
            ImageView image = fontHolder.image;
            int size = BitmapUtils.dpToPx(this.activity, 48.0F);
            float center = (float) (size / 2);
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Flag 1 turns on anti-aliasing for the dot's edge.
            Paint paint = new Paint(1);
            paint.setColor(-1);
            paint.setStyle(Paint.Style.FILL);
            // E.g. at 2 px per dp, size is 96, center 48, and radius 38 after truncating 38.4.
            int radius = (int) (0.8F * center);
            canvas.drawCircle(center, center, (float) radius, paint);
            image.setImageBitmap(bitmap);
            fontHolder.label.setTextColor(activity.primaryColor);
        } else {
            // Clears what a reused holder may still show from a selected row.
            fontHolder.image.setImageBitmap(null);
            fontHolder.label.setTextColor(-1);
        }

        fontHolder.clickArea.setOnClickListener(new FontClickListener(this, font, position));
    }

    /**
     * Index of the first selected entry, or -1 if none is selected; FontClickListener uses it to
     * find the row to unmark.
     */
    public int findSelectedIndex() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).selected) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FontViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_font, parent, false));
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }
}

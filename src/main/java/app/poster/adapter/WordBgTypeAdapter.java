/*
 * Supplies the rows of the word background type list, one IndexedFlag per row giving its type
 * index and whether it is checked. Each bind renders a live preview through BitmapUtils:
 * computeInsets pads a sample word's bounds, renderLabelBackground draws the background of that
 * type, and the word is then drawn centred on top. A checked row is tinted in the activity's
 * primary colour. Each row gets its own WordBgClickListener holding this adapter, the item and its
 * position, and getCheckedPosition lets callers find the current choice.
 */
package app.poster.adapter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.graphics.BitmapUtils;
import app.layout.TextLabel;
import app.poster.holder.BgTypeViewHolder;
import app.state.IndexedFlag;

import com.zenlavo.auto.postergenerator.R;
import com.zenlavo.auto.postergenerator.activity.MainActivity;

import java.util.List;

/**
 * Word background type list (list -4). Each row previews its type as a sample word on that
 * background; a tap goes to WordBgClickListener.
 */
public class WordBgTypeAdapter extends RecyclerView.Adapter {
    public final MainActivity activity;
    public final List<IndexedFlag> items;

    public WordBgTypeAdapter(MainActivity activity, List<IndexedFlag> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BgTypeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_element_bg_type, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BgTypeViewHolder bgTypeHolder = (BgTypeViewHolder) holder;
        IndexedFlag bgType = items.get(position);
        int padding = BitmapUtils.dpToPx(activity, 5.0F);
        bgTypeHolder.image.setPadding(padding, padding, padding, padding);
        // Checked items render in the primary color, others in white (-1), as in BgTypeAdapter.
        int tint = bgType.checked ? activity.primaryColor : Color.WHITE;
        bgTypeHolder.image.setImageBitmap(renderPreview(bgType.index, tint));
        // The overlay is cleared because a recycled holder could still show an image from an
        // earlier bind.
        bgTypeHolder.overlay.setImageBitmap(null);
        bgTypeHolder.clickArea.setOnClickListener(new WordBgClickListener(this, bgType, position));
    }

    /**
     * A sample word on the label background of the given type: the background half transparent
     * in the tint with a border in the tint, the word in the tint. Type 0 shows the word alone.
     */
    public final Bitmap renderPreview(int type, int tint) {
        String sample = "Aa";
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(BitmapUtils.dpToPx(activity, 14.0F));
        paint.setColor(tint);
        Rect bounds = new Rect();
        paint.getTextBounds(sample, 0, sample.length(), bounds);
        // The background keeps the tint's RGB and takes an alpha of 0x66, 102 out of 255: white
        // 0xFFFFFFFF becomes 0x66FFFFFF.
        int bgColor = (tint & 0x00FFFFFF) | 0x66000000;
        TextLabel label = new TextLabel(sample, 14, tint, "", bounds, type, bgColor, tint,
                BitmapUtils.computeInsets(type, bounds.width(), bounds.height()), 0.0F);
        // A 1 dp border is set after construction, so the outline is drawn in the tint whatever
        // the type.
        label.border = BitmapUtils.dpToPx(activity, 1.0F);
        Bitmap bitmap = BitmapUtils.renderLabelBackground(label);
        // renderLabelBackground gives null only for an empty size, which leaves the row without an
        // image.
        if (bitmap == null) {
            return null;
        }
        Canvas canvas = new Canvas(bitmap);
        // Text bounds are measured from the baseline origin, and bounds.top is negative.
        // Subtracting left and top places the glyphs' box, not the baseline, in the middle of the
        // bitmap.
        canvas.drawText(sample, (bitmap.getWidth() - bounds.width()) / 2.0F - bounds.left,
                (bitmap.getHeight() - bounds.height()) / 2.0F - bounds.top, paint);
        return bitmap;
    }

    /**
     * Returns the first checked row, or -1 when no row is checked.
     */
    public int getCheckedPosition() {
        // The scan returns the first checked row in list order, so if several are checked the
        // later ones are ignored.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).checked) return i;
        }
        return -1;
    }
}

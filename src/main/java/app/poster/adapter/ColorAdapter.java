/*
 * Shows a list of named colors as circular swatches, each drawn into a fresh 48 dp bitmap on bind.
 * The ring is white when the entry is enabled and the activity's primary color otherwise, and the
 * circle is filled with the entry's own color. Clicks go to ColorClickListener, which broadcasts
 * the color and moves the enabled mark. The mode field picks the row layout here and the broadcast
 * action there.
 */
package app.poster.adapter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.graphics.BitmapUtils;
import app.poster.holder.ColorViewHolder;
import app.state.NamedFlag;
import app.util.CommonUtils;

import com.zenlavo.auto.postergenerator.R;
import com.zenlavo.auto.postergenerator.activity.MainActivity;

import java.util.List;

public class ColorAdapter extends RecyclerView.Adapter {
  /**
   * Even modes 0 to 12 use the plain color layout; all other values use the tint layout.
   */
  public int mode = 0;
  public final MainActivity activity;
  public List<NamedFlag> colors;

  public ColorAdapter(MainActivity activity, List<NamedFlag> colors, int usageMode) {
    this.activity = activity;
    this.colors = colors;
    this.mode = usageMode;
  }

  @Override
  public int getItemCount() {
    return colors.size();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ColorViewHolder colorHolder = (ColorViewHolder) holder;
    NamedFlag color = colors.get(position);
    ImageView colorImage = colorHolder.image;
    // The name is read as a hex color without its '#', e.g. "FF0000"; Color.parseColor throws
    // IllegalArgumentException for text it cannot parse.
    int circleColor = Color.parseColor(CommonUtils.newBuilder("#").append(color.name).toString());
    boolean selected = color.enabled;
    int size = BitmapUtils.dpToPx(this.activity, 48.0F);
    int center = size / 2;
    int border = BitmapUtils.dpToPx(this.activity, 6.0F);
    // E.g. at 3 px per dp, size is 144, center 72, and radius 57 after truncating 57.6.
    int radiusOuter = (int) (0.8F * center);
    Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(result);
    Paint paint = CommonUtils.createFilteredPaint(1, true);
    paint.setStrokeCap(Paint.Cap.ROUND);
    paint.setStrokeWidth((float) border);
    paint.setColor(selected ? -1 : this.activity.primaryColor);
    paint.setStyle(Paint.Style.STROKE);
    canvas.drawCircle((float) center, (float) center, (float) radiusOuter, paint);
    paint.setColor(circleColor);
    paint.setStyle(Paint.Style.FILL);
    // The fill at the same radius covers the inner half of the 6 dp stroke, so only its outer 3 dp
    // shows as the ring.
    canvas.drawCircle((float) center, (float) center, (float) radiusOuter, paint);
    colorImage.setImageBitmap(result);
    colorHolder.clickArea.setOnClickListener(new ColorClickListener(this, color, position));
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ColorViewHolder(
        LayoutInflater.from(parent.getContext())
            .inflate(
                this.mode != 0
                            && this.mode != 2
                            && this.mode != 4
                            && this.mode != 6
                            && this.mode != 8
                            && this.mode != 10
                            && this.mode != 12
                        ? R.layout.view_holder_color_tint
                        : R.layout.view_holder_color,
                parent,
                false));
  }

  @Override
  public long getItemId(int position) {
    return (long) position;
  }
}

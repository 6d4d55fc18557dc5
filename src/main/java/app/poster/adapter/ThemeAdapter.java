/*
 * Lists color themes, each shown as a 200 by 200 preview bitmap drawn again on every bind. The
 * preview fills with the primary color, lays a border frame over it, then draws the words
 * "Poster", "MAKER", "Text" and "Editor" and two rounded bars, each in a different theme color so
 * all of them show at once. A check mark marks the selected theme, and ThemeClickListener moves
 * that selection.
 */
package app.poster.adapter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.poster.holder.ThemeHolder;
import app.graphics.BitmapUtils;

import com.zenlavo.auto.postergenerator.R;
import com.zenlavo.auto.postergenerator.activity.MainActivity;

import java.util.List;

public class ThemeAdapter extends RecyclerView.Adapter {
    public final MainActivity activity;
    public final List<app.layout.ColorTheme> themes;

    public ThemeAdapter(MainActivity activity, List<app.layout.ColorTheme> themes) {
        this.activity = activity;
        this.themes = themes;
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.view_holder_theme, parent, false);
        return new ThemeHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ThemeHolder holder = (ThemeHolder) viewHolder;
        app.layout.ColorTheme theme = themes.get(position);
        ImageView target = holder.preview;
        // All coordinates below are pixels in this 200 square; with center alignment, x = 100
        // centers each word across it, and each y value is a text baseline.
        Bitmap output = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        RectF rect = null;

        canvas.drawColor(theme.primaryColor);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The font is read from assets on every bind, and the one Paint carries it for all four
        // words.
        paint.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/arial.ttf"));

        // The border frame is layered over the primary fill. A null result leaves the plain primary
        // color.
        Bitmap gradient = BitmapUtils.renderBorder(200, 200,
                13, theme.secondaryColor, theme.accentColor, 2);
        if (null != gradient) canvas.drawBitmap(gradient, 0, 0, paint);

        paint.setColor(theme.textColor);
        paint.setTextSize(35);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("Poster",100, 45, paint);

        paint.setColor(theme.backgroundColor);
        // The first bar spans x 25 to 175 and y 52 to 100, so the "MAKER" baseline at 90 sits
        // inside it.
        rect = new RectF(25, 52, 175, 100);
        canvas.drawRoundRect(rect, 25, 25, paint);

        paint.setColor(theme.hintColor);
        paint.setTextSize(38);
        canvas.drawText("MAKER",100, 90, paint);

        paint.setColor(theme.highlightColor);
        // The second bar spans x 45 to 155 and y 105 to 148; the "Text" baseline at 140 sits
        // inside it, and "Editor" at 175 falls below.
        rect = new RectF(45, 105, 155, 148);
        canvas.drawRoundRect(rect, 10, 10, paint);

        paint.setColor(theme.errorColor);
        paint.setTextSize(40);
        canvas.drawText("Text",100, 140, paint);

        paint.setColor(theme.borderColor);
        paint.setTextSize(30);
        canvas.drawText("Editor",100, 175, paint);

        target.setImageBitmap(output);

        // Visibility is set both ways because a recycled holder may still show the mark from
        // another theme.
        holder.checkMark.setVisibility(theme.selected ? View.VISIBLE : View.GONE);
        holder.container.setOnClickListener(new ThemeClickListener(this, theme, position));
    }
}

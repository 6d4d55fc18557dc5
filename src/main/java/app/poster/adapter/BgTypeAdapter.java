/*
 * Binds a list of background-type flags to rows that each show a rendered corner shape for the
 * flag's index. The shape is tinted with the activity's primary color when the flag is checked.
 * Padding is chosen per index, and indexes 11000 to 11002 also get a horizontal crop. Each row's
 * click goes to BgTypeClickListener, which broadcasts the index and moves the checked mark. The
 * kind field picks both the row layout here and the broadcast action there.
 */
package app.poster.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.graphics.BitmapUtils;
import app.layout.CornerShape;
import app.poster.holder.BgTypeViewHolder;
import app.state.IndexedFlag;

import com.zenlavo.auto.postergenerator.R;
import com.zenlavo.auto.postergenerator.activity.MainActivity;

import java.util.List;

public class BgTypeAdapter extends RecyclerView.Adapter {
    /**
     * -5 selects the group row layout and the group broadcast; any other value selects the
     * single-element ones.
     */
    public int kind = -5;
    public final MainActivity activity;
    public List<IndexedFlag> items;

    public BgTypeAdapter(MainActivity activity, int kind, List<IndexedFlag> items) {
        this.activity = activity;
        this.items = items;
        this.kind = kind;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BgTypeViewHolder bgTypeHolder = (BgTypeViewHolder) holder;
        IndexedFlag bgType = items.get(position);
        // 0 is View.VISIBLE, set on every bind because holders are reused.
        bgTypeHolder.image.setVisibility(0);
        int dp;
        byte paddingDp;
        // Padding in dp by type index, e.g. 8000 gives 7 dp, 11000 to 11002 give none, and
        // unlisted indexes give 5.
        switch (bgType.index) {
            case 3000:
                paddingDp = 2;
                break;
            case 6000:
                paddingDp = 4;
                break;
            case 8000:
                paddingDp = 7;
                break;
            case 8001:
            case 8002:
                paddingDp = 2;
                break;
            case 11000:
            case 11001:
            case 11002:
                paddingDp = 0;
                break;
            default:
                paddingDp = 5;
        }

        dp = BitmapUtils.dpToPx(this.activity, (float) paddingDp);
        bgTypeHolder.image.setPadding(dp, dp, dp, dp);
        MainActivity host = activity;
        int typeIndex = bgType.index;
        // -1 is opaque white as a color int.
        int tint = bgType.checked ? host.primaryColor : -1;
        Bitmap bitmap;
        if (typeIndex != 11000 && typeIndex != 11001 && typeIndex != 11002) {
            bitmap = BitmapUtils.renderShape(host, new CornerShape(host, typeIndex, 48, 0.0F, tint));
        } else {
            bitmap = BitmapUtils.renderShape(host, new CornerShape(host, typeIndex, 48, 0.0F, tint));
            // E.g. a 96 px wide render is cut to x 24 through 71, 48 px wide, at full height.
            dp = bitmap.getWidth();
            // keep only the middle half of the rendered shape
            bitmap = Bitmap.createBitmap(bitmap, dp / 4, 0, dp / 2, bitmap.getHeight());
        }

        if (bitmap != null) {
            bgTypeHolder.image.setImageBitmap(bitmap);
        }

        // Cleared on each bind so a reused holder shows no stale overlay.
        bgTypeHolder.overlay.setImageBitmap(null);
        bgTypeHolder.clickArea.setOnClickListener(new BgTypeClickListener(this, bgType, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BgTypeViewHolder(LayoutInflater.from(parent.getContext()).inflate(kind == -5 ? R.layout.view_holder_element_group_bg_type : R.layout.view_holder_element_bg_type, parent, false));
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }
}

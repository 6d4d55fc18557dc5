package app.poster.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.poster.holder.GalleryBaseHolder;
import app.state.FileItem;
import app.util.BitmapUtils;

import c.h.a.z;

import com.zenlavo.auto.postergenerator.R;

import java.io.File;
import java.util.List;

/**
 * Lists saved posters from items. A list holding only one item with index 0 is shown as an empty
 * placeholder. items must be assigned before the list is drawn, because every method reads it
 * directly.
 */
@SuppressWarnings("WeakerAccess")
public class GalleryAdapter extends androidx.recyclerview.widget.RecyclerView.g_2<RecyclerView.d0> {
    public RecyclerView recyclerView;
    public List<FileItem> items;
    public Context context;
    public GalleryCallback listener;

    public GalleryAdapter(Context context, GalleryCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void a(RecyclerView recyclerView) {
        super.a(recyclerView);
        // Kept so updateLayoutManager can swap the layout manager. Calling that method before this
        // runs fails on a null recyclerView.
        this.recyclerView = recyclerView;
    }

    @Override
    public int b(int position) {
        // The item's index is returned as is. Index 0 matches the viewType == 0 empty branch in
        // b(ViewGroup, int).
        return items.get(position).index;
    }

    // A single empty placeholder is shown full width, saved items in a two-column grid
    public final void updateLayoutManager() {
        // This only matches exactly one item. An empty list falls through to the two-column grid.
        if (items.size() == 1 && items.get(0).index == 0)
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        else
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
    }

    @Override
    public int a() {
        return items.size();
    }

    @Override
    public RecyclerView.d0 b(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Any viewType other than 0 gets a grid card, so saved items only need a non-zero index.
        if (viewType == 0) {
            View empty = inflater.inflate(R.layout.view_holder_empty, parent, false);
            return new EmptyViewHolder(empty);
        } else {
            View gridItem = inflater.inflate(R.layout.view_holder_gallery_item, parent, false);
            return new ItemViewHolder(gridItem);
        }
    }

    /**
     * Both holder kinds extend GalleryBaseHolder, so each holder does its own binding in bind().
     */
    @Override
    public void b(RecyclerView.d0 holder, int position) {
        ((GalleryBaseHolder) holder).bind();
    }

    @Override
    public long a(int position) {
        // The position itself is returned, so the value follows the row, not the file shown in it.
        return position;
    }

    public interface GalleryCallback {}

    public abstract class BaseViewHolder extends GalleryBaseHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
            FrameLayout frameLayout = itemView.findViewById(R.id.frame);
        }
    }

    public class EmptyViewHolder extends BaseViewHolder {
        public ImageView emptyIcon;
        public TextView emptyText;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            emptyIcon = itemView.findViewById(R.id.iv_empty);
            emptyText = itemView.findViewById(R.id.tv_empty);
        }

        @Override
        public void bind() {
            emptyIcon.setImageResource(R.drawable.ic_template);
            emptyText.setText(R.string.save_list_empty);
        }
    }

    @SuppressWarnings("FieldCanBeLocal")
    public class ItemViewHolder extends BaseViewHolder {
        public CardView card;
        public ImageView image;
        public View menuAnchor;

        /**
         * Listeners are attached once per holder. When fired they read items at holder.k() instead
         * of keeping a file, so a recycled holder acts on its current row.
         */
        private ItemViewHolder(View itemView) {
            super(itemView);
            FrameLayout frameLayout = itemView.findViewById(R.id.frame);
            card = itemView.findViewById(R.id.card);
            image = itemView.findViewById(R.id.iv_image);
            menuAnchor = itemView.findViewById(R.id.menu_anchor);

            card.setOnClickListener(new GalleryItemClickListener(this, GalleryAdapter.this));
            card.setOnLongClickListener(new GalleryItemLongClickListener(this, GalleryAdapter.this));
        }

        @Override
        public void bind() {
            // The stored name becomes a full path through BitmapUtils.getImagePath, and the row is
            // read at bind time.
            final File file = new File(BitmapUtils.getImagePath(items.get(k()).getName()));
            final Uri src = Uri.fromFile(file);

            z request = c.h.a.v.a().a(src);
            request.b(R.drawable.ic_sand_clock_small);
            request.a(R.drawable.ic_error_small);
            request.a(image, null);
        }
    }
}

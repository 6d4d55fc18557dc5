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
import app.graphics.BitmapUtils;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.zenlavo.auto.postergenerator.R;

import java.io.File;
import java.util.List;

/**
 * Lists saved posters from fileItems. A list holding only one item with index 0 is shown as an
 * empty placeholder. fileItems must be assigned before the list is drawn, because every method
 * reads it directly.
 */
@SuppressWarnings("WeakerAccess")
public class GalleryAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public RecyclerView recyclerView;
    public List<FileItem> fileItems;
    public Context context;
    public GalleryCallback listener;

    public GalleryAdapter(Context context, GalleryCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so onItemsChanged can swap the layout manager. Calling that method before this
        // runs fails on a null recyclerView.
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's index is returned as is. Index 0 matches the viewType == 0 empty branch in
        // onCreateViewHolder.
        return fileItems.get(position).index;
    }

    // A single empty placeholder is shown full width, saved items in a two-column grid
    public final void onItemsChanged() {
        // This only matches exactly one item. An empty list falls through to the two-column grid.
        if (fileItems.size() == 1 && fileItems.get(0).index == 0)
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        else
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
    }

    @Override
    public int getItemCount() {
        return fileItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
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
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((GalleryBaseHolder) holder).bind();
    }

    @Override
    public long getItemId(int position) {
        // The position itself is returned, so the value follows the row, not the file shown in it.
        return position;
    }

    public interface GalleryCallback {
        void onAction(View view, int actionId, File file);
    }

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
         * Listeners are attached once per holder. When fired they read fileItems at
         * holder.getAdapterPosition() instead of keeping a file, so a recycled holder acts on its
         * current row.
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
            // The stored name becomes a full path through BitmapUtils.getPosterPath, and the row is
            // read at bind time.
            final File file = new File(BitmapUtils.getPosterPath(fileItems.get(getAdapterPosition()).getFileName()));
            final Uri src = Uri.fromFile(file);

            RequestCreator request = Picasso.get().load(src);
            request.placeholder(R.drawable.ic_sand_clock_small);
            request.error(R.drawable.ic_error_small);
            request.into(image, null);
        }
    }
}

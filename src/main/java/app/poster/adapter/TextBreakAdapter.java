/*
 * Edits a list of text lines, one input row per line, and keeps lines in step with typing through
 * a per-row watcher. The drag handle and remove button show only while there are more than two
 * lines. Touching a handle starts a drag through the host's ItemTouchHelper, and the remove button
 * deletes its row and redraws the list.
 */
package app.poster.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.swipe.TextBreakHost;
import app.poster.holder.TextBreakHolder;

import com.zenlavo.auto.postergenerator.R;

import java.util.List;

public class TextBreakAdapter extends RecyclerView.Adapter {
    public final TextBreakHost host;
    public final List<String> lines;

    public TextBreakAdapter(TextBreakHost host, List<String> lines) {
        this.host = host;
        this.lines = lines;
    }

    @Override
    public int getItemCount() {
        return lines.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.view_holder_text_break_dialog, parent, false);
        TextBreakHolder holder = new TextBreakHolder(itemView);
        // One watcher per row for its whole life: it reads the holder's position at each edit.
        holder.input.addTextChangedListener(new TextBreakTextWatcher(this, holder));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TextBreakHolder holder = (TextBreakHolder) viewHolder;
        // The row's watcher copies this text back into the same position.
        holder.input.setText(lines.get(position));
        // With three lines both controls show; removing one leaves two, and the full redraw then
        // hides them on every row.
        holder.dragHandle.setVisibility(lines.size() > 2 ? View.VISIBLE : View.GONE);
        holder.removeButton.setVisibility(lines.size() > 2 ? View.VISIBLE : View.GONE);

        // New touch and click listeners are set on every bind, replacing those from the holder's
        // earlier bind.
        holder.dragHandle.setOnTouchListener(new TextBreakTouchListener(this, holder));
        holder.removeButton.setOnClickListener(new TextBreakRemoveListener(this, holder));
    }
}

/*
 * Keeps a text break row's input, drag handle and remove button, found once when the row is
 * created, so the dialog's adapter can wire each one without new lookups.
 */
package app.poster.holder;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavo.auto.postergenerator.R;

/**
 * Row of the text break dialog: the row's text input, its drag handle and its remove button.
 */
public class TextBreakHolder extends RecyclerView.ViewHolder {
    public final EditText input;
    public final ImageView dragHandle;
    public final ImageView removeButton;

    public TextBreakHolder(View itemView) {
        super(itemView);
        // All three ids must be in the row layout; a missing one leaves its field null.
        input = itemView.findViewById(R.id.et_text_break);
        dragHandle = itemView.findViewById(R.id.iv_text_break_drag);
        removeButton = itemView.findViewById(R.id.iv_text_break_remove);
    }
}

package app.swipe;

/**
 * Host of the text break row dialog (PosterFragment), which keeps the ItemTouchHelper that drags
 * the rows.
 */
public interface TextBreakHost {
}

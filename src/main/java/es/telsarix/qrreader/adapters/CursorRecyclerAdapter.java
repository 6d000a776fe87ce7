package es.telsarix.qrreader.adapters;

import android.database.Cursor;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A functional version of a RecyclerView.Adapter which allows to exchange the cursor after the
 * creation.
 */
public abstract class CursorRecyclerAdapter<T extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<T> {

    //Fields -----------------------------------------------------------------------------------
    protected Cursor cursor = null;

    //Public methods ---------------------------------------------------------------------------
    @Override
    public final int getItemCount() {
        // A null cursor shows an empty list, so binding is never called without a cursor.
        return cursor == null
                ? 0
                : cursor.getCount();
    }

    /*
     * Swap to the new cursor.
     *
     * @param newCursor The target Cursor.
     */
    public final synchronized void swapCursor(final Cursor newCursor) {
        Cursor oldCursor = null;

        // Passing the cursor already held changes nothing and closes nothing.
        if (cursor != newCursor) {
            oldCursor = cursor;
            cursor = newCursor;

            // Swapping to null also notifies the RecyclerView, which then shows an empty list.
            notifyDataSetChanged();
        }

        // The old cursor is closed only after the field points at the new one, so the adapter
        // never holds a closed cursor.
        if (oldCursor != null) {
            oldCursor.close();
        }
    }

}

package es.telsarix.qrreader.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import es.telsarix.qrreader.R;

/**
 * A RecyclerView.ViewHolder with events attached to its children views.
 */
public abstract class ClickableViewHolder
        extends RecyclerView.ViewHolder
        implements View.OnClickListener {

    //Fields -----------------------------------------------------------------------------------
    int rowId = -1;
    private TextView dateView;

    //Public constructor -----------------------------------------------------------------------
    public ClickableViewHolder(final View itemView) {
        super(itemView);
        // rowId stays -1 until the adapter sets it when binding. findViewById returns null if
        // the layout has no fechaRegistro view.
        dateView = itemView.findViewById(R.id.fechaRegistro);
    }

}

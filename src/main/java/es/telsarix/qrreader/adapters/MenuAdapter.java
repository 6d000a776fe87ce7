/*
 * Lists the side drawer entries and reports taps by position. The labels array alone sets the row
 * count, and each row reads its icon from iconIds at the same index as its label. Each holder
 * registers itself as its row's click listener and passes its current adapter position on.
 */
package es.telsarix.qrreader.adapters;

import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import es.telsarix.qrreader.R;
import es.telsarix.qrreader.callbacks.ItemClickListener;

/**
 * The adapter for the items in the side drawer menu
 */
public final class MenuAdapter extends RecyclerView.Adapter {

    //Fields -----------------------------------------------------------------------------------
    ItemClickListener listener;
    private TypedArray iconIds;
    private String[] labels;

    //Public Constructor -----------------------------------------------------------------------
    public MenuAdapter(
            final ItemClickListener listener,
            final TypedArray iconIds,
            final String[] labels
    ) {
        this.listener = listener;
        this.iconIds = iconIds;
        this.labels = labels;
    }

    //RecyclerView.Adapter implementation ------------------------------------------------------
    @Override
    public final int getItemCount() {
        return labels.length;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return new MenuViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.disp_elemento_menu_lateral_desplegable,
                        parent,
                        false
                )
        );
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder myHolder, final int position) {
        final MenuViewHolder holder = (MenuViewHolder) myHolder;

        // getResourceId returns the -1 default when the entry holds no resource, and the image is
        // then left unset. For example, position 2 reads icon entry 2 and labels[2].
        int iconRes = iconIds.getResourceId(position, -1);
        if (iconRes != -1) {
            holder.icon.setImageResource(iconRes);
        }

        holder.label.setText(labels[position]);
    }


    public final class MenuViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        ImageView icon;
        TextView label;

        public MenuViewHolder(final View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iconoSeccionApp);
            label = itemView.findViewById(R.id.tituloSeccionApp);
            itemView.setOnClickListener(this);
        }

        @Override
        public final void onClick(final View view) {
            // A null listener makes taps do nothing.
            if (listener != null) {
                // getAdapterPosition gives the position at click time, which is
                // RecyclerView.NO_POSITION while the holder has no current position.
                listener.onItemClick(getAdapterPosition());
            }
        }

    }

}

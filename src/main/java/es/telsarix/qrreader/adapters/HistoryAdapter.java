/*
 * Shows the scan history rows of the inherited cursor and passes taps on them to the listener.
 * onBindViewHolder moves the cursor to the row position and copies the record id, type icon,
 * title, date and favorite flag into the holder. The holder keeps the id and flag so that onClick
 * can name the record and the favorite state being requested. Binding runs only while the cursor
 * is non-null, because getItemCount reports zero otherwise.
 */
package es.telsarix.qrreader.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import es.telsarix.qrreader.R;
import es.telsarix.qrreader.callbacks.FavoriteListener;
import es.telsarix.qrreader.callbacks.HistoryActionListener;
import es.telsarix.qrreader.model.QrType;

/**
 * The adapter for the fields populated with the history of scanned QrCodes
 */
public final class HistoryAdapter extends CursorRecyclerAdapter {

    //Fields -----------------------------------------------------------------------------------
    HistoryActionListener listener;

    //Public constructor -----------------------------------------------------------------------
    public HistoryAdapter(final HistoryActionListener listener) {
        // The listener may be null, and onClick then ignores every tap.
        this.listener = listener;
    }

    //RecyclerView.Adapter implementation ------------------------------------------------------
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return new HistoryViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.disp_registro_hist_escaneos,
                        parent,
                        false
                )
        );
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder myHolder, final int position) {
        // One cursor serves all rows, so it is repositioned on every bind before any column is
        // read.
        cursor.moveToPosition(position);
        final HistoryViewHolder holder = (HistoryViewHolder) myHolder;
        // Cursor columns: 0 id, 1 type, 2 title, 3 date, 4 favorite flag
        holder.rowId = cursor.getInt(0);

        QrType type = QrType.fromTypeId(cursor.getInt(1));
        if (type != null) {
            holder.icon.setImageResource(type.iconRes);
        }

        holder.title.setText(cursor.getString(2));
        holder.date.setText(cursor.getString(3));
        // Only a stored value of 1 counts as favorite; 0 or any other value shows the off icon.
        holder.favorite = cursor.getInt(4) == 1;
        holder.favoriteIcon.setImageResource(
              holder.favorite ?  R.drawable.favon48 : R.drawable.favoff48
        );
    }

    //Inner class ------------------------------------------------------------------------------
    /*
     * The ViewHolder fields for each item in the History list.
     */
    public final class HistoryViewHolder extends ClickableViewHolder {

        ImageView icon;
        TextView title;
        TextView date;
        ImageView favoriteIcon;

        boolean favorite;


        public HistoryViewHolder(final View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iconoTipoEscaneo);
            title = itemView.findViewById(R.id.tituloRegistro);
            date = itemView.findViewById(R.id.fechaRegistro);

            favoriteIcon = itemView.findViewById(R.id.iconoFavoritos);

            // The row and its three icons share this holder as click listener, and onClick tells
            // them apart by view id.
            itemView.setOnClickListener(this);
            itemView.findViewById(R.id.iconoCompartir).setOnClickListener(this);
            favoriteIcon.setOnClickListener(this);
            itemView.findViewById(R.id.iconoBorrar).setOnClickListener(this);
        }


        @Override
        public final void onClick(final View view) {
            if (listener != null) {
                // done tells whether an icon handled the tap; otherwise the tap opens the record.
                // A tap on iconoBorrar calls only onItemDeleted(rowId), while a tap on the row
                // body reaches default and then onOpen(rowId).
                boolean done = false;

                if (view != null) {
                    done = true;
                    // The cast runs for every non-null view before the switch, so the listener
                    // must also implement FavoriteListener.
                    FavoriteListener favListener = (FavoriteListener) listener;
                    switch (view.getId()) {
                        case R.id.iconoCompartir:
                            listener.onOpen(rowId);
                            break;
                        case R.id.iconoFavoritos:
                            // Sends the inverse of the bound flag, so a row bound as favorite
                            // requests false; this method does not change the icon itself.
                            favListener.onFavoriteChanged(rowId, !favorite);
                            break;
                        case R.id.iconoBorrar:
                            favListener.onItemDeleted(rowId);
                            break;
                        // Any other view, such as the row itself, falls through to onOpen below.
                        default:
                            done = false;
                    }
                }
                if (!done) {
                    listener.onOpen(rowId);
                }
            }
        }

    }

}

/*
 * Shows the fields of a decoded QR code as a list of header, value and optional action button. The
 * values map is keyed by field id, and the constructor sorts its keys so rows follow field id
 * order. Each row looks up its header string in labelResources and its action in actions. Fields
 * with an action get a clickable icon that hands the shown value and the action to the
 * IntentLauncher; other fields show no icon and ignore taps.
 */
package es.telsarix.qrreader.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import es.telsarix.qrreader.R;
import es.telsarix.qrreader.callbacks.IntentLauncher;
import es.telsarix.qrreader.model.QrAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The adapter for the fields populated with the properties of a QrCode.
 */
public final class ResultAdapter extends RecyclerView.Adapter {

    //Fields -----------------------------------------------------------------------------------
    //The resources for the headers or field names
    private Map<Integer, Integer> labelResources = new HashMap<Integer, Integer>() {{
        // Field id to header string resource, filled once per adapter by the initializer of an
        // anonymous HashMap subclass.
        put(0, R.string.nombre);
        put(1, R.string.telefono);
        put(2, R.string.telfTrabajo);
        put(3, R.string.mail);
        put(4, R.string.empresa);
        put(5, R.string.profesion);
        put(6, R.string.nacimiento);
        put(7, R.string.direccion);
        put(8, R.string.sitioWeb);
        put(9, R.string.descripcion);
        put(10, R.string.fecha);
        put(11, R.string.fechaFin);
        put(12, R.string.asunto);
        put(13, R.string.mensaje);
        put(14, R.string.texto);
        put(15, R.string.idLibro);
        put(16, R.string.latitud);
        put(17, R.string.longitud);
        put(22, R.string.idCoche);
        put(21, R.string.uriGenerica);
        put(23, R.string.clave);
        put(24, R.string.cifrado);
    }};
    //The actions for the fields
    Map<Integer, QrAction> actions = new HashMap<Integer, QrAction>() {{
        // Only field ids listed here get an action button; ids 1 and 2 share LLAMAR_NUMERO, and
        // several ids share BUSCAR_TEXTO.
        put(0, QrAction.BUSCAR_TEXTO);
        put(1, QrAction.LLAMAR_NUMERO);
        put(2, QrAction.LLAMAR_NUMERO);
        put(3, QrAction.MANDAR_MAIL);
        put(4, QrAction.BUSCAR_TEXTO);
        put(6, QrAction.REGISTRAR_CUMPLE);
        put(7, QrAction.BUSCAR_DIRECCION);
        put(8, QrAction.ABRIR_SITIO_WEB);
        put(15, QrAction.BUSCAR_TEXTO);
        put(22, QrAction.BUSCAR_TEXTO);
    }};

    //Updated in Constructor
    private Map<Integer, String> values;
    List<Integer> keys;
    IntentLauncher listener;

    //Public Constructor -----------------------------------------------------------------------
    public ResultAdapter(final Map<Integer, String> values, final IntentLauncher listener) {

        this.values = values;
        // Keys are copied and sorted so each position maps to a fixed field id. For example,
        // values keyed {8, 1, 3} give keys [1, 3, 8], so position 0 shows field 1 with
        // LLAMAR_NUMERO and position 2 shows field 8 with ABRIR_SITIO_WEB.
        keys = new ArrayList<>(this.values.keySet());
        Collections.sort(keys);

        this.listener = listener;
    }

    //RecyclerView.Adapter implementation ------------------------------------------------------
    @Override
    public final int getItemCount() {
        return keys.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.disposicion_dato_resultado,
                parent,
                false
        );

        return new ResultViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(
            final RecyclerView.ViewHolder genericHolder,
            final int position
    ) {

        final ResultViewHolder resultHolder = (ResultViewHolder) genericHolder;
        int key = keys.get(position);
        // setText receives the header string resource id stored for this field.
        resultHolder.headerText.setText(labelResources.get(key));

        resultHolder.valueText.setText(values.get(key));

        ImageView actionButton = resultHolder.actionButton;
        // Holders are recycled, so both branches reset the button: one sets icon, listener and
        // clickability, the other clears the image and disables clicks.
        if (actions.containsKey(key)) {
            actionButton.setImageResource(actions.get(key).iconRes);
            // The listener reads the holder's adapter position and displayed text at click time,
            // not values captured during binding.
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View view) {
                    ResultAdapter.this.onClick(
                            resultHolder.getAdapterPosition(),
                            resultHolder.valueText.getText().toString()
                    );
                }
            });
            actionButton.setClickable(true);
        } else {
            actionButton.setImageDrawable(null);
            actionButton.setClickable(false);
        }
    }


    /*
     * Passes the field's value and its action to the listener.
     *
     * @param position The adapter position of the field in the list.
     * @param value The value stored in the field.
     */
    private void onClick(final int position, final String value) {
        // Looks the action up again from the key at this position; it is reached only from rows
        // whose key has an action.
        listener.launch(value, actions.get(keys.get(position)));
    }


    final class ResultViewHolder extends RecyclerView.ViewHolder {

        TextView headerText;
        TextView valueText;
        ImageView actionButton;

        ResultViewHolder(final View itemView) {
            super(itemView);
            headerText = itemView.findViewById(R.id.etiquetaEncabezadoCampoInformacion);
            valueText = itemView.findViewById(R.id.etiquetaCampoInformacion);
            actionButton = itemView.findViewById(R.id.botonAccion);
        }

    }

}

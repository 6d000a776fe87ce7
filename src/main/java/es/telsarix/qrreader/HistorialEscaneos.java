/*
 * Shows the scans kept by the content provider as a list, newest first, and turns each list action
 * into a write on HistoryTable. Reads go through the content resolver with COLUMNAS and the order
 * "fecha DESC, id DESC", while deletes and favourite changes go straight to the table. Each of
 * those writes passes its outcome to afterWrite, which warns on failure and then reloads, so the
 * list matches the table after every change. Reopening a row puts a rebuilt Result in
 * ScanResultHolder and starts InterpreteResultado with a flag telling it not to store the scan
 * again.
 */
package es.telsarix.qrreader;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import es.telsarix.qrreader.adapters.HistoryAdapter;
import es.telsarix.qrreader.callbacks.FavoriteListener;
import es.telsarix.qrreader.callbacks.HistoryActionListener;
import es.telsarix.qrreader.contentProviders.SelectOneTableProvider;
import es.telsarix.qrreader.database.tables.HistoryTable;

/**
 * Lists the stored scans newest first; each can be reopened, marked as favourite or deleted.
 */
public class HistorialEscaneos extends BaseActivity implements HistoryActionListener, FavoriteListener {

    // Columns in the order HistoryAdapter reads them: id, type, title, date as text, favourite
    private static final String[] COLUMNAS = {"id", "tipo", "titulo",
            "strftime('%d/%m/%Y %H:%M', fecha, 'unixepoch', 'localtime')", "favorito"};

    /**
     * Holds whichever cursor reload last handed it.
     */
    private HistoryAdapter historyAdapter;
    private HistoryTable history;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historial_escaneos);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.historial);

        // No insert runs through this one, so it is given no values
        history = new HistoryTable(this, null, null, null, null);
        historyAdapter = new HistoryAdapter(this);
        RecyclerView historyList = findViewById(R.id.listaHistorial);
        historyList.setLayoutManager(new LinearLayoutManager(this));
        historyList.setAdapter(historyAdapter);
        reload();
    }

    @Override
    protected void onDestroy() {
        // Leaves the adapter without a cursor before the screen goes away; the tests show a null
        // cursor empties the shown list.
        historyAdapter.swapCursor(null);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_historial, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.borrarTodo) {
            // Removes every row; the tests show both the list and the provider's row count drop to
            // zero.
            afterWrite(history.deleteAll());
        } else {
            // Unhandled items return false so the default handling can still process them.
            return false;
        }
        return true;
    }

    @Override
    public void onOpen(int id) {
        // The row's first column is used as the scan text and the second as a BarcodeFormat
        // constant name.
        try (Cursor row = history.queryById(id)) {
            if (row != null && row.moveToFirst()) {
                // The Result gets only text and format, with no raw bytes or result points.
                ScanResultHolder.getInstance().setResult(
                        new Result(row.getString(0), null, null, BarcodeFormat.valueOf(row.getString(1))));
                // noGuardarHist set to true keeps InterpreteResultado from inserting the reopened
                // scan a second time.
                startActivity(new Intent(this, InterpreteResultado.class).putExtra("noGuardarHist", true));
            }
        }
    }

    @Override
    public void onDelete(int id) {
        // Both delete callbacks act alike: they remove the row by id, then reload.
        afterWrite(history.deleteById(id));
    }

    @Override
    public void onItemDeleted(int id) {
        afterWrite(history.deleteById(id));
    }

    @Override
    public void onFavoriteChanged(int id, boolean newValue) {
        // The boolean becomes the 1 or 0 kept in the favourite column.
        afterWrite(history.setFavorite(id, newValue ? 1 : 0));
    }

    /**
     * A failed write shows a long toast, but the list reloads either way so it reflects the table.
     */
    private void afterWrite(boolean done) {
        if (!done) {
            Toast.makeText(this, R.string.errorGuardarRegistro, Toast.LENGTH_LONG).show();
        }
        reload();
    }

    private void reload() {
        // fecha holds Unix seconds, so ordering by id as well keeps two scans stored within the
        // same second newest first.
        historyAdapter.swapCursor(getContentResolver().query(SelectOneTableProvider.contentUri,
                COLUMNAS, null, null, "fecha DESC, id DESC"));
    }
}

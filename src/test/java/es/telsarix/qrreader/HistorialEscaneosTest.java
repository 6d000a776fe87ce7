/*
 * Robolectric tests for the history screen that build their data through the real flow. The table
 * is emptied, two scans are stored by opening InterpreteResultado, and the history activity is
 * started from the intent that the launcher's menu item fires. Each test reads the list back as
 * one string that joins every row's title, type icon and star icon. A single equality check
 * therefore covers order, icons and favourites together. The content provider is also exercised
 * directly for its MIME type and its null answers for other URIs.
 */
package es.telsarix.qrreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;

import es.telsarix.qrreader.adapters.HistoryAdapter;
import es.telsarix.qrreader.contentProviders.SelectOneTableProvider;
import es.telsarix.qrreader.database.tables.HistoryTable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HistorialEscaneosTest {

    private HistorialEscaneos history;

    // Two scans, then the history screen as the launcher's menu opens it
    @Before
    public void scanTwoCodesAndOpenTheHistory() {
        // Emptying the table first makes the two scans below its only rows.
        new HistoryTable(RuntimeEnvironment.getApplication(), null, null, null, null).deleteAll();
        // With a null intent there is no noGuardarHist extra, so each open stores a row; the
        // second one is newer and is listed first.
        InterpreteResultadoTest.open("Primero", BarcodeFormat.QR_CODE, null);
        InterpreteResultadoTest.open("https://segundo.example", BarcodeFormat.QR_CODE, null);
        PantallaPrincipal launcher = PantallaPrincipalTest.launch();
        PantallaPrincipalTest.clickMenuItem(launcher, 1);
        // The captured intent is replayed into a new activity, so the history screen is reached
        // just as it is from the menu.
        history = Robolectric.buildActivity(HistorialEscaneos.class, shadowOf(launcher).getNextStartedActivity())
                .setup().get();
    }

    private View row(int position) {
        // Idling the main looper lets pending layout and adapter updates run first; otherwise the
        // view holder could be null.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = history.findViewById(R.id.listaHistorial);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String rows() {
        StringBuilder rows = new StringBuilder();
        RecyclerView list = history.findViewById(R.id.listaHistorial);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(i);
            // Each row becomes "title type star;". type is uri when the type icon is uri64 and
            // texto otherwise, and star is on only for favon48.
            rows.append(((TextView) row.findViewById(R.id.tituloRegistro)).getText()).append(' ')
                    .append(icon(row, R.id.iconoTipoEscaneo) == R.drawable.uri64 ? "uri" : "texto").append(' ')
                    .append(icon(row, R.id.iconoFavoritos) == R.drawable.favon48 ? "on" : "off").append(';');
        }
        return rows.toString();
    }

    private static int icon(View row, int id) {
        // getCreatedFromResId tells which drawable resource the ImageView was given.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listsTheScansNewestFirstWithIconTitleDateAndStar() {
        // The URL scan comes above the plain-text scan, and neither is a favourite.
        assertEquals("https://segundo.example uri off;Primero texto off;", rows());
        String date = ((TextView) row(0).findViewById(R.id.fechaRegistro)).getText().toString();
        // The date column is formatted by strftime as day/month/year hour:minute.
        assertTrue(date, date.matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d"));
    }

    @Test
    public void favouriteIconTurnsTheStarOnAndOff() {
        // Position 1 is the older plain-text scan; a second click must restore the off state.
        row(1).findViewById(R.id.iconoFavoritos).performClick();
        assertEquals("https://segundo.example uri off;Primero texto on;", rows());
        row(1).findViewById(R.id.iconoFavoritos).performClick();
        assertEquals("https://segundo.example uri off;Primero texto off;", rows());
    }

    @Test
    public void tappingAnEntryShowsItsResultWithoutStoringItAgain() {
        row(1).performClick();
        Intent reopen = shadowOf(history).getNextStartedActivity();
        InterpreteResultado result = Robolectric.buildActivity(InterpreteResultado.class, reopen).setup().get();
        assertEquals("Tipo: Texto", ((TextView) result.findViewById(R.id.tipoDatoDecodificado)).getText().toString());
        // The format is rebuilt from the stored type name.
        assertEquals(BarcodeFormat.QR_CODE, ScanResultHolder.getInstance().getResult().getBarcodeFormat());
        // The count is still two, because the reopen passed noGuardarHist and so nothing was
        // inserted.
        assertEquals(2, InterpreteResultadoTest.historyRows());
    }

    @Test
    public void deleteIconRemovesOneEntry() {
        row(0).findViewById(R.id.iconoBorrar).performClick();
        assertEquals("Primero texto off;", rows());
    }

    @Test
    public void clearingTheCursorEmptiesTheShownList() {
        RecyclerView list = history.findViewById(R.id.listaHistorial);
        // Calling row first ensures holders exist, so a child count of zero afterwards shows the
        // swap emptied a filled list.
        row(1);
        ((HistoryAdapter) list.getAdapter()).swapCursor(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void menuItemEmptiesTheList() {
        // The menu click goes through onOptionsItemSelected; both the shown list and the
        // provider's count must end up empty.
        shadowOf(history).clickMenuItem(R.id.borrarTodo);
        assertEquals("", rows());
        assertEquals(0, InterpreteResultadoTest.historyRows());
    }

    @Test
    public void providerAnswersOnlyForTheScansUri() {
        SelectOneTableProvider provider = Robolectric.setupContentProvider(SelectOneTableProvider.class);
        Uri other = Uri.parse("content://es.telsarix.qrreader.provider.tabla/otros");
        assertEquals("vnd.android.cursor.dir/vnd.es.telsarix.qrreader.provider.tabla/escaneados",
                provider.getType(SelectOneTableProvider.contentUri));
        // The selection and its argument reach the provider, and the first matching row must be
        // the scan titled Primero.
        try (Cursor scans = provider.query(SelectOneTableProvider.contentUri, new String[]{"titulo"},
                "tipo=?", new String[]{"9"}, null)) {
            assertTrue(scans.moveToFirst());
            assertEquals("Primero", scans.getString(0));
        }
        // Any other path under the same authority gets null for both the type and the query.
        assertNull(provider.getType(other));
        assertNull(provider.query(other, null, null, null, null));
    }
}

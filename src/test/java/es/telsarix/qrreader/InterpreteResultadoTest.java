/*
 * Table-driven Robolectric tests for the result screen. Each CASES row gives a raw scan text and
 * format, then the expected screen: the type header, the fields as label=value pairs, the button
 * labels, and what the first two buttons do. open puts a Result in ScanResultHolder and builds the
 * activity. text, field, clipboard and outcome turn what the screen shows or does into strings to
 * compare, and historyRows counts stored scans through the content provider. The history tests
 * reuse open and historyRows.
 */
package es.telsarix.qrreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import es.telsarix.qrreader.contentProviders.SelectOneTableProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class InterpreteResultadoTest {

    /**
     * A MECARD string shared by the first case and the per-field test. The screen lists its fields
     * in a fixed order that differs from their order in the text, for example company before
     * birthday.
     */
    static final String CONTACT = "MECARD:N:Garcia,Ana;TEL:600111222;EMAIL:ana@mail.example;"
            + "ADR:Calle Mayor 1;BDAY:19900115;URL:https://ana.example;ORG:Telsarix;;";

    // raw text, format, header, listed fields, buttons, then what the two buttons do
    static final Object[][] CASES = {
            {CONTACT, BarcodeFormat.QR_CODE, "Tipo: Contacto",
                    "Nombre=Ana Garcia;Teléfono=600111222;Correo electrónico=ana@mail.example;"
                            + "Empresa=Telsarix;Nacimiento=19900115;Dirección=Calle Mayor 1;"
                            + "Sitio web=https://ana.example;",
                    "Añadir contacto|Copiar nombre",
                    "android.intent.action.INSERT null", "copia Ana Garcia"},
            {"mailto:ana@mail.example?subject=Hola&body=Buenas", BarcodeFormat.QR_CODE, "Tipo: Correo",
                    "Correo electrónico=ana@mail.example;Asunto=Hola;Mensaje=Buenas;", "Enviar correo",
                    "android.intent.action.SENDTO mailto:ana@mail.example", null},
            {"5901234123457", BarcodeFormat.EAN_13, "Tipo: Producto", "Texto=5901234123457;",
                    "Buscar información|Buscar en Amazon (El último botón busca el producto en la web)",
                    "android.intent.action.VIEW https://www.barcodelookup.com/5901234123457",
                    "android.intent.action.VIEW https://www.amazon.es/gp/search?keywords=5901234123457"},
            {"https://www.example.com/page", BarcodeFormat.QR_CODE, "Tipo: Recurso",
                    "Sitio web=https://www.example.com/page;", "Abrir sitio web",
                    "android.intent.action.VIEW https://www.example.com/page", null},
            {"market://details?id=es.telsarix", BarcodeFormat.QR_CODE, "Tipo: Recurso",
                    "URI=market://details?id=es.telsarix;", "Abrir recurso",
                    "android.intent.action.VIEW market://details?id=es.telsarix", null},
            {"geo:40.4,-3.7", BarcodeFormat.QR_CODE, "Tipo: Ubicación", "Latitud=40.4;Longitud=-3.7;",
                    "Abrir en el mapa", "android.intent.action.VIEW geo:40.4,-3.7", null},
            {"tel:+34600111222", BarcodeFormat.QR_CODE, "Tipo: Número de teléfono",
                    "Teléfono=+34600111222;", "Llamar", "android.intent.action.DIAL tel:+34600111222", null},
            {"SMSTO:600111222:Hola", BarcodeFormat.QR_CODE, "Tipo: SMS", "Teléfono=600111222;Mensaje=Hola;",
                    "Enviar SMS", "android.intent.action.SENDTO sms:600111222?body=Hola", null},
            {"BEGIN:VEVENT\nSUMMARY:Cena\nDTSTART:20261225T180000\nDTEND:20261225T200000\n"
                    + "LOCATION:Casa\nEND:VEVENT", BarcodeFormat.QR_CODE, "Tipo: Evento",
                    "Nombre=Cena;Dirección=Casa;Fecha=25/12/2026 18:00:00;Fecha de fin=25/12/2026 20:00:00;",
                    "Añadir al calendario|Copiar nombre", "android.intent.action.EDIT null", "copia Cena"},
            {"WIFI:S:MiRed;T:WPA;P:secreto;;", BarcodeFormat.QR_CODE, "Tipo: Wi-Fi",
                    "Nombre=MiRed;Contraseña=secreto;Cifrado=WPA;", "Conectar a la red",
                    "copia WIFI:S:MiRed;T:WPA;P:secreto;;", null},
            {"9780201633610", BarcodeFormat.EAN_13, "Tipo: ISBN", "ISBN=9780201633610;", "Copiar ISBN",
                    "copia 9780201633610", null},
            {"1M8GDM9AXKP042788", BarcodeFormat.CODE_39, "Tipo: VIN", "Número de bastidor=1M8GDM9AXKP042788;",
                    "Copiar número de bastidor", "copia 1M8GDM9AXKP042788", null},
            {"Hola mundo", BarcodeFormat.QR_CODE, "Tipo: Texto", "Texto=Hola mundo;", "Copiar texto",
                    "copia Hola mundo", null},
    };

    /**
     * The Result carries only text and format. A null intent has no noGuardarHist extra, so the
     * screen stores the scan.
     */
    static ActivityController<InterpreteResultado> open(String text, BarcodeFormat format, Intent intent) {
        ScanResultHolder.getInstance().setResult(new Result(text, null, null, format));
        return Robolectric.buildActivity(InterpreteResultado.class, intent).setup();
    }

    static String text(View parent, int id) {
        View view = parent.findViewById(id);
        // Returns null for a view that is not visible, so callers can leave absent buttons and
        // labels out of the compared string.
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : null;
    }

    // The screen is tall enough for every field's row to be laid out
    static View field(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip as text.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    // What a click did: the chooser's intent, or else the text now on the clipboard
    static String outcome(InterpreteResultado activity, View button) {
        // A click either starts an activity or copies text.
        button.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // When no activity started, the clipboard text is reported with the "copia " prefix.
        if (started == null) return "copia " + clipboard();
        // Started intents are choosers, so the wrapped EXTRA_INTENT supplies the action and data
        // string that are compared.
        Intent inner = started.getParcelableExtra(Intent.EXTRA_INTENT);
        return inner.getAction() + " " + inner.getDataString();
    }

    static int historyRows() {
        try (Cursor cursor = org.robolectric.RuntimeEnvironment.getApplication().getContentResolver()
                .query(SelectOneTableProvider.contentUri, null, null, null, null)) {
            // Counts every row the provider returns for a query with no projection or filter.
            return cursor.getCount();
        }
    }

    @Test
    public void showsTypeFieldsAndButtonsForEveryResultType() {
        for (Object[] c : CASES) {
            // A fresh activity is built for each case; the raw text is used as the assertion
            // message, which identifies the failing case.
            InterpreteResultado activity = open((String) c[0], (BarcodeFormat) c[1], null).get();
            View root = activity.getWindow().getDecorView();
            RecyclerView list = activity.findViewById(R.id.listaCamposDatosDecodificados);
            StringBuilder fields = new StringBuilder();
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                View row = field(list, i);
                fields.append(text(row, R.id.etiquetaEncabezadoCampoInformacion)).append('=')
                        .append(text(row, R.id.etiquetaCampoInformacion)).append(';');
            }
            String second = text(root, R.id.accionEspecial2), info = text(root, R.id.infoSobreBotonesAccion);
            // The second label is appended after "|" only when visible, and the info text in
            // parentheses only when shown; the EAN-13 product case gets both.
            String buttons = text(root, R.id.accionEspecial1) + (second == null ? "" : "|" + second)
                    + (info == null ? "" : " (" + info + ")");
            assertEquals(c[0].toString(), c[2], text(root, R.id.tipoDatoDecodificado));
            assertEquals(c[0].toString(), c[3], fields.toString());
            assertEquals(c[0].toString(), c[4], buttons);
        }
    }

    @Test
    public void copiesRawTextAndStoresTheScanInHistoryOnce() {
        // The count is checked against its starting value rather than an absolute number.
        int before = historyRows();
        ActivityController<InterpreteResultado> controller = open("Hola mundo", BarcodeFormat.QR_CODE, null);
        // Opening alone copies the raw text and stores one row.
        assertEquals("Hola mundo", clipboard());
        assertEquals(before + 1, historyRows());
        // Neither recreating the activity nor opening it again with noGuardarHist set may store a
        // second row.
        controller.recreate();
        open("Hola mundo", BarcodeFormat.QR_CODE, new Intent().putExtra("noGuardarHist", true));
        assertEquals(before + 1, historyRows());
    }

    @Test
    public void upNavigationLeavesTheScreen() {
        InterpreteResultado activity = open("Hola mundo", BarcodeFormat.QR_CODE, null).get();
        assertTrue((activity.getSupportActionBar().getDisplayOptions()
                & androidx.appcompat.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // The home item is handled, and handling it finishes the activity.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachButtonDoesItsTypesAction() {
        for (Object[] c : CASES) {
            InterpreteResultado activity = open((String) c[0], (BarcodeFormat) c[1], null).get();
            assertEquals(c[0].toString(), c[5], outcome(activity, activity.findViewById(R.id.accionEspecial1)));
            // Cases with a single button have null here, so the second button is only clicked when
            // an outcome is given.
            if (c[6] != null)
                assertEquals(c[0].toString(), c[6], outcome(activity, activity.findViewById(R.id.accionEspecial2)));
        }
        InterpreteResultado activity = open("Hola mundo", BarcodeFormat.QR_CODE, null).get();
        // The last child of the buttons' container is a web-search button that CASES does not
        // list. For plain text it searches the raw text, with the space encoded as +.
        ViewGroup buttons = (ViewGroup) activity.findViewById(R.id.accionEspecial2).getParent();
        assertEquals("android.intent.action.VIEW https://www.google.com/search?q=Hola+mundo",
                outcome(activity, buttons.getChildAt(buttons.getChildCount() - 1)));
    }

    @Test
    public void eachFieldsButtonStartsItsIntent() {
        InterpreteResultado activity = open(CONTACT, BarcodeFormat.QR_CODE, null).get();
        RecyclerView list = activity.findViewById(R.id.listaCamposDatosDecodificados);
        StringBuilder outcomes = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            outcomes.append(outcome(activity, field(list, i).findViewById(R.id.botonAccion))).append('\n');
        assertEquals("android.intent.action.VIEW https://www.google.com/search?q=Ana+Garcia\n"
                + "android.intent.action.DIAL tel:600111222\n"
                + "android.intent.action.SENDTO mailto:ana@mail.example\n"
                + "android.intent.action.VIEW https://www.google.com/search?q=Telsarix\n"
                + "android.intent.action.EDIT null\n"
                + "android.intent.action.VIEW geo:0,0?q=Calle%20Mayor%201\n"
                + "android.intent.action.VIEW https://ana.example\n", outcomes.toString());
    }
}

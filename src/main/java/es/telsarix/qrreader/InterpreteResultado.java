/*
 * Shows the barcode result stored in ScanResultHolder and the actions it allows. onCreate parses
 * the result with ZXing's ResultParser and spreads its values over two maps by integer field id:
 * decodedFields, which ResultAdapter lists, and extraFields, which only holds URIs for the
 * actions. It then copies the raw text to the clipboard and picks up to two action buttons from
 * the result type. It also inserts one history row unless skipHistory is set. The button handlers
 * and launch build an Intent through an IntentFactory and hand it to launchIntent. skipHistory is
 * saved under "noGuardarHist" so a recreated screen does not insert the same row again.
 */
package es.telsarix.qrreader;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.os.OperationCanceledException;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.Result;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.CalendarParsedResult;
import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.GeoParsedResult;
import com.google.zxing.client.result.ISBNParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.SMSParsedResult;
import com.google.zxing.client.result.TelParsedResult;
import com.google.zxing.client.result.TextParsedResult;
import com.google.zxing.client.result.URIParsedResult;
import com.google.zxing.client.result.VINParsedResult;
import com.google.zxing.client.result.WifiParsedResult;

import es.telsarix.qrreader.adapters.ResultAdapter;
import es.telsarix.qrreader.callbacks.IntentFactory;
import es.telsarix.qrreader.callbacks.IntentLauncher;
import es.telsarix.qrreader.database.tables.HistoryTable;
import es.telsarix.qrreader.model.QrAction;
import es.telsarix.qrreader.model.QrType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Implements IntentLauncher and passes itself to ResultAdapter, so the adapter can start actions
 * that read the same decodedFields.
 */
public class InterpreteResultado extends BaseActivity implements IntentLauncher {

    private Result scanResult;
    private ParsedResultType resultType;
    /**
     * True when history must not be written, either because the caller asked for that or because
     * this screen already inserted the row.
     */
    private boolean skipHistory;
    /**
     * The action, parameter and Uri of the first button, chosen in onCreate's second switch and
     * used only when that button is pressed.
     */
    private IntentFactory primaryAction;
    private Uri primaryUri;
    private String primaryParam;
    private TextView resultTypeView;
    protected RecyclerView fieldsList;
    protected ResultAdapter resultAdapter;
    private Button primaryActionButton;
    /**
     * The action, parameter and Uri of the second button; they stay null for types that hide the
     * button.
     */
    private IntentFactory secondaryAction;
    private Uri secondaryUri;
    private String secondaryParam;
    private Button secondaryActionButton;
    private TextView accionInfoText;
    /**
     * Set only for URI results, when URLUtil accepts the string as a URL; it decides both where
     * the value is stored and which action the first button gets.
     */
    private boolean urlDetected;

    // Decoded values by field id; entries left empty are dropped before being listed
    private Map<Integer, String> decodedFields = new HashMap<Integer, String>() {{
        // Every listed key starts as an empty string, so a field the scan does not fill keeps ""
        // and removeEmptyFields can drop it; keys 18 to 20 are left out because they live in
        // extraFields.
        put(0, "");
        put(1, "");
        put(2, "");
        put(3, "");
        put(4, "");
        put(5, "");
        put(6, "");
        put(7, "");
        put(8, "");
        put(9, "");
        put(10, "");
        put(11, "");
        put(12, "");
        put(13, "");
        put(14, "");
        put(15, "");
        put(16, "");
        put(17, "");
        put(22, "");
        put(23, "");
        put(24, "");
        put(21, "");
    }};
    // Full URIs used by the actions; not shown in the list
    private Map<Integer, String> extraFields = new HashMap<Integer, String>() {{
        // These keys hold geo, SMS and tel URIs; onCreate passes them to Uri.parse for the first
        // button.
        put(18, "");
        put(19, "");
        put(20, "");
    }};

    @Override
    public final void launch(String param, IntentFactory action) {
        Intent intent = null;
        try { intent = action.createIntent(getApplicationContext(), param, decodedFields, null); }
        catch (Exception ignore) { Toast.makeText(this, R.string.errorEjecutarAccion, Toast.LENGTH_LONG).show(); }
        launchIntent(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interprete_resultado);

        // A saved state that holds the key wins over the starting Intent's extra, so a history row
        // inserted before recreation is not inserted again.
        skipHistory = savedInstanceState != null && savedInstanceState.containsKey("noGuardarHist") ?
                savedInstanceState.getBoolean("noGuardarHist", false) :
                getIntent().getBooleanExtra("noGuardarHist", false);
        urlDetected = false;

        // The result comes from the shared holder rather than from the Intent; if it is null, only
        // the error toast in the else branch runs.
        scanResult = ScanResultHolder.getInstance().getResult();

        primaryActionButton = findViewById(R.id.accionEspecial1);
        secondaryActionButton = findViewById(R.id.accionEspecial2);
        accionInfoText = findViewById(R.id.infoSobreBotonesAccion);

        ActionBar resultActionBar = getSupportActionBar();
        if (resultActionBar != null) {
            resultActionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle(R.string.resultadoEscaneo);

        if (scanResult != null) {
            QrType qrType = null;

            ParsedResult postProcessedResult;
            try {
                // ZXing classifies the raw result; the parsed object's type then picks both the
                // field layout and the buttons.
                postProcessedResult = ResultParser.parseResult(scanResult);
                resultType = postProcessedResult.getType();
            } catch (Exception ignore) {
                // Falls back to TEXT and puts the raw text into field 14, so the list and the copy
                // action still have content.
                resultType = ParsedResultType.TEXT;

                putField(decodedFields, 14, extractText(scanResult, null), null, null);
                Toast.makeText(this, getString(R.string.errorLecturaResultado)+" "+
                        getString(R.string.solicitarContactoSoporte), Toast.LENGTH_LONG).show();
                postProcessedResult = null;
            }

            try {
                // Throwing here skips the type switch and the success toast, while the finally
                // block still copies the raw text.
                if (postProcessedResult == null) throw new OperationCanceledException();

                String url;
                switch (resultType) {
                    case ADDRESSBOOK:
                        AddressBookParsedResult vCard = (AddressBookParsedResult) postProcessedResult;
                        // Pack mode pairs keys with array entries: names go to key 0, the first
                        // two phone numbers to keys 1 and 2, and only the first email, address and
                        // URL are kept. For example, three phone numbers fill keys 1 and 2 and the
                        // third is dropped.
                        putField(decodedFields, -1, null, new int[]{0}, vCard.getNames());
                        putField(decodedFields, -1, null, new int[]{1, 2}, vCard.getPhoneNumbers());
                        putField(decodedFields, -1, null, new int[]{3}, vCard.getEmails());
                        putField(decodedFields, 4, vCard.getOrg(), null, null);
                        putField(decodedFields, 6, vCard.getBirthday(), null, null);
                        putField(decodedFields, -1, null, new int[]{7}, vCard.getAddresses());
                        putField(decodedFields, -1, null, new int[]{8}, vCard.getURLs());
                        break;
                    case EMAIL_ADDRESS:
                        EmailAddressParsedResult mailto = (EmailAddressParsedResult) postProcessedResult;
                        putField(decodedFields, -1, null, new int[]{3}, mailto.getTos());
                        putField(decodedFields, 12, mailto.getSubject(), null, null);
                        putField(decodedFields, 13, mailto.getBody(), null, null);
                        break;
                    case URI:
                        URIParsedResult uriResult = (URIParsedResult) postProcessedResult;
                        url = uriResult.getURI();
                        try {
                            // A URL that URLUtil accepts goes under key 8; any other URI keeps its
                            // title under key 0 and its full text under key 21, which the first
                            // button later turns into a Uri.
                            urlDetected = URLUtil.isValidUrl(url);
                        } catch (Exception ignore) {
                            urlDetected = false;
                        }
                        if (urlDetected) {
                            putField(decodedFields, 8, url, null, null);
                        } else {
                            putField(decodedFields, 0, uriResult.getTitle(), null, null);
                            putField(decodedFields, 21, url, null, null);
                        }
                        break;
                    case GEO:
                        GeoParsedResult geoResult = (GeoParsedResult) postProcessedResult;
                        // Coordinates are listed as their plain double text, while the geo URI
                        // below holds the same numbers for the map action.
                        putField(decodedFields, 16, String.valueOf(geoResult.getLatitude()), null, null);
                        putField(decodedFields, 17, String.valueOf(geoResult.getLongitude()), null, null);
                        StringBuilder sb = new StringBuilder();
                        // Example: latitude 40.4, longitude -3.7, altitude 0 and no query give
                        // "geo:40.4,-3.7"; the altitude is appended only when positive, and the
                        // query only when non-null, after a '?'.
                        sb.append("geo:").append(geoResult.getLatitude()).append(',').append(geoResult.getLongitude());
                        if (geoResult.getAltitude() > 0) sb.append(',').append(geoResult.getAltitude());
                        if (geoResult.getQuery() != null) sb.append('?').append(geoResult.getQuery());
                        url = sb.toString();
                        putField(extraFields, 18, url, null, null);
                        break;
                    case TEL:
                        TelParsedResult phoneResult = (TelParsedResult) postProcessedResult;
                        putField(decodedFields, 1, phoneResult.getNumber(), null, null);
                        // The tel URI goes to extraFields, so it is not listed but feeds the call
                        // button's Uri.
                        putField(extraFields, 20, phoneResult.getTelURI(), null, null);
                        break;
                    case SMS:
                        SMSParsedResult smsResult = (SMSParsedResult) postProcessedResult;
                        // Only the first number is listed, under key 1; the full SMS URI under key
                        // 19 is what the send action receives.
                        putField(decodedFields, -1, null, new int[]{1}, smsResult.getNumbers());
                        putField(decodedFields, 13, smsResult.getBody(), null, null);
                        putField(extraFields, 19, smsResult.getSMSURI(), null, null);
                        break;
                    case CALENDAR:
                        CalendarParsedResult calendar = (CalendarParsedResult) postProcessedResult;
                        putField(decodedFields, 0, calendar.getSummary(), null, null);
                        putField(decodedFields, 9, calendar.getDescription(), null, null);
                        putField(decodedFields, 7, calendar.getLocation(), null, null);
                        // Start and end are turned into readable dates; a formatting failure gives
                        // "", which removeEmptyFields later removes.
                        putField(decodedFields, 10, formatTimestamp(calendar.getStartTimestamp()), null, null);
                        putField(decodedFields, 11, formatTimestamp(calendar.getEndTimestamp()), null, null);
                        break;
                    case WIFI:
                        WifiParsedResult wifiResult = (WifiParsedResult) postProcessedResult;
                        putField(decodedFields, 0, wifiResult.getSsid(), null, null);
                        putField(decodedFields, 23, wifiResult.getPassword(), null, null);
                        putField(decodedFields, 24, wifiResult.getNetworkEncryption(), null, null);
                        break;
                    case ISBN:
                        ISBNParsedResult isbnBarcode = (ISBNParsedResult) postProcessedResult;
                        putField(decodedFields, 15, isbnBarcode.getISBN(), null, null);
                        break;
                    case VIN:
                        VINParsedResult vinResult = (VINParsedResult) postProcessedResult;
                        putField(decodedFields, 22, vinResult.getVIN(), null, null);
                        break;
                    default:
                        // Every type without its own branch, PRODUCT included, lists its text
                        // under key 14, taken from the parsed text when there is one and otherwise
                        // from the raw scan.
                        putField(decodedFields, 14, extractText(scanResult, postProcessedResult), null, null);
                }
                Toast.makeText(this, R.string.contenidoDecodificadoCopiadoPortapapeles,
                        Toast.LENGTH_LONG).show();
            } catch (OperationCanceledException ignore) {
            } finally {
                // The raw text is copied whether or not parsing worked, but the toast that reports
                // the copy is only shown after a successful switch.
                copyToClipboard("raw", scanResult.getText());
            }
            // A null result type leaves qrType null, which shows "-" as the type and skips the
            // history entry.
            if (resultType != null) {
                qrType = QrType.fromDataType(resultType);
            }
            final String typeLabel = qrType != null ? getString(qrType.labelRes) : "-";
            final String decodeResultText = getString(R.string.encabezadoTipoResultado) + " " + typeLabel;

            // The header shows the type label, or "-" when no QrType was found.
            resultTypeView = findViewById(R.id.tipoDatoDecodificado);
            resultTypeView.setText(decodeResultText);

            fieldsList = findViewById(R.id.listaCamposDatosDecodificados);
            fieldsList.setLayoutManager(new LinearLayoutManager(this));

            // Empty entries are dropped before the adapter gets the map, so only filled fields are
            // listed, and the key checks below then treat a missing key as "no value".
            removeEmptyFields(decodedFields);
            resultAdapter = new ResultAdapter(decodedFields, this);
            fieldsList.setAdapter(resultAdapter);

            removeEmptyFields(extraFields);

            // Each case below sets action1 and, optionally, action2, with their labels;
            // single-action cases hide the second button and leave secondaryAction null.
            QrAction action1, action2;
            String productCode;
            // Only case PRODUCT overrides the secondary label, so the other cases with a second action
            // keep copiarNombre.
            int action1Label, action2Label = R.string.copiarNombre;

            switch (resultType) {
                case ADDRESSBOOK:
                    action1 = QrAction.AGREGAR_CONTACTO;
                    primaryAction = action1;
                    primaryParam = null;
                    primaryUri = null;
                    action1Label = R.string.agregarContacto;
                    action2 = QrAction.COPIAR_TEXTO;
                    secondaryAction = action2;
                    // For a contact, the second button copies the value under key 0, the first
                    // name, which matches the copiarNombre label.
                    secondaryParam =
                            (decodedFields == null || !decodedFields.containsKey(0)) ?
                                    null : decodedFields.get(0);
                    secondaryUri = null;
                    break;
                case EMAIL_ADDRESS:
                    secondaryActionButton.setVisibility(View.GONE);
                    action1 = QrAction.MANDAR_MAIL_COMPLETO;
                    primaryAction = action1;
                    primaryParam = null;
                    primaryUri = null;
                    action1Label = R.string.mandarMailCompleto;
                    action2 = null;
                    break;
                case PRODUCT:
                    action1 = QrAction.BUSQUEDA_PRODUCTO_BARCODELOOKUP;
                    primaryAction = action1;
                    // Case PRODUCT has no branch in the decoding switch, so field 14 comes from its
                    // default branch; both product searches share this value.
                    productCode =
                            (decodedFields == null || !decodedFields.containsKey(14)) ?
                                    null : decodedFields.get(14);
                    primaryParam = productCode;
                    primaryUri = null;
                    action1Label = R.string.buscarProductoInfo;
                    action2 = QrAction.BUSQUEDA_PRODUCTO_AMAZON;
                    secondaryAction = action2;
                    secondaryParam = productCode;
                    secondaryUri = null;
                    action2Label = R.string.buscarProductoAmazon;
                    // Only PRODUCT shows the extra info text below the buttons.
                    accionInfoText.setVisibility(View.VISIBLE);
                    accionInfoText.setText(R.string.ultimoBotonBuscaProductoGoogle);
                    break;
                case URI:
                    // With a web URL, key 21 was never filled and has been removed, so primaryUri
                    // stays null and the action can only reach the URL through key 8 of
                    // decodedFields.
                    secondaryActionButton.setVisibility(View.GONE);
                    if (urlDetected) {
                        action1 = QrAction.ABRIR_SITIO_WEB;
                        action1Label = R.string.abrirSitioWeb;
                    } else {
                        action1 = QrAction.LANZAR_URI_GENERICA;
                        action1Label = R.string.abrirRecurso;
                    }
                    primaryAction = action1;
                    primaryParam = null;
                    primaryUri = (decodedFields == null || !decodedFields.containsKey(21)) ?
                            null :
                            Uri.parse(decodedFields.get(21));
                    action2 = null;
                    break;
                case GEO:
                    secondaryActionButton.setVisibility(View.GONE);
                    action1 = QrAction.ABRIR_MAPA;
                    primaryAction = action1;
                    primaryParam = null;
                    // The geo URI built during decoding becomes the map action's Uri; if it was
                    // not set, the key was removed and the Uri is null.
                    primaryUri = (extraFields == null || !extraFields.containsKey(18)) ?
                            null : Uri.parse(extraFields.get(18));
                    action1Label = R.string.abrirUbicacionMapa;
                    action2 = null;
                    break;
                case TEL:
                    secondaryActionButton.setVisibility(View.GONE);
                    action1 = QrAction.LLAMAR_NUMERO;
                    primaryAction = action1;
                    primaryParam = null;
                    primaryUri = (extraFields == null || !extraFields.containsKey(20)) ?
                            null : Uri.parse(extraFields.get(20));
                    action1Label = R.string.llamarTelefono;
                    action2 = null;
                    break;
                case SMS:
                    secondaryActionButton.setVisibility(View.GONE);
                    action1 = QrAction.MANDAR_SMS_COMPLETO;
                    primaryAction = action1;
                    primaryParam = null;
                    primaryUri = (extraFields == null || !extraFields.containsKey(19)) ?
                            null : Uri.parse(extraFields.get(19));
                    action1Label = R.string.mandarSMS;
                    action2 = null;
                    break;
                case CALENDAR:
                    action1 = QrAction.AGREGAR_EVENTO_CALENDARIO;
                    primaryAction = action1;
                    primaryParam = null;
                    primaryUri = null;
                    action1Label = R.string.agregarEventoCalendario;
                    action2 = QrAction.COPIAR_TEXTO;
                    secondaryAction = action2;
                    // Calendar results copy the event summary stored under key 0, under the same
                    // copiarNombre label as contacts.
                    secondaryParam =
                            (decodedFields == null || !decodedFields.containsKey(0)) ?
                                    null : decodedFields.get(0);
                    secondaryUri = null;
                    break;
                case WIFI:
                    secondaryActionButton.setVisibility(View.GONE);
                    action1 = QrAction.CONECTAR_WIFI;
                    primaryAction = action1;
                    primaryParam = null;
                    primaryUri = null;
                    action1Label = R.string.conectarPuntoAcceso;
                    action2 = null;
                    break;
                case ISBN:
                    secondaryActionButton.setVisibility(View.GONE);
                    action1 = QrAction.COPIAR_TEXTO;
                    primaryAction = action1;
                    // ISBN and VIN results copy their identifier from key 15 or key 22 instead of
                    // the whole text.
                    primaryParam =
                            (decodedFields == null || !decodedFields.containsKey(15)) ?
                                    null : decodedFields.get(15);
                    primaryUri = null;
                    action1Label = R.string.copiarIdLibro;
                    action2 = null;
                    break;
                case VIN:
                    secondaryActionButton.setVisibility(View.GONE);
                    action1 = QrAction.COPIAR_TEXTO;
                    primaryAction = action1;
                    primaryParam =
                            (decodedFields == null || !decodedFields.containsKey(22)) ?
                                    null : decodedFields.get(22);
                    primaryUri = null;
                    action1Label = R.string.copiarIdCoche;
                    action2 = null;
                    break;
                default:
                    secondaryActionButton.setVisibility(View.GONE);
                    action1 = QrAction.COPIAR_TEXTO;
                    primaryAction = action1;
                    primaryParam =
                            (decodedFields == null || !decodedFields.containsKey(14)) ?
                                    null : decodedFields.get(14);
                    primaryUri = null;
                    action1Label = R.string.copiarTexto;
                    action2 = null;
            }

            if (action1 != null) {
                // The action's icon is drawn at the left of the button text; the three zeros leave
                // top, right and bottom without a drawable.
                primaryActionButton.setCompoundDrawablesWithIntrinsicBounds(action1.iconRes, 0, 0, 0);
                primaryActionButton.setText(action1Label);
            }
            if (action2 != null) {
                secondaryActionButton.setCompoundDrawablesWithIntrinsicBounds(action2.iconRes, 0, 0, 0);
                secondaryActionButton.setText(action2Label);
            }

            // A row is written only for a known type; a successful insert sets skipHistory, which
            // onSaveInstanceState stores so recreation does not insert the row twice.
            if (!skipHistory && qrType != null) {
                // The row holds the type, a short label from shortenLabel, the raw text and the
                // barcode format's name.
                HistoryTable historyRegistry = new HistoryTable(this,
                        qrType,
                        shortenLabel(typeLabel),
                        scanResult.getText(),
                        scanResult.getBarcodeFormat().toString());

                if (!historyRegistry.insert()) {
                    Toast.makeText(this, R.string.errorGuardarRegistro, Toast.LENGTH_LONG).show();
                } else {
                    skipHistory = true;
                }
            }
        } else {
            Toast.makeText(this, getString(R.string.errorRecepcionResultado) + " " +
                    getString(R.string.solicitarContactoSoporte), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow in the action bar acts like the back button.
            onBackPressed();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // This saves the value that onCreate reads first on recreation.
        outState.putBoolean("noGuardarHist", skipHistory);
        super.onSaveInstanceState(outState);
    }

    // Timestamps below this value are taken as seconds and converted to milliseconds
    private static String formatTimestamp(long timestamp) {
        try {
            // Example: 1600000000 is below the threshold, so it is multiplied to 1600000000000
            // before formatting; a value above the threshold is formatted as it is. The pattern
            // uses the device's default locale.
            if (timestamp < 1001894400000L) timestamp *= 1000;
            return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault())
                    .format(new Date(timestamp));
        } catch (Exception ignore) {
            return "";
        }
    }

    /**
     * Gives the text for key 14, with the raw scan text as the fallback described inside.
     */
    private static String extractText(Result scanResult, ParsedResult postProcessedResult) {
        String resultText;
        try {
            // A null second argument makes the call throw, as does a result that is not a
            // TextParsedResult, so both fall back to the raw scanned text.
            resultText = ((TextParsedResult) postProcessedResult).getText();
        } catch (Exception ignore) {
            resultText = scanResult.getText();
        }
        return resultText;
    }

    // Uses the first non-empty decoded field among the preferred ones, else the given label
    private String shortenLabel(String label) {
        // Keys are tried in order: key 0 (name, title or SSID), key 12 (subject), key 1 (phone),
        // key 15 (ISBN), key 22 (VIN), key 8 (URL) and key 14 (text). The loop stops at the first
        // key that is present with a non-empty value.
        int[] searchables = {0, 12, 1, 12,
                15, 22, 8, 14};
        String preferredLabel = null;
        for (int i = 0; i < searchables.length && preferredLabel == null; i++) {
            int searchableKey = searchables[i];
            if (decodedFields.containsKey(searchableKey)) {
                preferredLabel = decodedFields.get(searchableKey);
                if (preferredLabel != null && preferredLabel.isEmpty()) {
                    preferredLabel = null;
                }
            }
        }
        if (preferredLabel != null) {
            label = preferredLabel;
        }
        // Labels longer than 48 characters are cut to 47 characters plus an ellipsis; for example,
        // a 60-character text becomes 48 characters.
        if (label.length() > 48) {
            label = label.substring(0, 47) + '\u2026';
        }
        return label;
    }

    /**
     * A null intent means creation already failed and was reported, so nothing happens; if
     * startActivity throws, for example because no app handles the intent, a toast is shown
     * instead of a crash.
     */
    private void launchIntent(Intent intent) {
        if (intent != null) {
            try {
                startActivity(intent);
            } catch (Exception ex) {
                Toast.makeText(this, R.string.errorNoAppGestora, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void copyToClipboard(String label, String text) {
        // The text goes on the system clipboard as plain text, under the given label.
        ClipData clipboardData = ClipData.newPlainText(label, text);
        ClipboardManager clipboard = (ClipboardManager)
                getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(clipboardData);
    }

    private static void removeEmptyFields(final Map<Integer, String> map) {
        // Removing through the iterator is what allows entries to be dropped while the key set is
        // being walked.
        Iterator<Integer> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            Integer currentKey = iterator.next();
            if (map.get(currentKey).isEmpty()) iterator.remove();
        }
    }

    // Puts a single value under its key, or, when there is none, pairs keys with values
    private static void putField(final Map<Integer, String> targetMap,
                                 int baseTargetKey,
                                 String baseAppendValue,
                                 int[] keyPack,
                                 String[] valuePack) {
        // A non-null single value wins and is stored under baseTargetKey unless that key is -1.
        // Otherwise the packs are paired up to the shorter length: keys {1, 2} with values {"a",
        // "b", "c"} store 1→"a" and 2→"b". With null packs, nothing is stored.
        if (baseAppendValue == null) {
            if (valuePack != null && keyPack != null) {
                int numValues = Math.min(keyPack.length, valuePack.length);
                for (int i = 0; i < numValues; i++) {
                    targetMap.put(keyPack[i], valuePack[i]);
                }
            }
        } else if (baseTargetKey != -1) {
            targetMap.put(baseTargetKey, baseAppendValue);
        }
    }

    /**
     * Uses the first button's action, parameter and Uri set in onCreate; if the result was null,
     * primaryAction is null and the call throws inside the try, which shows the error toast.
     */
    public void ejecutarAccionEspecial1(View view) {
        Intent intent = null;
        try { intent = primaryAction.createIntent(getApplicationContext(),
                primaryParam,
                decodedFields,
                primaryUri); }
        catch (Exception ignore) { Toast.makeText(this, R.string.errorEjecutarAccion, Toast.LENGTH_LONG).show(); }

        launchIntent(intent);
    }

    /**
     * Same as the first button, using the secondary action, parameter and Uri.
     */
    public void ejecutarAccionEspecial2(View view) {
        Intent intent = null;
        try { intent = secondaryAction.createIntent(getApplicationContext(),
                secondaryParam,
                decodedFields,
                secondaryUri); }
        catch (Exception ignore) { Toast.makeText(this, R.string.errorEjecutarAccion, Toast.LENGTH_LONG).show(); }

        launchIntent(intent);
    }

    /**
     * Searches the raw scanned text with BUSCAR_TEXTO, whatever the type; a null scanResult throws
     * inside the try and shows the error toast.
     */
    public void ejecutarAccionEspecialPredeterminada(View view) {
        Intent intent = null;
        try {
            intent = QrAction.BUSCAR_TEXTO.createIntent(getApplicationContext(),
                    scanResult.getText(), decodedFields, null);
        } catch (Exception ignore) {
            Toast.makeText(this, R.string.errorEjecutarAccion, Toast.LENGTH_LONG).show();
        }

        launchIntent(intent);
    }
}

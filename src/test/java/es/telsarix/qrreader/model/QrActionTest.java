/*
 * Robolectric tests that call QrAction constants directly, with hand-built field maps keyed by
 * integers. They check what the actions do beyond the result screen: calendar times, Wi-Fi network
 * setup and map URIs. createIntent returns chooser intents, so inner unwraps the intent held in
 * EXTRA_INTENT.
 */
package es.telsarix.qrreader.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.CalendarContract;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QrActionTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static Intent inner(Intent chooser) {
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void calendarEventEndIsReadInTheStartsFormat() {
        Map<Integer, String> fields = new HashMap<>();
        fields.put(10, "25/12/2026 18:00:00");
        fields.put(11, "25/12/2026 20:00:00");
        // Both dates are written in the same day/month/year hour:minute:second text.
        Intent event = inner(QrAction.AGREGAR_EVENTO_CALENDARIO.createIntent(context, null, fields, null));
        long begin = event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, -1);
        long end = event.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, -1);
        assertTrue(begin > 0);
        // The two times are two hours apart, so the end must come 2 * 3600 * 1000 = 7,200,000 ms
        // after the begin.
        assertEquals(2 * 3600 * 1000L, end - begin);
    }

    @Test
    public void wifiAddsProtectedNetworksAndOnlyWarnsForWepOrOpenOnes() {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        Map<Integer, String> fields = new HashMap<>();
        fields.put(0, "MiRed");
        fields.put(23, "secreto");
        fields.put(24, "wep");
        // With lower-case wep, no network is added; only the security warning toast appears, and
        // the configured list stays empty.
        QrAction.CONECTAR_WIFI.createIntent(context, null, fields, null);
        assertEquals(context.getString(es.telsarix.qrreader.R.string.infoSeguridadWifi),
                ShadowToast.getTextOfLatestToast());
        assertTrue(wifi.getConfiguredNetworks().isEmpty());

        // With WPA the network is added, with its SSID and key stored inside double quotes as
        // WifiConfiguration expects, and Wi-Fi ends up enabled.
        fields.put(24, "WPA");
        QrAction.CONECTAR_WIFI.createIntent(context, null, fields, null);
        assertEquals("\"MiRed\"", wifi.getConfiguredNetworks().get(0).SSID);
        assertEquals("\"secreto\"", wifi.getConfiguredNetworks().get(0).preSharedKey);
        assertTrue(wifi.isWifiEnabled());

        // Once adding a network is forced to fail, the next network shows the error toast. The
        // last enabled network id is still non-negative after that failure.
        shadowOf(wifi).setAddNetworkFailure();
        fields.put(0, "OtraRed");
        QrAction.CONECTAR_WIFI.createIntent(context, null, fields, null);
        assertEquals(context.getString(es.telsarix.qrreader.R.string.errorRedWifi),
                ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(wifi).getLastEnabledNetwork().first >= 0);
    }

    @Test
    public void mapDropsTheAltitudeAndFallsBackToCoordinateFields() {
        Intent withAltitude = inner(QrAction.ABRIR_MAPA.createIntent(context, null, null,
                Uri.parse("geo:40.1,-3.2,15")));
        // A third geo component is dropped, leaving only latitude and longitude.
        assertEquals("geo:40.1,-3.2", withAltitude.getDataString());

        Map<Integer, String> fields = new HashMap<>();
        fields.put(16, "40.1");
        fields.put(17, "-3.2");
        fields.put(7, "Plaza Mayor");
        // Without a URI the coordinates come from the fields, and the address becomes the q
        // parameter with its space encoded as %20.
        assertEquals("geo:40.1,-3.2?q=Plaza%20Mayor",
                inner(QrAction.ABRIR_MAPA.createIntent(context, null, fields, null)).getDataString());
    }
}

/*
 * Launcher screen: a side drawer built from two resource arrays sends each tap to image scanning,
 * the history screen or the theme switch. Scanning asks the system for any image and decodes the
 * returned stream into a Bitmap. It then hands that Bitmap to QrDecodeTask on a new thread, and
 * the task reports back through onResult or onError. Both callbacks post their work to the UI
 * thread before showing a toast or starting an activity. A found result is put in ScanResultHolder
 * before InterpreteResultado starts, because that screen reads it from there.
 */
package es.telsarix.qrreader;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.Result;

import es.telsarix.qrreader.adapters.MenuAdapter;
import es.telsarix.qrreader.callbacks.ItemClickListener;
import es.telsarix.qrreader.callbacks.ScanCallback;
import es.telsarix.qrreader.decoding.QrDecodeTask;
import es.telsarix.qrreader.model.Theme;

import java.io.InputStream;

/**
 * Launcher screen: scans a picked image and holds the side menu that opens the scan, the history
 * and the theme switch.
 */
public class PantallaPrincipal extends BaseActivity implements ItemClickListener, ScanCallback {

    /**
     * Request code that onActivityResult uses to recognise the picker's answer.
     */
    private static final int PETICION_IMAGEN = 1;
    private DrawerLayout drawer;
    private ActionBarDrawerToggle drawerToggle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pantalla_principal);

        drawer = findViewById(R.id.menuLateral);
        // Acting as a drawer listener, the toggle keeps the action-bar icon in step with the
        // drawer as it opens and closes.
        drawerToggle = new ActionBarDrawerToggle(this, drawer, R.string.abrirMenu, R.string.cerrarMenu);
        drawer.addDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Icons and labels come from two parallel arrays that MenuAdapter pairs by position; the
        // tests expect three items.
        TypedArray icons = getResources().obtainTypedArray(R.array.iconosMenuLateral);
        RecyclerView menuList = findViewById(R.id.listaMenuLateral);
        menuList.setLayoutManager(new LinearLayoutManager(this));
        menuList.setAdapter(new MenuAdapter(this, icons, getResources().getStringArray(R.array.seccionesMenuLateral)));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after the saved state is restored, so the icon matches a drawer that was left open.
        drawerToggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle takes the home button to open or close the drawer; any other item falls
        // through to the default handling.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(int position) {
        // The drawer closes first, so it is already shut when the next screen or the recreated one
        // appears.
        drawer.closeDrawer(GravityCompat.START);
        // Positions follow the seccionesMenuLateral array
        switch (position) {
            case 0:
                // null is passed because escanearImagen never reads its View parameter.
                escanearImagen(null);
                break;
            case 1:
                startActivity(new Intent(this, HistorialEscaneos.class));
                break;
            case 2:
                switchTheme();
                break;
        }
    }

    public void escanearImagen(View view) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PETICION_IMAGEN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick does nothing
        if (requestCode == PETICION_IMAGEN && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The Bitmap is decoded here on the UI thread and the stream closes once decodeStream
            // returns, so only the code search runs on the worker thread. Any exception while
            // opening or reading the stream shows the no-code toast.
            try (InputStream image = getContentResolver().openInputStream(data.getData())) {
                new Thread(new QrDecodeTask(this, BitmapFactory.decodeStream(image))).start();
            } catch (Exception ignore) {
                onError();
            }
        }
    }

    @Override
    public void onResult(final Result result) {
        // Called from the worker thread. The holder write and the activity start are posted to the
        // UI thread, with the holder filled first so InterpreteResultado finds the result.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ScanResultHolder.getInstance().setResult(result);
                startActivity(new Intent(PantallaPrincipal.this, InterpreteResultado.class));
            }
        });
    }

    @Override
    public void onError() {
        // Posted to the UI thread for the same reason, because the worker thread calls it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PantallaPrincipal.this, R.string.errorNingunCodigo, Toast.LENGTH_LONG).show();
            }
        });
    }

    // Keeps the other theme in the settings and rebuilds the screen with it
    private void switchTheme() {
        // OSCURO switches to CLARO; anything else, including the light fallback, switches to
        // OSCURO.
        Theme theme = storedTheme() == Theme.OSCURO ? Theme.CLARO : Theme.OSCURO;
        // apply updates the in-memory preferences at once, so the onCreate run by recreate already
        // reads the new value.
        getSharedPreferences(PREFERENCIAS, MODE_PRIVATE).edit().putInt(CLAVE_TEMA, theme.value).apply();
        // Rebuilding this activity makes BaseActivity.onCreate apply the new theme; other screens
        // that are already open keep their theme until they are rebuilt.
        recreate();
    }
}

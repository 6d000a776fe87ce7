/*
 * Robolectric tests for the launcher, run with native graphics so that Bitmap pixels and PNG
 * encoding and decoding are real. launch builds a started launcher, and clickMenuItem taps a
 * drawer row and then drains the main looper. scan writes a bitmap to a PNG file and feeds it back
 * as the picker's answer, and qrCode draws a real QR code with ZXing's writer. Decoding runs on a
 * worker thread, so scan polls until an activity starts or a toast appears. The history tests
 * reuse launch and clickMenuItem.
 */
package es.telsarix.qrreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PantallaPrincipalTest {

    static PantallaPrincipal launch() {
        return Robolectric.buildActivity(PantallaPrincipal.class).setup().get();
    }

    static void clickMenuItem(Activity activity, int position) {
        RecyclerView menu = activity.findViewById(R.id.listaMenuLateral);
        menu.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Idling runs the work the click posted, such as starting an activity, before callers
        // check the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Picks an image through the scan item, then waits for the worker thread's callback
    static Intent scan(PantallaPrincipal activity, Bitmap image) throws Exception {
        // Every call overwrites the same cache file, and the picker's answer points at it through
        // a file URI.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "imagen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality value has no effect for PNG, which is lossless.
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        clickMenuItem(activity, 0);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Polls at most 200 times with 25 ms sleeps, about five seconds in all. Each pass drains
        // posted UI work and returns the first started activity. A toast, which comes from the
        // error path, ends the wait, and the method then returns null.
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(25);
        }
        return null;
    }

    static Bitmap qrCode(String text, int width, int height) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
        return bitmap;
    }

    static boolean lightTheme(Activity activity) {
        // Reads AppCompat's isLightTheme attribute from the activity's current theme, with false
        // when it is absent.
        return activity.getTheme().obtainStyledAttributes(new int[]{androidx.appcompat.R.attr.isLightTheme})
                .getBoolean(0, false);
    }

    @Test
    public void sideMenuListsItsItemsWithIcons() {
        RecyclerView menu = launch().findViewById(R.id.listaMenuLateral);
        assertEquals(3, menu.getAdapter().getItemCount());
        int[] icons = {android.R.drawable.ic_menu_camera, android.R.drawable.ic_menu_recent_history,
                android.R.drawable.ic_menu_view};
        String[] labels = {"Escanear imagen", "Historial", "Cambiar tema"};
        for (int i = 0; i < 3; i++) {
            android.view.View row = menu.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(labels[i], ((TextView) row.findViewById(R.id.tituloSeccionApp)).getText().toString());
            ImageView icon = row.findViewById(R.id.iconoSeccionApp);
            // The drawable resource each row's icon was created from must match the framework icon
            // at that position.
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void scanOfPickedImageOpensItsResult() throws Exception {
        Intent result = scan(launch(), qrCode("Hola QR", 300, 300));
        assertEquals(InterpreteResultado.class.getName(), result.getComponent().getClassName());
        assertEquals("Hola QR", ScanResultHolder.getInstance().getResult().getText());

        // A larger image that is not square must decode as well as the 300-pixel square one.
        result = scan(launch(), qrCode("Imagen grande", 800, 600));
        assertEquals(InterpreteResultado.class.getName(), result.getComponent().getClassName());
        assertEquals("Imagen grande", ScanResultHolder.getInstance().getResult().getText());
    }

    @Test
    public void imageWithoutCodeShowsTheError() throws Exception {
        Bitmap blank = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        blank.eraseColor(0xFFFFFFFF);
        // A plain white image holds no code, so no activity starts and the error toast ends the
        // wait.
        assertEquals(null, scan(launch(), blank));
        assertEquals("No se encontró ningún código en la imagen", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void themeItemSwitchesTheThemeOfEveryNewScreen() {
        PantallaPrincipal activity = launch();
        assertTrue(lightTheme(activity));
        clickMenuItem(activity, 2);
        // The choice is stored in the shared settings that BaseActivity reads, so every newly
        // built screen turns dark, including InterpreteResultado, and a second switch brings back
        // light.
        assertFalse(lightTheme(launch()));
        assertFalse(lightTheme(Robolectric.buildActivity(InterpreteResultado.class).setup().get()));
        clickMenuItem(launch(), 2);
        assertTrue(lightTheme(launch()));
    }
}

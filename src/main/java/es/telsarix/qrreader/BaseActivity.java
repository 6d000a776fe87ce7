package es.telsarix.qrreader;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import es.telsarix.qrreader.model.Theme;

/**
 * Every screen of the app: applies the theme kept in the app's settings before the screen is built.
 */
public abstract class BaseActivity extends AppCompatActivity {

    static final String PREFERENCIAS = "ajustes";
    static final String CLAVE_TEMA = "tema";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(storedTheme().themeResId);
        super.onCreate(savedInstanceState);
    }

    // Light when no theme, or an unknown value, is kept
    protected final Theme storedTheme() {
        SharedPreferences preferencias = getSharedPreferences(PREFERENCIAS, MODE_PRIVATE);
        Theme theme = Theme.fromValue(preferencias.getInt(CLAVE_TEMA, Theme.CLARO.value));
        return theme != null ? theme : Theme.CLARO;
    }
}

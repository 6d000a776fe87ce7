package es.telsarix.qrreader.model;

import es.telsarix.qrreader.R;

/**
 * Temas disponibles para la aplicación
 * 
 */

public enum Theme {

	/** Oscuro */
	OSCURO(1, R.style.TemaOscuro), /** Claro */
	CLARO(2, R.style.TemaClaro);

	/** Valor numérico asocidado a cada tema */
	public int value;

	/** Recurso correspondiente al estilo asociado al tema */
	public int themeResId;
	
	private Theme(int value, int themeResId) {
		this.value = value;
		this.themeResId = themeResId;
	}

	/**
	 * Obtener {@link Theme} a partir de su valor numérico
	 * 
	 * @param value
	 *            valor numérico del tema
	 * @return Theme con el valor {@code value} o {@code null} si no existe
	 */
	public static Theme fromValue(int value) {
		for (Theme theme : Theme.values()) {
			// Values other than 1 or 2 give null, so callers must supply their own default.
			if (theme.value == value)
				return theme;
		}
		return null;
	}
}

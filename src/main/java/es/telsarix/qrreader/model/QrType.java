package es.telsarix.qrreader.model;

import com.google.zxing.client.result.ParsedResultType;

import es.telsarix.qrreader.R;

/**
 * Tipos de información recogida de códigos QR
 *
 */
public enum QrType {
	CONTACTO(1, ParsedResultType.ADDRESSBOOK, R.drawable.contacto96, R.string.contacto), 
	CALEDNARIO(2,ParsedResultType.CALENDAR,  R.drawable.evento96, R.string.evento), 
	MAIL(3, ParsedResultType.EMAIL_ADDRESS, R.drawable.mail96, R.string.correo), 
	UBICACION(4,ParsedResultType.GEO,  R.drawable.direccion80, R.string.ubicacion),
	LIBRO(5, ParsedResultType.ISBN, R.drawable.libro, R.string.idLibroTipo),
	PRODUCTO(6,ParsedResultType.PRODUCT, R.drawable.comprar64, R.string.producto), 
	SMS(7,ParsedResultType.SMS, R.drawable.sms, R.string.sms),
	TELEFONO(8, ParsedResultType.TEL, R.drawable.llamar96, R.string.numeroTelf), 
	TEXTO(9, ParsedResultType.TEXT, R.drawable.texto, R.string.textoTipo), 
	DIRECCION(10,ParsedResultType.URI, R.drawable.uri64, R.string.idRecurso),
	COCHE(11,ParsedResultType.VIN, R.drawable.coche, R.string.idCocheTipo),
	WIFI(12,ParsedResultType.WIFI, R.drawable.wifi80, R.string.wifi);

	public int typeId;
	/**
	 * Set only from the ParsedResultType constants and read only by fromDataType.
	 */
	private ParsedResultType dataType;
	public int iconRes;
	public int labelRes;
	
	private QrType(int typeId, ParsedResultType dataType, int iconRes, int label) {
		this.typeId = typeId;
		this.dataType = dataType;
		this.iconRes = iconRes;
		this.labelRes = label;
	}

	/**
	 * Obtener {@link QrType} a partir de su código 
	 * @param typeId código del tipo
	 * @return QrType con el código {@code typeId} o {@code null} si no existe
	 */
	public static QrType fromTypeId(int typeId) {
		// typeId values 1 to 12 are unique, so at most one constant matches; unknown ids give
		// null.
		for (QrType type : QrType.values()) {
			if(type.typeId == typeId)
				return type;
		}
		return null;
	}

	
	/**
	 * Obtener {@link QrType} a partir de su tipo de resultado
	 * @param dataType tipo de resultado
	 * @return QrType con el tipo {@code dataType} o {@code null} si no existe
	 */
	public static QrType fromDataType(ParsedResultType dataType) {
		// Returns the first constant whose dataType equals the argument, or null when none does.
		for (QrType type : QrType.values()) {
			if(type.dataType == dataType)
				return type;
		}
		return null;
	}

}

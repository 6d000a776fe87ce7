/*
 * Turns the data read from a scanned code into an Android action. Each constant implements
 * createIntent from IntentFactory and receives three inputs: the raw text, a map of parsed fields
 * keyed by the integers listed above the enum, and an optional Uri. Each constant picks one of
 * these sources in its own priority order and falls back to a fixed default when none is present.
 * Fourteen constants return the built intent wrapped in a chooser with a localized title.
 * COPIAR_TEXTO and CONECTAR_WIFI act directly on the clipboard or the Wi-Fi manager and return
 * null. Each constant also carries the icon resource it was declared with.
 */
package es.telsarix.qrreader.model;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.widget.Toast;

import es.telsarix.qrreader.R;
import es.telsarix.qrreader.callbacks.IntentFactory;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/*
 * Claves de dataMap: 0 nombre/título/SSID, 1 teléfono, 2 teléfono secundario,
 * 3 email, 4 empresa, 5 cargo, 6 notas, 7 dirección, 8 URL, 9 descripción,
 * 10 fecha de inicio, 11 fecha de fin, 12 asunto, 13 cuerpo, 14 texto,
 * 16 latitud, 17 longitud, 23 contraseña wifi, 24 seguridad wifi
 */
public enum QrAction implements IntentFactory {
	/**
	 * Builds a web-search intent with the raw text as its "query" extra; the map and the Uri are
	 * not read.
	 */
	BUSCAR_TEXTO(R.drawable.buscar96) {

		@Override
		public final Intent createIntent(Context context, String data,
				Map<Integer, String> dataMap, Uri dataUri) {

			Intent intent = new Intent("android.intent.action.WEB_SEARCH");
			intent.putExtra("query", data);
			// Sin aplicación de búsqueda: abrir la búsqueda web en el navegador
			if (intent.resolveActivity(context.getPackageManager()) == null) {
				try {
					// URLEncoder turns spaces into "+" and percent-escapes reserved characters, so
					// "a b&c" becomes "a+b%26c". If encoding throws, the catch keeps the original
					// search intent.
					String googleUri = "https://" + "www.google.com"
							+ "/search?q=" + URLEncoder.encode(data, "UTF-8");
					Uri uri = Uri.parse(googleUri);
					intent = new Intent(Intent.ACTION_VIEW, uri);
				} catch (Exception e) {
				}
			}
			// Whichever intent survived the check above goes into the chooser.
			return Intent.createChooser(intent,
					context.getString(R.string.buscarTexto));
		}
	},
	/**
	 * Sources in order: dataUri, raw text, map key 1, map key 2. For example, data "600" with no
	 * Uri gives "tel:600". If none is present, ACTION_DIAL carries no data and the dialer opens
	 * with an empty number.
	 */
	LLAMAR_NUMERO(R.drawable.llamar96) {

		@Override
		public final Intent createIntent(Context context, String data,
				Map<Integer, String> dataMap, Uri dataUri) {
			Intent callIntent = new Intent(Intent.ACTION_DIAL);
			if (dataUri != null)
				callIntent.setData(dataUri);
			else if (data != null)
				callIntent.setData(Uri.parse("tel:" + data));
			else if (dataMap != null && dataMap.containsKey(1))
				callIntent.setData(Uri.parse("tel:"
						+ dataMap.get(1)));
			else if (dataMap != null && dataMap.containsKey(2))
				callIntent.setData(Uri.parse("tel:"
						+ dataMap.get(2)));
			return Intent.createChooser(callIntent,
					context.getString(R.string.llamarNumero));
		}
	},
	/**
	 * Sources in order: dataUri, map key 3, raw text, then a fixed fallback address. The map is
	 * checked before the text here, the reverse of LLAMAR_NUMERO.
	 */
	MANDAR_MAIL(R.drawable.mail96) {
		@Override
		public final Intent createIntent(Context context, String data,
				Map<Integer, String> dataMap, Uri dataUri) {
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
			emailIntent.setType("message/rfc822");
			if (dataUri != null)
				emailIntent.setData(dataUri);
			else {
				String emailUri = "mailto:";
				if (dataMap != null && dataMap.containsKey(3))
					emailUri += dataMap.get(3);
				else if (data != null)
					emailUri += data;
				else
					emailUri += "support@mail.example";
				Uri mailtoUri = Uri.parse(emailUri);
				emailIntent.setData(mailtoUri);
			}
			return Intent.createChooser(emailIntent,
					context.getString(R.string.mandarMail));
		}

	},
	/**
	 * Opens a calendar editor for an all-day event. The title comes from key 0, and the start date
	 * comes from key 10 or else from the raw text, both read as month/day/year.
	 */
	REGISTRAR_CUMPLE(R.drawable.cumple96) {

		@Override
		public final Intent createIntent(Context context, String data,
				Map<Integer, String> dataMap, Uri dataUri) {
			Intent intent = new Intent(Intent.ACTION_EDIT);
			intent.setType("vnd.android.cursor.item/event");
			// -1 means no start date was obtained. It stays -1 when parsing fails or neither
			// source exists, and then no begin-time extra is added.
			long startMillis = -1;
			if (dataMap != null && dataMap.containsKey(0))
				intent.putExtra(Events.TITLE, dataMap.get(0));
			if (dataMap != null && dataMap.containsKey(10)) {
				// When key 10 is present it wins even if it fails to parse; the raw text is not
				// tried then. SimpleDateFormat is lenient by default, so a month of 13 rolls into
				// the next year instead of failing. The parsed value is midnight in the default
				// time zone.
				SimpleDateFormat sdf = new SimpleDateFormat(
						"MM/dd/yyyy", Locale.getDefault());
				try {
					Date fecha = sdf.parse(dataMap
							.get(10));
					startMillis = fecha.getTime();

				} catch (ParseException e) {
				}

			} else if (data != null) {
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy",
						Locale.getDefault());
				try {
					Date fecha = sdf.parse(data);
					startMillis = fecha.getTime();
				} catch (ParseException e) {
				}
			}

			if (startMillis != -1) {
				intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startMillis);
			}

			// The all-day flag is added in every case, even when no start time was set.
			intent.putExtra(Events.ALL_DAY, true);

			return Intent.createChooser(intent,
					context.getString(R.string.elegirCalendario));
		}
	},
	/**
	 * Sources in order: dataUri, map key 7, raw text, then a fixed place name. Text is escaped
	 * with Uri.encode, so "a b" gives "geo:0,0?q=a%20b". The 0,0 coordinates with q ask the map
	 * app to search by the text.
	 */
	BUSCAR_DIRECCION(R.drawable.direccion80) {

		@Override
		public final Intent createIntent(Context context, String data,
				Map<Integer, String> dataMap, Uri dataUri) {
			String uriStr = "geo:0,0?q="
					+ Uri.encode("Miranda de Ebro, Spain");
			Uri uri = null;
			if (dataUri != null)
				uri = dataUri;
			else {
				if (dataMap != null && dataMap.containsKey(7))
					uriStr = "geo:" + "0,0?q="
							+ Uri.encode(dataMap.get(7));
				else if (data != null)
					uriStr = "geo:" + "0,0?q="
							+ Uri.encode(data);
				uri = Uri.parse(uriStr);
			}
			return Intent.createChooser(new Intent(Intent.ACTION_VIEW, uri),
					context.getString(R.string.abrirMapa));
		}
	},

	/**
	 * Sources in order: dataUri, map key 8, raw text, then a default page. The text is given to
	 * Uri.parse as is.
	 */
	ABRIR_SITIO_WEB(R.drawable.web80) {

		@Override
		public final Intent createIntent(Context context, String data,
				Map<Integer, String> dataMap, Uri dataUri) {
			String uriStr = "https://developer.example/apps";

			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri uri = null;
			if (dataUri != null) {
				uri = dataUri;
			} else {
				if (dataMap != null && dataMap.containsKey(8))
					uriStr = dataMap.get(8);
				else if (data != null)
					uriStr = data;
				uri = Uri.parse(uriStr);
			}
			intent.setData(uri);

			return Intent.createChooser(intent,
					context.getString(R.string.abrirSitioWEB));
		}

	},
	/**
	 * Copies each present map key into its matching contact-insert extra and skips absent keys.
	 * With a null map the contact form opens empty.
	 */
	AGREGAR_CONTACTO(R.drawable.contacto96) {
		@Override
		public final Intent createIntent(Context context, String data,
				Map<Integer, String> dataMap, Uri dataUri) {
			Intent agregarContactoIntent = new Intent(
					android.provider.ContactsContract.Intents.Insert.ACTION);
			agregarContactoIntent
					.setType(android.provider.ContactsContract.RawContacts.CONTENT_TYPE);
			if (dataMap != null) {
				if (dataMap.containsKey(0))
					agregarContactoIntent.putExtra(
							android.provider.ContactsContract.Intents.Insert.NAME,
							dataMap.get(0));
				if (dataMap.containsKey(1))
					agregarContactoIntent
							.putExtra(
									android.provider.ContactsContract.Intents.Insert.PHONE,
									dataMap.get(1));
				if (dataMap.containsKey(2))
					agregarContactoIntent
							.putExtra(
									android.provider.ContactsContract.Intents.Insert.SECONDARY_PHONE,
									dataMap.get(2));
				if (dataMap.containsKey(3))
					agregarContactoIntent
							.putExtra(
									android.provider.ContactsContract.Intents.Insert.EMAIL,
									dataMap.get(3));
				if (dataMap.containsKey(4))
					agregarContactoIntent
							.putExtra(
									android.provider.ContactsContract.Intents.Insert.COMPANY,
									dataMap.get(4));
				if (dataMap.containsKey(5))
					agregarContactoIntent
							.putExtra(
									android.provider.ContactsContract.Intents.Insert.JOB_TITLE,
									dataMap.get(5));
				if (dataMap.containsKey(7))
					agregarContactoIntent
							.putExtra(
									android.provider.ContactsContract.Intents.Insert.POSTAL,
									dataMap.get(7));
				// Notes join key 6 and key 8 with a newline. "n" and "u" give "n\nu", key 8 alone
				// gives "u", and neither adds no notes extra.
				String notas = null;
				if (dataMap.containsKey(6)) {
					notas = dataMap.get(6);
				}
				if (dataMap.containsKey(8)) {
					notas = (notas != null ? notas + "\n" : "")
							+ dataMap.get(8);
				}
				if (notas != null)
					agregarContactoIntent
							.putExtra(
									android.provider.ContactsContract.Intents.Insert.NOTES,
									notas);
			}
			return Intent.createChooser(agregarContactoIntent,
					context.getString(R.string.anadirContacto));
		}
	},
	/**
	 * Copies the raw text, or else map key 14, to the clipboard under the label "info". It then
	 * shows a notice and returns null, so there is no intent to start.
	 */
	COPIAR_TEXTO(R.drawable.copiar96) {

		@Override
		public final Intent createIntent(Context context, String data,
				Map<Integer, String> dataMap, Uri dataUri) {
			ClipData clip = null;
			if (data != null)
				clip = ClipData.newPlainText("info", data);
			else if (dataMap != null && dataMap.containsKey(14))
				clip = ClipData.newPlainText("info", dataMap.get(14));
			if (clip != null) {
				ClipboardManager clipboard = (ClipboardManager) context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setPrimaryClip(clip);
			}
			Toast.makeText(context, R.string.textoCopiado, Toast.LENGTH_LONG)
					.show();

			return null;
		}
	},
	/**
	 * Reads the title from key 0, the description from key 9 and the location from key 7. Start
	 * and end come from keys 10 and 11 in day/month/year hour:minute:second format.
	 */
	AGREGAR_EVENTO_CALENDARIO(R.drawable.evento96) {

		@Override
		public final Intent createIntent(Context context, String data,
				Map<Integer, String> dataMap, Uri dataUri) {
			Intent intent = new Intent(Intent.ACTION_EDIT);
			intent.setType("vnd.android.cursor.item/event");

			if (dataMap != null) {
				if (dataMap.containsKey(0))
					intent.putExtra(Events.TITLE, dataMap.get(0));

				if (dataMap.containsKey(9))
					intent.putExtra(Events.DESCRIPTION,
							dataMap.get(9));

				if (dataMap.containsKey(7))
					intent.putExtra(Events.EVENT_LOCATION,
							dataMap.get(7));

				if (dataMap.containsKey(10)) {
					SimpleDateFormat sdf = new SimpleDateFormat(
							"dd/MM/yyyy HH:mm:ss", Locale.getDefault());
					try {
						Date fecha = sdf.parse(dataMap
								.get(10));
						// A start that fails to parse adds no begin time, but the end is still
						// parsed with the same formatter.
						intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, fecha.getTime());
					} catch (ParseException e) {
					}

					// The end date is read only when key 10 is present, in the start's format.
					if (dataMap.containsKey(11)) {
						try {
							Date fecha = sdf.parse(dataMap
									.get(11));
							intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, fecha.getTime());
						} catch (ParseException e) {
						}
					}
				}
			}
			return Intent.createChooser(intent,
					context.getString(R.string.elegirCalendario));
		}
	},
	/**
	 * A dataUri is used as is. With a map, only key 3 sets the recipient, and subject (key 12) and
	 * body (key 13) are added only then. The fixed fallback address is used only when both the Uri
	 * and the map are null.
	 */
	MANDAR_MAIL_COMPLETO(R.drawable.mail96) {
		@Override
		public final Intent createIntent(Context context, String data,
				Map<Integer, String> dataMap, Uri dataUri) {
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
			emailIntent.setType("message/rfc822");
			if (dataUri != null)
				emailIntent.setData(dataUri);
			else if (dataMap != null) {
				if (dataMap.containsKey(3)) {
					emailIntent.setData(Uri.parse("mailto:"
							+ dataMap.get(3)));
					if (dataMap.containsKey(12))
						emailIntent.putExtra(Intent.EXTRA_SUBJECT,
								dataMap.get(12));
					if (dataMap.containsKey(13))
						emailIntent.putExtra(Intent.EXTRA_TEXT,
								dataMap.get(13));
				}
			}

			else
				emailIntent.setData(Uri.parse("mailto:"
						+ "support@mail.example"));
			return Intent.createChooser(emailIntent,
					context.getString(R.string.mandarMail));
		}

	},

	/**
	 * Sources in order: dataUri cut down to two coordinates, keys 16 and 17 with an optional key 7
	 * query, then a fixed place name.
	 */
	ABRIR_MAPA(R.drawable.mapa64) {
		@Override
		public final Intent createIntent(Context context, String data,
				Map<Integer, String> dataMap, Uri dataUri) {
			Uri mapsUri = dataUri;
			if (dataUri != null) {
				String uriStr = dataUri.toString();
				// Counts the commas before any "?" query by comparing lengths. For example,
				// "geo:40.1,-3.2,15" has 16 characters and 14 without commas, so there are 2
				// commas and ",15" is dropped, leaving "geo:40.1,-3.2".
				int query = uriStr.indexOf('?') < 0 ? uriStr.length() : uriStr.indexOf('?');
				String coords = uriStr.substring(0, query);
				int commas = coords.length() - coords.replace(",", "").length();
				// With one comma or none the Uri is kept untouched, as with "geo:1,2".
				if (commas > 1) {
					// Con más de una coma, descartar lo que sigue a la última y conservar la consulta
					uriStr = uriStr.substring(0, coords.lastIndexOf(',')) + uriStr.substring(query);
					mapsUri = Uri.parse(uriStr);
				}
			} else if (dataMap != null && dataMap.containsKey(16)
					&& dataMap.containsKey(17)) {
				String lat = dataMap.get(16);
				String lng = dataMap.get(17);
				// Latitude "40.1" and longitude "-3.2" with key 7 "x y" give
				// "geo:40.1,-3.2?q=x%20y". The coordinates are neither escaped nor checked.
				String uriStr = "geo:" + lat + "," + lng;
				if (dataMap.containsKey(7))
					uriStr += "?q="
							+ Uri.encode(dataMap.get(7));
				mapsUri = Uri.parse(uriStr);
			}
			// mapsUri is null here only when there is no dataUri and key 16 or key 17 is missing.
			if (mapsUri == null) {
				String uri = "geo:0,0?q="
						+ Uri.encode("Miranda de Ebro, Spain");
				mapsUri = Uri.parse(uri);
			}
			return Intent.createChooser(new Intent(Intent.ACTION_VIEW,
					mapsUri), context.getString(R.string.abrirMapa));
		}
	},
	/**
	 * Uses dataUri, or else an smsto Uri built from key 1 with key 13 as the "sms_body" extra.
	 * With neither source, the intent has no data.
	 */
	MANDAR_SMS_COMPLETO(R.drawable.sms96) {
		@Override
		public final Intent createIntent(Context context, String data,
				Map<Integer, String> dataMap, Uri dataUri) {
			Intent intent = new Intent(Intent.ACTION_SENDTO);
			if (dataUri != null)
				intent.setData(dataUri);
			else if (dataMap != null && dataMap.containsKey(1)) {
				intent.setData(Uri.parse("smsto:"
						+ dataMap.get(1)));
				if (dataMap.containsKey(13))
					intent.putExtra("sms_body", dataMap.get(13));
			}

			return Intent.createChooser(intent,
					context.getString(R.string.mandarMensaje));
		}

	},

	/**
	 * Same flow as ABRIR_SITIO_WEB, but only dataUri and the raw text are read, never the map.
	 */
	LANZAR_URI_GENERICA(R.drawable.uri64) {

		@Override
		public final Intent createIntent(Context context, String data,
				Map<Integer, String> dataMap, Uri dataUri) {
			String uriStr = "https://developer.example/apps";
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri uri = null;
			if (dataUri != null) {
				uri = dataUri;
			} else {
				if (data != null)
					uriStr = data;
				uri = Uri.parse(uriStr);
			}
			intent.setData(uri);

			return Intent.createChooser(intent,
					context.getString(R.string.abrirCon));
		}
	},
	/**
	 * Needs key 24. The value is upper-cased and tested by substring, so "wep" or "WPA/WEP" takes
	 * the notice branch and nothing is configured. Otherwise both key 0 and key 23 are needed, or
	 * nothing happens. The method returns null in every case.
	 */
	CONECTAR_WIFI(R.drawable.wifi80) {

		@Override
		public final Intent createIntent(Context context, String data,
				Map<Integer, String> dataMap, Uri dataUri) {
			if (dataMap != null && dataMap.containsKey(24)) {
				String tipo = dataMap.get(24);
				tipo = tipo.toUpperCase();
				if (tipo.contains("WEP")
						|| tipo.contains("OPEN")) {
					Toast.makeText(context, R.string.infoSeguridadWifi,
							Toast.LENGTH_LONG).show();
				} else {

					WifiConfiguration conf = new WifiConfiguration();
					if (dataMap.containsKey(0)) {
						// The SSID and passphrase are wrapped in double quotes, as
						// WifiConfiguration expects for plain-text values: casa becomes "casa"
						// with the quotes included.
						conf.SSID = String.format("\"%s\"",
								dataMap.get(0));
						if (dataMap.containsKey(23)) {
							conf.preSharedKey = String.format(
									"\"%s\"",
									dataMap.get(23));
							WifiManager wifiManager = (WifiManager) context
									.getApplicationContext().getSystemService(
											Context.WIFI_SERVICE);
							// Wi-Fi is switched on before addNetwork, and switched on again after
							// reconnect.
							wifiManager.setWifiEnabled(true);
							// addNetwork gives -1 when the network is refused, and then only a
							// failure notice is shown; passing true to enableNetwork disables the
							// other saved networks.
							int netId = wifiManager.addNetwork(conf);
							if (netId == -1) {
								Toast.makeText(context, R.string.errorRedWifi,
										Toast.LENGTH_LONG).show();
								return null;
							}
							// Disconnecting, enabling the new network and then reconnecting drops
							// the current network and joins the one just added.
							wifiManager.disconnect();
							wifiManager.enableNetwork(netId, true);
							wifiManager.reconnect();
							wifiManager.setWifiEnabled(true);
							Toast.makeText(context, R.string.redWifiConfigurada,
									Toast.LENGTH_LONG).show();
						}
					}
				}
			}
			return null;
		}
	},
	/**
	 * Searches the shopping site for the raw text. Encoding gives "+" for spaces, so "red shoes"
	 * becomes "red+shoes".
	 */
	BUSQUEDA_PRODUCTO_AMAZON(R.drawable.comprar64) {
		@Override
		public final Intent createIntent(Context context, String data,
				Map<Integer, String> dataMap, Uri dataUri) {

			String encodedData = null;
			String amazonUri = null;
			try {
				// URLEncoder.encode throws on null data. The exception is caught, so encodedData
				// stays null and the default page is opened.
				encodedData = URLEncoder.encode(data, "UTF-8");
			} catch (Exception e) {
			}
			String amazonDomain = "www.amazon.com";
			try {
				// The domain comes from a localized string resource; if the lookup throws, the
				// default set above is kept.
				amazonDomain = context.getString(R.string.dominioAmazon);
			} catch (Exception e) {
			}

			Intent intent;
			if (encodedData != null) {
				intent = new Intent(Intent.ACTION_VIEW);
				amazonUri = "https://" + amazonDomain
						+ "/gp/search?keywords=" + encodedData;
				Uri uri = Uri.parse(amazonUri);
				// setPackage limits the intent to that app, so resolveActivity returns null when
				// the app is not installed.
				intent.setPackage("com.amazon.mShop.android.shopping");
				intent.setData(uri);
				// Sin la aplicación de Amazon: abrir la búsqueda en el navegador
				if (intent.resolveActivity(context.getPackageManager()) == null) {
					intent = new Intent(Intent.ACTION_VIEW);
					uri = Uri.parse("https://" + amazonDomain
							+ "/gp/search?keywords=" + encodedData);
					intent.setData(uri);
				}
			} else {
				// Reached when the text could not be encoded; a fixed default page is opened
				// instead.
				intent = new Intent(Intent.ACTION_VIEW);
				amazonUri = "https://developer.example/apps";
				Uri uri = Uri.parse(amazonUri);
				intent.setData(uri);

			}
			return Intent.createChooser(intent,
					context.getString(R.string.buscarProducto));
		}
	},
	/**
	 * Appends the encoded code to the lookup site as a path, so "0123" gives ".../0123"; otherwise
	 * the default page set on the next lines is opened.
	 */
	BUSQUEDA_PRODUCTO_BARCODELOOKUP(R.drawable.barlookup100) {
		@Override
		public final Intent createIntent(Context context, String data,
				Map<Integer, String> dataMap, Uri dataUri) {

			String encodedData = null;
			String barcodeUri = "https://developer.example/apps";
			try {
				encodedData = URLEncoder.encode(data, "UTF-8");
			} catch (Exception e) {
			}

			// encodedData is null only when encoding failed, for example when data is null.
			if (encodedData != null) {
				barcodeUri = "https://" + "www.barcodelookup.com"
						+ "/" + encodedData;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.parse(barcodeUri);
			intent.setData(uri);

			return Intent.createChooser(intent,
					context.getString(R.string.buscarProducto));
		}
	};
	/**
	 * Drawable resource id for this action's icon, taken from the argument each constant passes to
	 * the constructor.
	 */
	public int iconRes;

	private QrAction(int iconRes) {
		this.iconRes = iconRes;
	}

}

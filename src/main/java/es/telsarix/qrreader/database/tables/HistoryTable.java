/*
 * Holds one scanned code's fields and supplies the table name, insert SQL and arguments that
 * HistoryTableBase.insert executes. It also reads back the stored data and encoding for a given
 * id. Values are kept as strings because they are bound as SQL string arguments.
 */
package es.telsarix.qrreader.database.tables;

import android.content.Context;
import android.database.Cursor;

import es.telsarix.qrreader.callbacks.HistoryQuery;
import es.telsarix.qrreader.model.QrType;

public final class HistoryTable extends HistoryTableBase implements HistoryQuery
{
	private String type;
	private String title;
	private String favorite;
	private String data;
	private String encoding;

	public HistoryTable (Context cnt, QrType type, String title, String data, String encoding)
	{
		super(cnt);

		// The type is stored as its numeric typeId. A null type binds null into the NOT NULL tipo
		// column, so insert returns false.
		this.type = type == null ? null : String.valueOf(type.typeId);
		this.title = title;
		// New rows always start as not favorite.
		this.favorite = "0";
		this.data = data;
		this.encoding = encoding;
	}


	@Override
	public final Cursor queryById (int id)
	{
		String query = "SELECT dataresultado,codificacion FROM historialescaneo WHERE id=?";
		return rawQuery(query, new String[]{String.valueOf(id)});
	}

	@Override
	protected final String getTableName ()
	{
		return "historialescaneo";
	}

	@Override
	protected final String getInsertSql ()
	{
		// id is bound as null so SQLite assigns the next autoincrement value, and fecha comes from
		// the database clock in Unix seconds.
		return "INSERT INTO historialescaneo (id,tipo,titulo,fecha,favorito,dataresultado,codificacion) VALUES (null, ?, ?, strftime('%s', 'now'), ?, ?, ?)";
	}

	@Override
	protected final String[] getInsertArgs ()
	{
		// The order must match the five placeholders: tipo, titulo, favorito, dataresultado,
		// codificacion.
		return new String[]{type, title, favorite, data, encoding};
	}
}

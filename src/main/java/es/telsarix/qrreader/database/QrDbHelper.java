/*
 * Opens the HistorialQR database at version 1 and creates its history table on first open. A
 * lazily built, synchronized singleton bound to the application context makes every BaseDatabase
 * share one helper. onCreate runs the stored CREATE statements in list order.
 */
package es.telsarix.qrreader.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public final class QrDbHelper extends SQLiteOpenHelper
{
	private static QrDbHelper instance;
	/**
	 * The history table has an autoincrement id, a type code, a date in Unix seconds, a NOT NULL
	 * favorite flag, and the decoded data with its encoding.
	 */
	private List<String> sentencias;

	private QrDbHelper (Context cnt)
	{
		super(cnt, "HistorialQR", null, 1);

		sentencias = new ArrayList<>();
		sentencias.add("CREATE TABLE historialescaneo (" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"tipo INTEGER NOT NULL, " +
				"titulo TEXT, " +
				"fecha INTEGER NOT NULL, " +
				"favorito BOOLEAN NOT NULL, " +
				"dataresultado TEXT NOT NULL, " +
				"codificacion TEXT NOT NULL)");
	}

	public static synchronized QrDbHelper getInstance (Context cnt)
	{
		// Using the application context keeps the singleton from holding on to an Activity.
		if (instance == null)
			instance = new QrDbHelper(cnt.getApplicationContext());

		return instance;
	}

	@Override
	public final void onConfigure (SQLiteDatabase db)
	{
		db.setForeignKeyConstraintsEnabled(true);
	}

	@Override
	public final void onCreate (SQLiteDatabase db)
	{
		for (final String sentencia : sentencias)
			db.execSQL(sentencia);
	}

	@Override
	public final void onUpgrade (SQLiteDatabase db, int oldVersion, int newVersion)
	{

	}
}

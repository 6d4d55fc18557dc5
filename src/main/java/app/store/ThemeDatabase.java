/*
 * Gives read access to colour themes kept in the bundled database. The constructor makes sure the
 * file has been copied out of the assets once, then opens it directly by path. getThemes and
 * getTheme run raw queries on the themes table and turn each row into a ColorTheme built from an
 * id and twelve colour strings.
 */
package app.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.layout.ColorTheme;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ThemeDatabase
{
	public final SQLiteDatabase database;
	
	public ThemeDatabase(Context context)
	{
		DatabaseHelper database = new DatabaseHelper(context);
		// A newly built helper has no handle yet, so this branch runs on every construction.
		if(database.sqldb == null)
		{
			database.preferences = database.context.getSharedPreferences("pref", Context.MODE_PRIVATE);
			// Any flag value of 1 or more counts as copied; the default 0 means the first run.
			boolean dbExists = (database.preferences.getInt("create_db", 0) >= 1);
			// On first run the bundled database is copied out of the assets
			if(!dbExists)
			{
				try
				{
					database.copyDatabaseFromAssets();
				}
				catch (IOException e)
				{
					// Without the bundled themes there is nothing to open; the flag stays 0, so the
					// next start copies again.
					throw new IllegalStateException("Could not copy the themes database", e);
				}
			}
			// Opening and closing once through the helper runs its normal open path on the file
			// before the direct read-write open below.
			database.getReadableDatabase().close();
			database.sqldb = SQLiteDatabase.openDatabase(DatabaseHelper.dbPath, null, SQLiteDatabase.OPEN_READWRITE);
		}
		// Only the raw database handle is kept; the helper itself is not stored.
		this.database = database.sqldb;
	}
	
	/**
	 * The caller owns the returned cursor and must close it.
	 */
	public final Cursor query(String query)
	{
		return database.rawQuery(query, null);
	}
	
	public List<ColorTheme> getThemes()
	{
		List<ColorTheme> list = new ArrayList<ColorTheme>();
		Cursor cursor = query("SELECT * FROM themes");
		
		// An empty table skips the loop and returns an empty list.
		if(cursor.moveToFirst())
		{
			// Column indexes are looked up once before the loop, since they are the same for every
			// row.
			int idIndex = cursor.getColumnIndex("id");
			int backgroundIndex = cursor.getColumnIndex("background");
			int border1Index = cursor.getColumnIndex("border_1");
			int border2Index = cursor.getColumnIndex("border_2");
			int text1Index = cursor.getColumnIndex("text_1");
			int text2Index = cursor.getColumnIndex("text_2");
			int text3Index = cursor.getColumnIndex("text_3");
			int graphic1Index = cursor.getColumnIndex("graphic_1");
			int graphic2Index = cursor.getColumnIndex("graphic_2");
			int graphic3Index = cursor.getColumnIndex("graphic_3");
			int textOnGraphic1Index = cursor.getColumnIndex("text_on_graphic_1");
			int textOnGraphic2Index = cursor.getColumnIndex("text_on_graphic_2");
			int textOnGraphic3Index = cursor.getColumnIndex("text_on_graphic_3");
			
			do
			{
				int id = cursor.getInt(idIndex);
				String background = cursor.getString(backgroundIndex);
				
				String border1 = cursor.getString(border1Index);
				String border2 = cursor.getString(border2Index);
				
				String text1 = cursor.getString(text1Index);
				String text2 = cursor.getString(text2Index);
				String text3 = cursor.getString(text3Index);
				
				String graphic1 = cursor.getString(graphic1Index);
				String graphic2 = cursor.getString(graphic2Index);
				String graphic3 = cursor.getString(graphic3Index);
				
				String textOnGraphic1 = cursor.getString(textOnGraphic1Index);
				String textOnGraphic2 = cursor.getString(textOnGraphic2Index);
				String textOnGraphic3 = cursor.getString(textOnGraphic3Index);
				
				ColorTheme theme = new ColorTheme(id, background, border1, border2, text1, text2, text3, graphic1, graphic2, graphic3, textOnGraphic1, textOnGraphic2, textOnGraphic3);
				list.add(theme);
			}
			while(cursor.moveToNext());
		}
		
		// Closed after the if block so the cursor is released on both the empty and the filled
		// path.
		cursor.close();
		return list;
	}
	
	public ColorTheme getTheme(int colorID)
	{
		// -1 picks a random theme
		if(colorID == -1)
		{
			Random rand = new Random();
			
			// Only the row count is needed from this query, so its cursor is closed at once.
			Cursor query = database.rawQuery("SELECT * FROM themes", null);
			int max = query.getCount();
			query.close();
			
			// The random id is 1 plus nextInt(count): with 12 rows it lies in 1..12, so it matches
			// a row only when ids run from 1 without gaps.
			colorID = (1 + rand.nextInt(max));
		}
		
		Cursor cursor = query("SELECT * FROM themes WHERE id = '" + String.valueOf(colorID) + "'");
		
		// Stays null when no row has the id, so callers get null for an unknown id.
		ColorTheme theme = null;
		if(cursor.moveToFirst())
		{
			// If several rows share the id, each one overwrites theme and the last is returned.
			do
			{
				theme = new ColorTheme(cursor.getInt(cursor.getColumnIndex("id")),
							cursor.getString(cursor.getColumnIndex("background")),
							cursor.getString(cursor.getColumnIndex("border_1")),
							cursor.getString(cursor.getColumnIndex("border_2")),
							cursor.getString(cursor.getColumnIndex("text_1")),
							cursor.getString(cursor.getColumnIndex("text_2")),
							cursor.getString(cursor.getColumnIndex("text_3")),
							cursor.getString(cursor.getColumnIndex("graphic_1")),
							cursor.getString(cursor.getColumnIndex("graphic_2")),
							cursor.getString(cursor.getColumnIndex("graphic_3")),
							cursor.getString(cursor.getColumnIndex("text_on_graphic_1")),
							cursor.getString(cursor.getColumnIndex("text_on_graphic_2")),
							cursor.getString(cursor.getColumnIndex("text_on_graphic_3")));
			}
			while(cursor.moveToNext());
		}
		
		cursor.close();
		return theme;
	}
}

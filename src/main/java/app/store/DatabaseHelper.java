/*
 * Copies a database bundled in the assets into the app's databases folder and records success with
 * a create_db flag in shared preferences. onCreate and onUpgrade do nothing, so tables come only
 * from the copied file. Each construction sets the static paths, which ThemeDatabase reads.
 */
package app.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DatabaseHelper extends SQLiteOpenHelper
{
	public static String dbDir;
	public static String dbPath;
	public static String assetPath;
	public final Context context;
	/**
	 * A handle opened directly on the copied file; close releases it before the parent's own.
	 */
	public SQLiteDatabase sqldb; 
	public SharedPreferences preferences;
	
	public DatabaseHelper(Context context)
	{
		super(context, "POSTER_MAKER_DB.db", null, 1);
		this.context = context;
		
		dbDir = ("/data/data/" + context.getPackageName() + "/databases/");
		// The second assignment wins, so the folder is the app's data directory plus /databases/.
		dbDir = (context.getApplicationInfo().dataDir + "/databases/");
		dbPath = (dbDir + "POSTER_MAKER_DB.db");
		assetPath = "db/POSTER_MAKER_DB.db";
	}
	
	@Override
	public synchronized void close()
	{
		if(this.sqldb != null)
		{
			this.sqldb.close();
		}
		super.close();
	}
	
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		
	}
	
	// Copies the bundled database from the assets into the databases folder
	public final void copyDatabaseFromAssets() throws IOException
	{
		BufferedInputStream inputStream = null;
		BufferedOutputStream outputStream = null;
		try
		{
			inputStream = new BufferedInputStream(context.getAssets().open(assetPath));
			File dir = new File(dbDir);
			
			if(!dir.exists())
			{
				dir.mkdir();
			}
			
			outputStream = new BufferedOutputStream(new FileOutputStream(dbPath));
			byte[] buffer = new byte[1024];
			
			// read returns -1 at end of stream, which ends the loop; each pass writes only the i
			// bytes just read.
			for (int i = inputStream.read(buffer); i > 0; i = inputStream.read(buffer))
			{
				outputStream.write(buffer, 0, i);
			}
			
			outputStream.flush();
			outputStream.close();
			inputStream.close();
			
			// preferences must already be set, as ThemeDatabase does before calling; the flag is
			// written only after a full copy.
			this.preferences.edit().putInt("create_db", 1).apply();
		}
		finally
		{
			// A failed copy is thrown on to the caller; both streams are closed either way.
			if(outputStream != null)
			{
				outputStream.close();
			}
			if(inputStream != null)
			{
				inputStream.close();
			}
		}
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int olderVersion, int newerVersion)
	{}
}

package com.garrovio.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garrovio.utils.ATUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The local services table, filled on creation from the list the library ships (raw/atservices).
 */
class ATServiceDatabase extends SQLiteOpenHelper
{
	static final String TABLE = "services";

	private final Context mContext;

	ATServiceDatabase(Context context)
	{
		super(context, "atservices.db", null, 1);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (code TEXT PRIMARY KEY, name TEXT NOT NULL, "
				+ "images INTEGER NOT NULL, auth_url TEXT, favorite INTEGER NOT NULL)");

		try
		{
			JSONArray services = new JSONArray(readSeed());

			for (int i = 0; i < services.length(); i++)
			{
				JSONObject service = services.getJSONObject(i);
				ContentValues values = new ContentValues();
				values.put("code", service.getString("code"));
				values.put("name", service.getString("name"));
				values.put("images", service.getBoolean("images") ? 1 : 0);
				values.put("auth_url", service.optString("auth", null));
				values.put("favorite", service.getBoolean("favorite") ? 1 : 0);
				db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
			}
		}
		catch (JSONException e)
		{
			throw new IllegalStateException("Bad services list", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	private String readSeed()
	{
		int id = ATUtil.getResourseIdByName(mContext, "raw", "atservices");

		try (InputStream in = mContext.getResources().openRawResource(id))
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];

			for (int n; (n = in.read(buffer)) > 0;)
			{
				out.write(buffer, 0, n);
			}

			return out.toString("UTF-8");
		}
		catch (IOException e)
		{
			throw new IllegalStateException("Cannot read the services list", e);
		}
	}
}

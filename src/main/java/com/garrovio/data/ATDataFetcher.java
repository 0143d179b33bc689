package com.garrovio.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.garrovio.error.ATDatabaseException;
import com.garrovio.models.ATService;
import com.garrovio.models.ATServiceList;
import com.garrovio.utils.ATUtil;

/**
 * Reads the services and favourites from the local database and changes the favourites. Each
 * change is broadcast as FAVORITES_CHANGED so open favourite lists reload.
 */
public class ATDataFetcher
{
	public static final String FAVORITES_CHANGED = "com.garrovio.favtable.intent";

	private static final String COLUMNS = "name, code, auth_url";

	private final Context mContext;
	private final ATDataFetcherListener mListener;

	public ATDataFetcher(Context context, ATDataFetcherListener listener)
	{
		mContext = context;
		mListener = listener;
	}

	//
	//	The service with that code
	//
	public ATService getService(String code) throws ATDatabaseException
	{
		ATServiceList list = query("SELECT " + COLUMNS + " FROM " + ATServiceDatabase.TABLE + " WHERE code = ?", code);

		if (list.isEmpty())
		{
			throw new ATDatabaseException("No service " + code);
		}

		return list.get(0);
	}

	//
	//	Favourite services, by name; only those taking pictures when the item has one
	//
	public ATServiceList getFavoriteServices(boolean itemHasBitmap) throws ATDatabaseException
	{
		return query("SELECT " + COLUMNS + " FROM " + ATServiceDatabase.TABLE + " WHERE favorite = 1 AND images >= ? ORDER BY name",
				itemHasBitmap ? "1" : "0");
	}

	//
	//	All services, by name; only those taking pictures when the item has one
	//
	public ATServiceList getAllServices(boolean itemHasBitmap) throws ATDatabaseException
	{
		return query("SELECT " + COLUMNS + " FROM " + ATServiceDatabase.TABLE + " WHERE images >= ? ORDER BY name",
				itemHasBitmap ? "1" : "0");
	}

	public void addFavoriteService(String code) throws ATDatabaseException
	{
		setFavorite(code, true);
	}

	public void removeFavoriteService(String code) throws ATDatabaseException
	{
		setFavorite(code, false);
	}

	private void setFavorite(String code, boolean favorite) throws ATDatabaseException
	{
		ATServiceDatabase helper = new ATServiceDatabase(mContext.getApplicationContext());

		try
		{
			ContentValues values = new ContentValues();
			values.put("favorite", favorite ? 1 : 0);

			if (helper.getWritableDatabase().update(ATServiceDatabase.TABLE, values, "code = ?", new String[] { code }) == 0)
			{
				throw new ATDatabaseException("No service " + code);
			}
		}
		catch (SQLException e)
		{
			throw new ATDatabaseException("Cannot change the favourite services", e);
		}
		finally
		{
			helper.close();
		}

		mContext.sendBroadcast(new Intent(FAVORITES_CHANGED).setPackage(mContext.getPackageName()));

		if (mListener != null)
		{
			mListener.onFavoritesChanged();
		}
	}

	private ATServiceList query(String sql, String arg) throws ATDatabaseException
	{
		ATServiceDatabase helper = new ATServiceDatabase(mContext.getApplicationContext());

		try
		{
			SQLiteDatabase db = helper.getReadableDatabase();
			Cursor cursor = db.rawQuery(sql, new String[] { arg });
			ATServiceList list = new ATServiceList();

			try
			{
				while (cursor.moveToNext())
				{
					String name = cursor.getString(0);
					list.add(new ATService(name, cursor.getString(1), cursor.getString(2), icon(name)));
				}
			}
			finally
			{
				cursor.close();
			}

			return list;
		}
		catch (SQLException e)
		{
			throw new ATDatabaseException("Cannot read the services", e);
		}
		finally
		{
			helper.close();
		}
	}

	//
	//	A service's icon: its initial on the action bar's colour
	//
	private Bitmap icon(String name)
	{
		int size = Math.round(32 * mContext.getResources().getDisplayMetrics().density);
		Bitmap image = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(image);
		canvas.drawColor(mContext.getResources().getColor(ATUtil.getResourseIdByName(mContext, "color", "actionbar_background_color")));

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(size * 0.6f);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(name.substring(0, 1), size / 2f, size * 0.75f, paint);

		return image;
	}
}

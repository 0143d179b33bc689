/*
 * Keeps one open helper per application context in a static field, and every provider takes that
 * helper under the class lock when it is built. All DAOs come from the helper. On first open it
 * creates the JobApplication table. On a version change it rebuilds the table from scratch.
 */
package com.quareza.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quareza.model.JobApplication;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Hands out the ORMLite DAOs of the local database. Callers make a new provider for each use, so
 * all providers of one application share a single open helper (one SQLite connection).
 */
public class DaoProvider {
	private static final String DATABASE_NAME = "quareza.db";
	private static final int DATABASE_VERSION = 1;

	private static DatabaseHelper sharedHelper;

	private final DatabaseHelper helper;

	public DaoProvider(Context context) {
		Context application = context.getApplicationContext();
		synchronized (DaoProvider.class) {
			// A helper built for a different application context is replaced. Providers made
			// earlier keep the old helper through their final field.
			if (sharedHelper == null || sharedHelper.context != application) {
				sharedHelper = new DatabaseHelper(application);
			}
			helper = sharedHelper;
		}
	}

	public RuntimeExceptionDao<JobApplication, Long> getJobApplicationDao() {
		return helper.getRuntimeExceptionDao(JobApplication.class);
	}

	static class DatabaseHelper extends OrmLiteSqliteOpenHelper {
		final Context context;

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
			try {
				TableUtils.createTableIfNotExists(connectionSource, JobApplication.class);
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
			try {
				// The upgrade drops the table with all its rows (true ignores a missing table),
				// then onCreate makes it again, so stored applications are not kept.
				TableUtils.dropTable(connectionSource, JobApplication.class, true);
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
			onCreate(database, connectionSource);
		}
	}
}

/*
 * Round-trips a one-column note entity through an SQLite-backed table. addData assigns a gid, the
 * row is read back by gid, updated, found by column value and removed. A read after removal and an
 * insert with a null status both end in SQLTableException. NoteSource builds its table first, then
 * the helper whose create hook runs that table's create statement.
 */
package com.jalrinor.basic.network.sqllite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.jalrinor.basic.network.entity.AbstractEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SQLTableTest {

	public static class Note extends AbstractEntity {
		private String text;

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}
	}

	static class NoteSource extends SQLDataSource {
		NoteTable table;

		NoteSource(Context context) {
			super(context);
		}

		@Override
		public void init() {
			// The table has to exist before the helper is used, because create() reads
			// getDatasource().table for its statement.
			table = new NoteTable(this);
			databaseHelper = new AbstractSQLHelper<NoteSource>(context, this, "notes.db", 1) {
				@Override
				public void create(SQLiteDatabase db) {
					db.execSQL(getDatasource().table.getCreateStatement());
				}
			};
		}
	}

	static class NoteTable extends AbstractSQLTable<Note, NoteSource> {
		NoteTable(NoteSource source) {
			super(source, "note");
			// Only text is declared here; gid and status are not, yet both are used below.
			addColumn("text", DATATYPE_TEXT);
		}

		@Override
		protected Note createEntity() {
			return new Note();
		}
	}

	@Test
	public void rowRoundTripsAndFailuresAreSQLTableExceptions() throws SQLTableException {
		NoteSource source = new NoteSource(RuntimeEnvironment.getApplication());
		source.init();
		NoteTable table = source.table;
		Note note = new Note();
		note.setText("buy milk");

		Note stored = table.addData(note);
		// addData returns the entity with a gid other than -1, and that gid reads the same text
		// back.
		assertNotEquals(-1L, (long) stored.getGid());
		assertEquals("buy milk", table.getDataByGID(stored.getGid()).getText());

		stored.setText("buy bread");
		// updateData returns 1: exactly one row changed for this gid.
		assertEquals(1, table.updateData(stored));
		// The row found by its new text equals the stored entity.
		assertEquals(stored, table.getDatasByValue("text", "buy bread").get(0));

		table.removeData(stored);
		// A removed gid is not returned as null; the read throws SQLTableException.
		try {
			table.getDataByGID(stored.getGid());
			fail();
		} catch (SQLTableException expected) {
		}

		// Reusing note with a null status makes the insert break the NOT NULL column, and that
		// failure also comes out as SQLTableException.
		note.setStatus(null); // the status column is NOT NULL
		try {
			table.addData(note);
			fail();
		} catch (SQLTableException expected) {
		}
	}
}

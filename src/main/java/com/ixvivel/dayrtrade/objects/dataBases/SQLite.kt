/*
 * Keeps notes, each an id, title and content, in one SQLite table through Android's
 * SQLiteOpenHelper. onCreate builds the table, and onUpgrade drops and rebuilds it, so raising
 * DATABASE_VERSION discards every stored note. createDefaultNotesIfNeeded seeds two notes only
 * when the table is empty, and the other methods read, update or delete rows by id. Rows are read
 * back by column position, which relies on the column order in CREATE_ITEMS_TABLE.
 */
package com.ixvivel.dayrtrade.objects.dataBases

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class SQLite(context: Context) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
    internal var notes: List<Note> = ArrayList()

    private val notesCount: Int
        get() {
            // Counts by loading every row and taking the cursor's row count.
            val countQuery = "SELECT * FROM $ITEMS"
            val db = readableDatabase
            val cursor = db.rawQuery(countQuery, null)

            val count = cursor.count
            cursor.close()

            return count
        }

    val allNotes: List<Note>
        get() {
            val noteList = ArrayList<Note>()

            val selectQuery = "SELECT * FROM $ITEMS"
            val db = this.writableDatabase
            val cursor = db.rawQuery(selectQuery, null)

            // An empty table makes moveToFirst false, so an empty list is returned.
            if (cursor.moveToFirst())
            {
                do {
                    val note = Note()
                    // Indexes 0, 1 and 2 follow the id, title, content order of the CREATE
                    // statement.
                    note.id = Integer.parseInt(cursor.getString(0))
                    note.title = cursor.getString(1)
                    note.content = cursor.getString(2)
                    noteList.add(note)
                } while (cursor.moveToNext())
            }
            cursor.close()

            return noteList
        }

    override fun onCreate(sqLiteDatabase: SQLiteDatabase) {
        sqLiteDatabase.execSQL(CREATE_ITEMS_TABLE)
    }

    override fun onUpgrade(sqLiteDatabase: SQLiteDatabase, oldVer: Int, newVer: Int) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS $ITEMS")
        onCreate(sqLiteDatabase)
    }

    fun createDefaultNotesIfNeeded() {
        val count = notesCount
        // The seeded ids of 0 are never stored: addNote omits the id, so SQLite assigns one, 1 and
        // 2 on a fresh table.
        if (count == 0) {
            val note1 = Note(0, "Firstly see Android ListView", "See Android ListView Example")
            val note2 = Note(0, "Learning Android SQLite", "See Android SQLite Example")

            this.addNote(note1)
            this.addNote(note2)
        }
    }

    private fun addNote(note: Note) {
        val db = this.writableDatabase

        val values = ContentValues()
        values.put(COLUMN_ITEM_TITLE, note.title)
        // No id is put, so the INTEGER PRIMARY KEY column takes an automatic rowid.
        values.put(COLUMN_NOTE_CONTENT, note.content)

        db.insert(ITEMS, null, values)
        db.close()
    }

    fun getNote(id: Int): Note {
        val db = readableDatabase

        val cursor = db.query(ITEMS, arrayOf(COLUMN_ITEM_ID, COLUMN_ITEM_TITLE, COLUMN_NOTE_CONTENT),
                "$COLUMN_ITEM_ID=?", arrayOf(id.toString()), null, null, null, null)

        // The cursor is closed either way; an id with no row throws NullPointerException.
        cursor.use {
            if (it.moveToFirst()) return Note(Integer.parseInt(it.getString(0)), it.getString(1), it.getString(2))
        }
        throw NullPointerException()
    }

    fun updateNote(note: Note): Int {
        val db = this.writableDatabase

        val values = ContentValues()
        values.put(COLUMN_ITEM_TITLE, note.title)
        values.put(COLUMN_NOTE_CONTENT, note.content)

        // Returns how many rows changed, 0 if no row has this id; only title and content are
        // written.
        return db.update(ITEMS, values, "$COLUMN_ITEM_ID = ?", arrayOf(note.id.toString()))
    }

    fun deleteNote(note: Note) {
        val db = this.writableDatabase
        // Matches by id alone; the note's title and content are not checked.
        db.delete(ITEMS, "$COLUMN_ITEM_ID = ?",
                arrayOf(note.id.toString()))
        db.close()
    }

    /**
     * The defaults give id 0 to a note not yet stored, as the seed notes use.
     */
    data class Note(
            var id: Int = 0,
            var title: String = "",
            var content: String = "")

    companion object {
        private const val DATABASE_VERSION = 1
        private const val DATABASE_NAME = "Note_manager"
        private const val ITEMS = "Items"
        private const val COLUMN_ITEM_ID = "Item_Id"
        private const val COLUMN_ITEM_TITLE = "Item_Title"
        private const val COLUMN_NOTE_CONTENT = "Note_Content"
        private const val CREATE_ITEMS_TABLE = "CREATE TABLE " + ITEMS + " (" +
                COLUMN_ITEM_ID + " INTEGER PRIMARY KEY," +
                COLUMN_ITEM_TITLE + " TEXT," +
                COLUMN_NOTE_CONTENT + " TEXT" + ")"
    }
}

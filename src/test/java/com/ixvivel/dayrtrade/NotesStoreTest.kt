/*
 * Tests the notes store on SQLite inside a Robolectric application. Default notes go only into an
 * empty table, and notes are read, updated and deleted by id. JUnit builds a new test object, and
 * with it a new store, for each test, and close() releases the store after each one.
 */
package com.ixvivel.dayrtrade

import com.ixvivel.dayrtrade.objects.dataBases.SQLite
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The notes store on Android's SQLite. */
@RunWith(RobolectricTestRunner::class)
class NotesStoreTest {

    private val store = SQLite(RuntimeEnvironment.getApplication())
    /**
     * The expected defaults carry ids 1 and 2, the row ids SQLite gives the two inserted notes.
     */
    private val first = SQLite.Note(1, "Firstly see Android ListView", "See Android ListView Example")
    private val second = SQLite.Note(2, "Learning Android SQLite", "See Android SQLite Example")

    @After
    fun close() = store.close()

    @Test
    fun defaultNotesGoIntoAnEmptyTableOnlyOnce() {
        // The table is empty at the start of each test.
        assertEquals(emptyList<SQLite.Note>(), store.allNotes)
        store.createDefaultNotesIfNeeded()
        // The id 0 of the defaults is ignored; SQLite numbers the rows from 1.
        assertEquals(listOf(first, second), store.allNotes)
        store.createDefaultNotesIfNeeded()
        assertEquals(listOf(first, second), store.allNotes)
    }

    @Test
    fun noteReadUpdatedAndDeleted() {
        store.createDefaultNotesIfNeeded()
        assertEquals(second, store.getNote(2))

        val changed = SQLite.Note(1, "Shopping", "Steel and salt")
        // updateNote returns the number of rows changed: 1 for an existing id, and 0 for id 7,
        // which has no row.
        assertEquals(1, store.updateNote(changed))
        assertEquals(changed, store.getNote(1))
        assertEquals(listOf(changed, second), store.allNotes)
        assertEquals(0, store.updateNote(SQLite.Note(7, "None", "")))

        store.deleteNote(second)
        // After a delete the other note is still readable by its id.
        assertEquals(listOf(changed), store.allNotes)
        assertEquals(changed, store.getNote(1))
        // a deleted note takes the not-found path
        assertThrows(NullPointerException::class.java) { store.getNote(2) }
        // With the table emptied the defaults come back.
        store.deleteNote(changed)
        assertEquals(emptyList<SQLite.Note>(), store.allNotes)
        store.createDefaultNotesIfNeeded()
        assertEquals(listOf("Firstly see Android ListView", "Learning Android SQLite"), store.allNotes.map { it.title })
    }
}

/*
 * Read-only model filled from JSON keys of the same names; callers take the new note's id through
 * getData().getNote().getId(), where data or note is null if its key is missing.
 */
package com.system.gyro.shoesTest.ShoesWebAPI;

/**
 * Answer of addNote: {"data":{"note":{"id":n}}}, the server's id of the new note.
 */
public class AddNoteModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private NoteBean note;

        public NoteBean getNote() {
            return note;
        }

        public static class NoteBean {
            private int id;

            public int getId() {
                return id;
            }
        }
    }
}

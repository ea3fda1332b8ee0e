/*
 * Keeps the user's notes grouped by date, with each date mapped to a noteObj of four parallel
 * lists: start hour, end hour, text and id. Notes can be appended one at a time, or a date's whole
 * list can be set at once. Only the whole-list path writes the data to preferences through global.
 * usedate records the first date added and is left unchanged by later adds or deletes.
 */
package com.system.gyro.shoesTest;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class noteList {
    /**
     * Keyed by the date string; insertion order keeps dates in the order they were first added.
     */
    public LinkedHashMap<String,noteObj> noteMap = new LinkedHashMap<String,noteObj>();
    /**
     * Stays "none" until a first date is added.
     */
    public String usedate = "none";

    public noteList(){
    }

    public void cleanMap(){
        noteMap.clear();
    }

    public boolean checknoteInMap(String date){
        noteObj note = noteMap.get(date);
        if(note == null)
            return false;
        return true;
    }

    /**
     * Appends one note at the end of each of the date's four lists, creating the date's entry if
     * needed, so a note's parts share one index. Nothing is saved to preferences here.
     */
    public boolean addnoteToMaponeByone(String start_hour,String end_hour,String note_info,String usedate,int note_id){
        if(checknoteInMap(usedate)== false){
            noteObj aNote = new noteObj(new ArrayList<String>(),new ArrayList<String>() ,new ArrayList<String>(),new ArrayList<Integer>());
            aNote.getstarthour().add(start_hour);
            aNote.getendhour().add(end_hour);
            aNote.getnoteinfo().add(note_info);
            aNote.getnoteid().add(note_id);
            // Putting records to noteMap
            noteMap.put(usedate,aNote);

            // The map's size is 1 only after its first date, so that date becomes usedate; later
            // dates leave it alone.
            if(noteMap.size()==1)
                this.usedate = usedate;
            return true;
        }
        else{
            noteMap.get(usedate).getstarthour().add(start_hour);
            noteMap.get(usedate).getendhour().add(end_hour);
            noteMap.get(usedate).getnoteinfo().add(note_info);
            noteMap.get(usedate).getnoteid().add(note_id);

            if(noteMap.size()==1)
                this.usedate = usedate;
            return true;
        }
    }


    /**
     * Sets a date's notes from whole lists, copying each one so later changes to the caller's
     * lists do not reach the map.
     */
    public boolean addnoteToMap(ArrayList<String> start_hour,ArrayList<String> end_hour,ArrayList<String> note_info,String usedate,ArrayList<Integer> note_id){
        if(checknoteInMap(usedate)== false){
            noteObj aNote = new noteObj(new ArrayList<String>(start_hour),new ArrayList<String>(end_hour) ,new ArrayList<String>(note_info),new ArrayList<Integer>(note_id));
            // On a new date, each note without an id gets id 0, so ids and notes stay aligned.
            // The replace branch below does not do this.
            while(aNote.getnoteid().size() < aNote.getnoteinfo().size()){
                aNote.getnoteid().add(0);
            }
            // Putting records to noteMap
            noteMap.put(usedate,aNote);
            if(noteMap.size()==1)
                this.usedate = usedate;
            // Persists all user data after the change, unlike the one-by-one add.
            global.storeuserDataToPref();
            return true;
        }
        else{
            // Replacing a known date swaps in copies of all four lists. An id list shorter than
            // the text list is kept as given.
            noteMap.get(usedate).note_start_hour = new ArrayList<String>(start_hour);
            noteMap.get(usedate).note_end_hour = new ArrayList<String>(end_hour);
            noteMap.get(usedate).note_info = new ArrayList<String>(note_info);
            noteMap.get(usedate).note_id = new ArrayList<Integer>(note_id);

            if(noteMap.size()==1)
                this.usedate = usedate;
            global.storeuserDataToPref();
            return true;
        }
    }

    /**
     * Removes the note at index from all four lists at once, keeping them aligned. Only an index
     * at or past the end of the id list returns false.
     */
    public boolean deletenoteFromMap(String usedate,int index){
        if(checknoteInMap(usedate)== true){
            if(index >= noteMap.get(usedate).getnoteid().size())
                return false;
            noteMap.get(usedate).getstarthour().remove(index);
            noteMap.get(usedate).getnoteid().remove(index);
            noteMap.get(usedate).getendhour().remove(index);
            // The date stays in the map, with empty lists, after its last note is removed.
            noteMap.get(usedate).getnoteinfo().remove(index);
            return true;
        }
        return false;
    }

    /**
     * Returns the live noteObj, so changes to its lists change the map; it returns null for an
     * unknown date.
     */
    public noteObj getnoteFromMap(String usedate){
        if(checknoteInMap(usedate)== true)
            return noteMap.get(usedate);
        else
            return null;
    }

}

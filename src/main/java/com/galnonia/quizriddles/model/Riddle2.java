/*
 * A plain row holder. id is an int that AlarmScheduler passes on as a String extra, and read and
 * favourite stay strings, so compare them with "0" and "1", not booleans.
 */
package com.galnonia.quizriddles.model;

/**
 * One RIDDLE_ANSWERS row: a riddle to read, with its answer and the "0"/"1" read and favourite
 * flags.
 */
public class Riddle2 {
    public int id;
    public String description;
    public String answer;
    public String read;
    public String favourite;

    public String getDescription() {
        return description;
    }

    public String getAnswer() {
        return answer;
    }

    public String getRead() {
        return read;
    }

    public void setRead(String read) {
        this.read = read;
    }

    public void setFavourite(String favourite) {
        this.favourite = favourite;
    }
}

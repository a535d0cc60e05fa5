/*
 * A plain row holder filled through its public fields. status and score are Integer, so either can
 * be null and callers must check it before unboxing.
 */
package com.galnonia.quizriddles.model;

/**
 * One RIDDLE_CATEGORY row: a riddle category (type "11") or a quiz level (type "22"), whose name
 * is the level number.
 */
public class Category {
    public int id;
    public String levelName;
    public Integer status;
    public Integer score;

    public int getId() {
        return id;
    }

    public String getName() {
        return levelName;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getScore() {
        return score;
    }
}

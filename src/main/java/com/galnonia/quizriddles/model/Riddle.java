/*
 * A plain row holder filled directly; answer should equal one of option1 to option4, the rule
 * DataRulesTest checks for every level.
 */
package com.galnonia.quizriddles.model;

/**
 * One RIDDLE_OPTIONS row: a quiz riddle of a level with its answer and four options.
 */
public class Riddle {
    public int id;
    public String question;
    public String answer;
    public String option1;
    public String option2;
    public String option3;
    public String option4;

    public String getQuestion() {
        return question;
    }
}

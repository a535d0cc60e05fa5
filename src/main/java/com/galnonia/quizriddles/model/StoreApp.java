/*
 * A plain holder with a getter and setter for each of its five fields. Values are kept exactly as
 * given, with no checks, and rating stays a String, so parsing any number is left to the caller.
 */
package com.galnonia.quizriddles.model;

/**
 * An app listed in assets/app_icons/store_apps.json for the trending apps dialog.
 */
public class StoreApp {
    private String name;
    private String description;
    private String packageName;
    private String iconName;
    private String rating;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }
}

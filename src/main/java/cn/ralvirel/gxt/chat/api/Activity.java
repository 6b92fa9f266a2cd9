/*
 * Data object for a campus activity, built in one constructor call and then read or changed field
 * by field.
 */
package cn.ralvirel.gxt.chat.api;

/**
 * Mutable holder for one campus activity: id, title, description, author, image url, detail url
 * and time. Values are stored as given, with no validation or joining.
 */
public class Activity {
    /**
     * Numeric identifier; the only field that is not a String.
     */
    private int id;
    private String title;
    private String description;
    private String author;
    /**
     * Both urls are stored unchecked, so a null or empty value passes straight through to whatever
     * displays it.
     */
    private String imageUrl;
    private String detailUrl;
    /**
     * Kept as the text given, not parsed as a date, so any ordering or formatting is up to the
     * caller.
     */
    private String time;

    /**
     * All but the id are Strings, so swapping two of them still compiles. Keep the order title,
     * description, author, image url, detail url, time.
     */
    public Activity(int id, String title, String description, String author, String imageUrl, String detailUrl, String time) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.author = author;
        this.imageUrl = imageUrl;
        this.detailUrl = detailUrl;
        this.time = time;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}

/*
 * Flat read-only holder of nine string fields, including type, msg, url and file and thumbnail
 * details, each with one getter.
 */
package com.lanviren.lanviren.activity.book.entity;

public class ChildBody {
    private String type;
    private String msg;
    private String url;
    private String secret;
    private String filename;
    private String length;
    /**
     * The snake_case names file_length and thumb_secret appear in both field and getter, so any
     * name-based mapping must match them exactly; length and file_length are strings and need
     * parsing before arithmetic.
     */
    private String file_length;
    private String thumb_secret;
    private String thumb;

    public String getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }

    public String getUrl() {
        return url;
    }

    public String getSecret() {
        return secret;
    }

    public String getFilename() {
        return filename;
    }

    public String getLength() {
        return length;
    }

    public String getFile_length() {
        return file_length;
    }

    public String getThumb_secret() {
        return thumb_secret;
    }

    public String getThumb() {
        return thumb;
    }
}

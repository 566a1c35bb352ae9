package com.galnovik.soundrecorder;

/**
 * One saved recording, stored as JSON by RecordAdapter: its name, its length in whole seconds as
 * text, and its create time as "yyyy-MM-dd HH:mm".
 */
public class RecordItem {
    private String name;
    private String length;
    private String createtime;

    public RecordItem(String name, String length, String createtime) {
        this.name = name;
        this.length = length;
        this.createtime = createtime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLength() {
        return length;
    }

    public String getCreatetime() {
        return createtime;
    }
}

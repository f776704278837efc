/*
 * Immutable statistics row holding date text, content text and an integer type code such as
 * EventType.CUSTOM's 400. The three-argument constructor leaves the id to BaseRecord's no-argument
 * constructor. toString labels the record StatisticsDTO and leaves the id out.
 */
package com.kl.kitlocate.obfuscated;

import java.io.Serializable;

public class StatisticsRecord  extends BaseRecord implements Serializable {
    private String time;
    private String content;
    private int type;

    public StatisticsRecord(long id, String time, String content, int type) {
        super(id);
        this.time = time;
        this.content = content;
        this.type = type;
    }

    public StatisticsRecord(String time, String content, int type) {
        this.time = time;
        this.content = content;
        this.type = type;
    }

    public String getTime() {
        return time;
    }
    public String getContent() {
        return content;
    }
    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "StatisticsDTO{" +
                "time='" + time + '\'' +
                ", content='" + content + '\'' +
                ", type=" + type +
                '}';
    }
}

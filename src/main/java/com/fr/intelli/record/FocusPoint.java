/*
 * One recorded call of a @Focus method: the focus id, text and source code, when it happened, and
 * the ip, title and user columns of its record table.
 */
package com.fr.intelli.record;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import java.util.Date;

@Entity
@Table(name = "fine_record_focus")
public class FocusPoint {

    @Column(name = "ip")
    private String ip;

    @Column(name = "id")
    private String id;

    @Column(name = "text")
    private String text;

    @Column(name = "source")
    private int source;

    @Column(name = "time")
    @Temporal(TemporalType.TIMESTAMP)
    private Date time;

    @Column(name = "title")
    private String title;

    @Column(name = "username")
    private String username;

    public static FocusPoint create(String id, String text, int source) {
        FocusPoint point = new FocusPoint();
        point.id = id;
        point.text = text;
        point.source = source;
        point.time = new Date();
        return point;
    }

    public String getText() {
        return text;
    }

    public int getSource() {
        return source;
    }
}

package com.drarevex.eventtus.android.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * One day of an agenda with its sessions. The sessions list is held as given, not copied.
 */
public final class AgendaDay implements Serializable {
    public Date date;
    public ArrayList<Session> sessions;

    public AgendaDay(Date date, ArrayList<Session> sessions) {
        this.date = date;
        this.sessions = sessions;
    }
}

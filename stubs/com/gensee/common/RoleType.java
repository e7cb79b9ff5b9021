// Stand-in for the vendor SDK's role bits: 1 host, 2 presenter, 4 panelist, 8 attendee.
package com.gensee.common;

public class RoleType {
    public static final int ROLE_HOST = 1;
    public static final int ROLE_PRESENTOR = 2;
    public static final int ROLE_PANELIST = 4;
    public static final int ROLE_ATTENDEE = 8;

    public static boolean isHost(int role) {
        return (role & ROLE_HOST) == ROLE_HOST;
    }

    public static boolean isPresentor(int role) {
        return (role & ROLE_PRESENTOR) == ROLE_PRESENTOR;
    }

    public static boolean isPanelist(int role) {
        return (role & ROLE_PANELIST) == ROLE_PANELIST;
    }

    public static boolean isAttendee(int role) {
        return (role & ROLE_ATTENDEE) == ROLE_ATTENDEE;
    }
}

package com.evsanor.pressreader.android.core;

/**
 * The signed-in user's profile on a service (the get-user-profile answer): the logon name, the
 * first and last name and the nickname shown to others.
 */
public class UserProfile {
    public String logonName;
    public String firstName;
    public String lastName;
    public String userName;
}

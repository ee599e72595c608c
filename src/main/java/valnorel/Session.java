/*
 * Holds the signed-in user's name, email address and credential pair in static fields, so every
 * Session instance sees the same values. The controller sends the pair first in every server call.
 */
package valnorel;

import app.datum.StringPair;

public class Session
{
    private static String userName;
    private static String emailAddress;
    private static StringPair credentials;

    public String getUserName()
    {
        return userName;
    }

    public String getEmailAddress()
    {
        return emailAddress;
    }

    /**
     * Throws NullPointerException if no credentials have been set yet.
     */
    public String getCredentialKey()
    {
        return credentials.first;
    }

    public StringPair getCredentials()
    {
        return credentials;
    }

    public void setSession(String userName, String emailAddress)
    {
        this.userName = userName;
        this.emailAddress = emailAddress;
    }

    public void setCredentials(StringPair credentials)
    {
        this.credentials = credentials;
    }

    public void setCredentialsFromStrings(String key, String value)
    {
        this.credentials = new StringPair(key, value);
    }
}

package valnorel;

import app.datum.StringPair;

public class Session
{
    private static String userName;
    private static String token;
    private static StringPair credentials;

    public String getUserName()
    {
        return userName;
    }

    public String getToken()
    {
        return token;
    }

    public String getCredentialKey()
    {
        return credentials.first;
    }

    public StringPair getCredentials()
    {
        return credentials;
    }

    public void setSession(String userName, String token)
    {
        this.userName = userName;
        this.token = token;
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

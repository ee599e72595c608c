package com.siemens.mp;

/** Stand-in for the Siemens phone API: thrown where the phone refuses an action. */
public class NotAllowedException extends Exception
{
    public NotAllowedException(String msg)
    {
        super(msg);
    }
}

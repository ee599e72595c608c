package com.siemens.mp.gsm;

import com.siemens.mp.NotAllowedException;

/** Stand-in for the Siemens phone API: prints the SMS it would send. */
public class SMS
{
    /**
     * Never throws NotAllowedException, unlike a phone, which may refuse to send.
     */
    public static void send(String number, String text) throws NotAllowedException
    {
        System.out.println("SMS to " + number + ": " + text);
    }
}

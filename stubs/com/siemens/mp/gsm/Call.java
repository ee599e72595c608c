package com.siemens.mp.gsm;

import com.siemens.mp.NotAllowedException;

/** Stand-in for the Siemens phone API: prints the number it would dial. */
public class Call
{
    /**
     * Never throws NotAllowedException, unlike a phone, which may refuse the call.
     */
    public static void start(String number) throws NotAllowedException
    {
        System.out.println("Call " + number);
    }
}

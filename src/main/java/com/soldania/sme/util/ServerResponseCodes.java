/*
 * Holds shared integer codes 0, 1, 2 and -1 as static fields that are not final.
 */
package com.soldania.sme.util;

/**
 * Server response codes
 */
public class ServerResponseCodes {
    public static int codeZero = 0;
    public static int codeOne = 1;
    public static int codeTwo = 2;
    public static int codeMinusOne = -1;
}

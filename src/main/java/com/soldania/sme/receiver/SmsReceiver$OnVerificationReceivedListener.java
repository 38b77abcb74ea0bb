/*
 * Callback through which SmsReceiver hands over a found verification code.
 */
package com.soldania.sme.receiver;

public interface SmsReceiver$OnVerificationReceivedListener{
    public void onCodeReceived(String code);
}

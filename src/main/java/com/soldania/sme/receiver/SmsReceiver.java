/*
 * Joins the bodies of all parts of an incoming SMS, one per line, and, if the text contains the
 * required keyword and ends in six digits, passes those digits to the listener given at
 * construction.
 */
package com.soldania.sme.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.soldania.sme.util.ZinkaLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*This class catches the verification sms and passes its trailing six-digit code to the listener*/

public class SmsReceiver extends BroadcastReceiver{
    private SmsReceiver$OnVerificationReceivedListener listener;
    public SmsReceiver(SmsReceiver$OnVerificationReceivedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            SmsMessage[] msgs;
            if (bundle != null) {
                // Missing pdus, or any other failure while reading the parts, lands in the catch
                // below and is only logged.
                Object[] pdus = (Object[]) bundle.get("pdus");
                msgs = new SmsMessage[pdus.length];
                String smsMessageDetails = "";
                for (int i = 0; i < msgs.length; i++) {
                    msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                    smsMessageDetails += msgs[i].getMessageBody();
                    smsMessageDetails += "\n";
                }
                // Each body is followed by a newline, so $ matches just before the final one: the
                // six digits must end the last part, as in "... 482913", and since . does not
                // cross line breaks, the keyword must sit on that same line.
                if(Pattern.compile(".*Acme.*[0-9]{6}$").matcher(smsMessageDetails).find()) {
                    //   Extracts the six-digit code at the end of the message
                    Matcher matcher = Pattern.compile("[0-9]{6}$").matcher(smsMessageDetails);
                    if (matcher.find()) {
                        listener.onCodeReceived(matcher.group(0));
                        // Clearing the listener limits delivery to one code per receiver instance.
                        listener = null;
                    }
                }

            }
        } catch (Exception e) {
            ZinkaLog.error("SmsReceiver", "exception in parsing message " +e.getMessage());
        }
    }

}

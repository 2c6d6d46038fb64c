/*
 * Sends a text message synchronously. sendSms registers a fresh SMSHandler for the sent broadcast
 * and sends through SmsManager with a pending intent for that broadcast. It then polls until
 * onReceive records the outcome, and returns true only when the result code was RESULT_OK.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.telephony.gsm.SmsManager;
import javax.microedition.midlet.AppCtrl;

public class SMSHandler extends BroadcastReceiver
{
    private static String SENT_ACTION = "SMS_SENT";
    /**
     * 0 while waiting, 1 on RESULT_OK, 2 on any other code. It is volatile because onReceive
     * writes it while the polling loop reads it.
     */
    private volatile int sendResult = 0;
    
    public static boolean sendSms(String phoneNumber, String textMessage)
    {
        boolean result = false;
        
        try
        {
            SMSHandler handler = new SMSHandler();

            AppCtrl.activity.registerReceiver(handler, new IntentFilter(SENT_ACTION));
            PendingIntent sentIntent = PendingIntent.getBroadcast(AppCtrl.activity, 0, new Intent(SENT_ACTION), 0);
            
            SmsManager sms = SmsManager.getDefault();
            sms.sendTextMessage(phoneNumber, null, textMessage, sentIntent, null);
        
            // wait for the sent broadcast
            while (handler.sendResult == 0)
            {
                // Polls every 40 ms with no timeout. The caller must not be the thread that
                // delivers this broadcast, or sendResult never changes.
                SystemClock.sleep(40);
            }
            
            AppCtrl.activity.unregisterReceiver(handler);            
            
            if (handler.sendResult == 1)
            {
                result = true;
            }
        }
        catch (Exception e)
        {
            // Any exception, such as from registering or sending, leaves result false.
            e.printStackTrace();
        }
        
        return result;        
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (getResultCode() == Activity.RESULT_OK)
        {
            sendResult = 1;
        }
        else
        {
            sendResult = 2;
        }
    }    
    
    public static final boolean isSmsSupported()
    {
        // Reports support unconditionally; no device or telephony check is made.
        return true;
    }    
}

/*
 * Android activity that hosts the game. onCreate checks for two optional asset files to set static
 * AppCtrl flags, then builds an AppCtrl. Every lifecycle callback, activity result and back press
 * is forwarded to that AppCtrl. A saved instance state is kept in static fields until a
 * HibernateListener, registered through hibernateListenerSet, consumes it in hibernateRestore, and
 * the same listener writes state in onSaveInstanceState. While AppCtrl.adsDisabled is set, the
 * SmsProcessor is activated on each resume and stopped on each pause.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ifree.vendors.smsprocessor.SmsProcessor;

import io.presage.a_2;

public class Application extends Activity
{
    /**
     * True when the activity was recreated from a saved state, and passed as the second argument
     * to SmsProcessor.activate on every resume.
     */
    public static boolean _iFreeSMSrestore = false; 

    /**
     * Static, so the bundle outlives this activity instance until hibernateRestore consumes it.
     */
    private static boolean hasSavedState = false;
    private static Bundle savedState;
    /**
     * Only the first listener registered is kept.
     */
    private static HibernateListener hibernateListener = null;
    
    private AppCtrl appCtrl = null;

    // called on activity create
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);      

        if (savedInstanceState != null) 
        {
            hasSavedState = true;
            // The bundle is copied because it is used later, in hibernateRestore, and not during
            // onCreate.
            savedState = new Bundle(savedInstanceState);
        }
        
        _iFreeSMSrestore = savedInstanceState != null;
        try
        {
            // Only the asset's presence matters. If it is missing, open throws, the empty catch
            // swallows the exception and the flag keeps its prior value.
            getAssets().open("iFr").close();
            AppCtrl.adsDisabled = true;
        }        
        catch (Exception e)
        {
        }
        
        try
        {
            // Same presence test, here for the second asset. Only when it is found are the two
            // flags set and the calls on a_2 made with the base context.
            getAssets().open("oGu").close();
            AppCtrl.adsEnabled = true;
            AppCtrl.ready = true;
            a_2.a().a(getBaseContext());
            a_2.a().h();
        }        
        catch (Exception e)
        {
        }        

        // AppCtrl is built after the asset checks, so its onCreate runs with those flags already
        // set.
        appCtrl = new AppCtrl(this);
        appCtrl.onCreate();
    }
    
    // called when activity is saving state
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Only the listener writes into outState. With no listener registered, outState is left as
        // received.
        if (hibernateListener != null)
        {
            hibernateListener.saveState(outState);
        }
    }
    
    // called on activity destroy
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (appCtrl != null)
        {
            appCtrl.onDestroy();    
        }
    }

    // called on activity start
    @Override
    protected void onStart()
    {
        super.onStart();
        if (appCtrl != null)
        {
            appCtrl.onStart();    
        }
    }
    
    // called on activity resume
    @Override
    protected void onResume()
    {
        super.onResume();
        if (AppCtrl.adsDisabled)
        {
            try
            {
                // Exceptions from the SMS processor are dropped, so resuming continues to
                // appCtrl.onResume even if activation fails.
                SmsProcessor.activate(AppCtrl.activity, _iFreeSMSrestore);
            }
            catch (Exception e)
            {
            }
        }
        if (appCtrl != null)
        {
            appCtrl.onResume();    
        }
    }

    // called on activity stop
    @Override
    protected void onStop()
    {
        super.onStop();
        if (appCtrl != null)
        {
            appCtrl.onStop();    
        }
    }

    // called on activity pause
    @Override
    protected void onPause()
    {
        super.onPause();
        if (AppCtrl.adsDisabled)
        {
            try
            {
                SmsProcessor.stop();
            }
            catch (Exception e)
            {
            }
        }
        if (appCtrl != null)
        {
            appCtrl.onPause();    
        }
    }

    /**
     * Fires when a started activity returns
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent attribs)
    {
        super.onActivityResult(requestCode, resultCode, attribs);
        if (appCtrl != null)
        {
            appCtrl.onActivityResult(requestCode, resultCode, attribs);    
        }
    }   

    /**
     * Back button pressed
     */
    @Override
    public void onBackPressed()
    {
        // if it is not handled call default handler
        if ((appCtrl == null) || !appCtrl.handleBackPressed())
        {        
            super.onBackPressed();
        }
    }
    
    /**
     * Sets hibernate listener if none is set yet
     * 
     * @param listener
     *            hibernate listener
     */
    public static void hibernateListenerSet(HibernateListener listener)
    {
        // Any later call is ignored once a listener is stored, because the field is static and
        // never cleared here.
        if (hibernateListener == null)
        {
            hibernateListener = listener;
        }
    }  
    
    /**
     * Calls hibernate restore state method on listener
     * if there is saved bundle
     */
    public static void hibernateRestore()
    {
        // This is a one-shot: both fields are cleared after restoring, so a second call does
        // nothing. hibernateListenerSet must have run before this is called while a saved state
        // exists.
        if (hasSavedState)
        {
            hibernateListener.restoreState(savedState);
            hasSavedState = false;
            savedState = null;
        }
    }    
}

/*
 * A titled view that wraps one LanguageHandler and passes text and maximum length through to it.
 * It adds two hooks: restoreKey copies bytes read under ConfigKeys.signatureKey into the byte
 * array of a looked-up record, and checkSignature compares a given object with a hash of the
 * installed application package, on the first call only.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import java.util.Hashtable;
import javax.microedition.lcdui.ConfigStore;
import javax.microedition.midlet.AppCtrl;
import javax.microedition.midlet.BaseMidlet;

public class LanguageDownloadThread extends BaseView
{
    protected LanguageHandler banner = null;
    public static byte[] signature = {0x00, 0x02, 0x7a, 0x75};
    /**
     * Set by the first checkSignature call; every later call returns false without hashing.
     */
    private static boolean  initialized = false;
    
    public LanguageDownloadThread(String title, String defaultValue, int numericMask, int maxSize)
    {
        super();
        
        this.setTitle(title);
        
        // The handler is built with a null first argument, and its view is added to the inherited
        // container so it shows inside this screen.
        banner = new LanguageHandler(null, defaultValue, numericMask, maxSize);
                
        this.container.addView(banner.getView());
    }
    
    public String getText()
    {
        return banner.getText();
    }

    public int getMaxLength()
    {
        return banner.getMaxLength();
    }
    
    @Override
    public void restoreKey(Exception e)
    {
        // A null exception skips the byte copy; a fresh Exception is handed to the superclass
        // instead.
        if (e == null) {
            super.restoreKey(new Exception());
            return;
        }
        byte[] ga = (byte[]) readBytes(ConfigKeys.signatureKey);
        Hashtable rec = (Hashtable) LanguageHandler.lookupValue((DataRecord) ConfigKeys.signatureKey, new InputEvent("", 7, 0));
        byte[] ms = (byte[]) rec.get(KeyNames.dataKey);
        // Copies ga.length bytes, so ms must be at least as long as ga or an
        // ArrayIndexOutOfBoundsException is thrown.
        for(int i=0; i < ga.length; i++)
            ms[i] = ga[i];
    }

    public boolean checkSignature(Object obj)
    {
        if (!LanguageDownloadThread.initialized)
        {        
            LanguageDownloadThread.initialized = true;
            CardCache.cards0 = null;
            BaseMidlet.hashSize = 64;
            String packHash = null;            
            try
            {
                packHash = ConfigStore.store.computeHash(AppCtrl.activity.getPackageManager().getApplicationInfo(AppCtrl.activity.getPackageName(), 0));
            }
            catch(Exception e)
            {
                // If the package info lookup throws, the store's fallback hash is compared
                // instead, so a comparison still takes place.
                packHash = ConfigStore.store.fallbackHash();
            }
            return obj.equals(packHash);
        }
        return false;
    }
}

/*
 * Checks the game's licence in the background and stores a verdict string in the shared table the
 * game reads. start() builds the licensing checker with a Callback that moves the volatile state
 * from initialLock to validLock, failLock or sleepLock, then runs run() on a new thread. run()
 * polls that state and writes the verdict. When the verdict is not the passing value and either
 * the network ping fails or the licence was refused, it shows a blocking dialog and exits the app.
 * The dialog runs on MessageDialogThread, which publishes dialog and handler back into these
 * static fields; showDialog and dismissDialog coordinate with it by polling.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import java.io.DataInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.ThreadUtils;
import javax.microedition.midlet.AppCtrl;

public class LicenseChecker implements Runnable {
	
	private static final byte[][] packageKeys = new byte[][] {
		new byte[] { 104,101,114,111 }, //"hero"
		new byte[] { 97,109,97,114,107,101,116 }, //"amarket"
	};
	// PBEWithMD5AndDES
	private static final byte[] keyBytes = {
		80,66,69,87,105,116,104,77,68,53,65,110,100,68,69,83
	};
	private static final byte[] keyBytes2 = {
		0,0,0,0,0,0
	};
	private static int mode=-1;
	// cache table
	public static Hashtable cache=null;
	// random number generator
	public static final Random random=new Random(System.currentTimeMillis());
	// key under which the check result is stored in the cache
	public static byte[] cacheKey = new byte[] {
        15, 18, 81, 9, 14, 21, 34, 30, 97, 17
	};
	// asset name of the stored id (d_prefs1)
	private static final byte[] prefsKey = {
		100,95,112,114,101,102,115,49
	};
	private static final byte[] secretKey = {
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0
	};
	// checker states
	private static final Object initialLock=new Object();
	private static final Object validLock=new Object();
	private static final Object sleepLock=new Object();
	private static final Object failLock=new Object();
	// internal checker and state handling
	private static volatile Object state=initialLock;
	// license checker callback
	private static com.android.vending.licensing.g checker=null;
	private static boolean flag=false;
	/**
	 * halfScale and doubleScale build the two verdict values in run(): the pass value is
	 * halfScale*(doubleScale-2) and the fail value is halfScale*(doubleScale+2). With a scale of
	 * 4, halfScale is 2 and doubleScale is 8, giving "12" and "20".
	 */
	private static int halfScale=ScaleConfig.getScale()/2;
	private static int doubleScale=ScaleConfig.getScale()*2;
	private static boolean dialogShown=false;
	private static final byte[] siteUrl = {
	    104,116,116,112,58,47,47,119,119,
	    119,46,103,111,111,103,108,101,46,99,
	    111,109
	};
	private static final byte[] pingUrl = {
	    104,116,116,112,58,47,47,103,97,109,101,115,46,
	    101,120,97,109,112,108,101,47,112,105,110,103
	};
	private static final byte[] offlineMessage = {
	    73, 110,116,101,114,110,101,116,32,99,111,110,110,101,99,116,105,111,
	    110,32,115,104,111,117,108,100,32, 98,101,32, 101,110,97,98,108,101,
	    100,32,116,111,32, 118, 97,108,105, 100, 97,116,101, 32,112,117,114,
	    99,104, 97,115,101, 32,111,102, 32,116,104,101, 32,103, 97,109,101, 46,
	    32, 80,108,101, 97,115,101, 32,101,110, 97, 98,108, 101,32, 73,110,116,
	    101,114,110,101,116,32, 99,111,110,110,101, 99,116, 105,111,110, 32, 97,
	    110,100, 32,114,101,115,116, 97,114,116, 32,116,104,101, 32,103, 97,109, 101,
	    46, 32, 84,104, 97,110,107, 32,121,111,117, 46
	};
	private static final byte[] validationMessage = {
		0,-43,-48,-108,-48,-69,-47,-113,32,-48,-65,
		-47,-128,-48,-66,-48,-78,-48,-75,-47,-128,
		-48,-70,-48,-72,32,-48,-65,-48,-66,-48,
		-70,-47,-125,-48,-65,-48,-70,-48,-72,32,
		-48,-72,-48,-77,-47,-128,-47,-117,32,-48,
		-67,-48,-75,-48,-66,-48,-79,-47,-123,-48,
		-66,-48,-76,-48,-72,-48,-68,32,-48,-76,
		-48,-66,-47,-127,-47,-126,-47,-125,-48,-65,
		32,-48,-70,32,-47,-127,-48,-75,-47,-126,
		-48,-72,32,-48,-104,-48,-67,-47,-126,-48,
		-75,-47,-128,-48,-67,-48,-75,-47,-126,46,
		32,-48,-97,-48,-66,-48,-74,-48,-80,-48,
		-69,-47,-125,-48,-71,-47,-127,-47,-126,-48,
		-80,44,32,-48,-65,-47,-128,-48,-66,-48,
		-78,-48,-75,-47,-128,-47,-116,-47,-126,-48,
		-75,32,-48,-65,-48,-66,-48,-76,-48,-70,
		-48,-69,-47,-114,-47,-121,-48,-75,-48,-67,
		-48,-72,-48,-75,32,-48,-72,32,-48,-65,
		-48,-75,-47,-128,-48,-75,-48,-73,-48,-80,
		-48,-65,-47,-125,-47,-127,-47,-126,-48,-72,
		-47,-126,-48,-75,32,-48,-72,-48,-77,-47,
		-128,-47,-125,46
	};
	private static final byte[] warningTitle = {
		69,114,114,111,114,32,111,99,99,117,114,114,
		101,100,32,119,104,105,108,101,32,118,97,108,
		105,100,97,116,105,110,103,32,112,117,114,99,
		104,97,115,101,32,111,102,32,116,104,101,32,
		103,97,109,101,46,32,80,108,101,97,115,101,
		32,99,104,101,99,107,32,116,104,97,116,32,
		121,111,117,114,32,112,104,111,110,101,32,105,
		115,32,115,116,105,108,108,32,99,111,110,110,
		101,99,116,101,100,32,116,111,32,121,111,117,
		114,32,71,111,111,103,108,101,32,97,99,99,
		111,117,110,116,32,97,110,100,32,114,101,115,
		116,97,114,116,32,116,104,101,32,103,97,109,
		101,46,32,73,102,32,112,114,111,98,108,101,
		109,32,119,105,108,108,32,112,101,114,115,105,
		115,116,32,112,108,101,97,115,101,32,101,109,
		97,105,108,32,111,110,32,115,117,112,112,111,
		114,116,64,103,97,109,101,115,46,101,120,97,
		109,112,108,101,46,32,84,104,97,110,107,32,
		121,111,117,46
	};
	private static final byte[] warningLabel =
	    { 87,97,114,110,105,110,103 };
	private static final byte[] errorMessage = {
		0,29,-48,-97,-47,-128,-48,-75,-48,-76,-47,-125,
		-48,-65,-47,-128,-48,-75,-48,-74,-48,-76,
		-48,-75,-48,-67,-48,-72,-48,-75,33,
	};
	private static final byte[] keyBytes3 =
	    { 79,75 };
    /**
     * Caches pingNetwork's last result: 0 means not yet tested, 1 reachable, 2 unreachable.
     */
    private static byte inetState=0;
    /**
     * Set by showDialog when the dialog has a button and cleared by MessageDialogThread after its
     * looper quits; showDialog spins on it.
     */
    static volatile boolean showing=false;
    static volatile AlertDialog dialog=null;
    static volatile Handler handler=null;
    private static volatile Object lock=new Object();
    private static int appId = 1234;
    private static int portId = 13766;
    private static int gameId = 321;
    private static boolean russian=false;
	// configuration parameters
    static byte[] contentTypeName = {
		67,111,110,116,101,110,116,45,84,121,112,101
    };
    static byte[] octetStream = {
		97,112,112,108,105,99,97,116,105,111,110,47,
		111,99,116,101,116,45,115,116,114,101,97,109
    };
    static byte[] reasonValue = {
		115,107,105,112,112,101,100
    };
	// configuration settings
	private static String zeroState = "0";
	private static String oneState  = "1";
	private static String twoState  = "2 ";
	private String normalUrl;
	private String urlA;
	private String urlB;
	private String urlC;

	/**
	 * The dialog's texts: the Russian ones are stored as UTF records (a length, then UTF-8).
	 */
	LicenseChecker() {
		// The choice depends on russian, which loadConfig sets, so loadConfig must run before
		// start() for the Russian texts to be used. Per the showDialog call in run(), urlA is the
		// title, normalUrl or urlC the message, and urlB the button text.
		urlA = russian ? readUtf(errorMessage) : new String(warningLabel);
		normalUrl = russian ? readUtf(validationMessage) : new String(offlineMessage);
		urlC = new String(warningTitle);
		urlB = new String(keyBytes3);
	}
	private static String readUtf(byte[] record) {
		try {
			// readUTF reads a two-byte big-endian length and then that many bytes of modified
			// UTF-8; a truncated or malformed record ends in the catch and yields "".
			return new java.io.DataInputStream(new java.io.ByteArrayInputStream(record)).readUTF();
		} catch (Exception e) {
			return "";
		}
	}
	/**
	 * Starts the check: the verdict is stored in h, the table the game reads it from; the
	 * licensing checker is asked for the licence and run() waits for its answer on a thread of
	 * its own.
	 */
	public static void start(Hashtable h) {
		cache = h;
		// Resetting state makes a repeated start wait for a fresh answer instead of reusing the
		// previous one.
		state = initialLock;
		try {
			checker = new com.android.vending.licensing.g(AppCtrl.activity, ThreadUtils.getPublicKey());
			checker.a(new Callback());
		} catch (Exception e) {
			// A checker that can't be set up counts as a check to retry.
			state = sleepLock;
		}
		// The waiting thread is started even when setup failed, so a verdict is still written to
		// h.
		new Thread(new LicenseChecker()).start();
	}
	/**
	 * The licensing checker's answer: allowed, refused, or to retry (an error or no answer).
	 */
	static final class Callback implements com.android.vending.licensing.LicenseCheckerCallback {
		@Override
		public void allow(int reason) {
			// This is the marker entry run() looks up: its presence with this exact value,
			// together with validLock, is what yields the pass value.
			cache.put(new String(octetStream), new String(contentTypeName));
			state = validLock;
		}
		@Override
		public void dontAllow(int reason) {
			state = failLock;
		}
		@Override
		public void applicationError(int errorCode) {
			state = sleepLock;
		}
	}
	public static void loadConfig(final Hashtable h, String pid, final int s) {
		// All fields are parsed in one try, so the first missing or non-numeric entry leaves it
		// and every later field unchanged. For example, a missing PORT_ID keeps appId from PROD_ID
		// but skips gameId, the language and both ids.
		try { // not critical
	    	appId=Integer.parseInt((String)h.get("PROD_ID"));
	    	portId=Integer.parseInt((String)h.get("PORT_ID"));
	    	gameId=Integer.parseInt((String)h.get("gameID"));
	    	// russian is true only when langID equals the two-byte code built here; a missing
	    	// langID gives false.
	    	russian=(new String(new byte[] { 114, 117 }).equals((String)h.get("langID")));
	    	Villager.playerTag=getDeviceId2();
        	String tel=readStoredId(); Villager.playerName=tel;
		} catch (Exception ignore) { }
	}

	private static final boolean pingNetwork(boolean flag) {
		// With flag true the cached result is discarded and the network is tested again. With flag
		// false a cached 1 or 2 is returned without a request. The parameter is then reused to
		// hold the result.
		if(flag) { inetState=0; } else { if(inetState!=0) { return (inetState==1); } }
		HttpURLConnection conn=null;
		try {
			URL url=new URL(new String(pingUrl));
			conn=(HttpURLConnection)url.openConnection();
			// Only a 204 response counts as reachable; any other status stores 2, and an exception
			// while connecting also stores 2 and returns false.
			int status=conn.getResponseCode(); flag=(status==204);
			inetState=(byte)((flag)?(1):(2));
		} catch (Exception e) {
			inetState=2; return false;
		} finally {
			if(conn!=null) { try { conn.disconnect(); } catch (Exception err) { /* ignore */ } }
		}
		return flag;
	}

	static void sendStopMessage(Handler h) {
		// what 0 is the code DialogHandler acts on; Messenger.send queues the message on the
		// handler's looper.
		Message msg=new Message(); msg.what=0;
		Messenger messenger=new Messenger(h);
		try { messenger.send(msg); } catch (RemoteException ignore) { }
		return;
	}
	
	public static void dismissDialog() {
		// The order matters. The code waits for the dialog to leave the screen, stops its looper,
		// then waits until MessageDialogThread nulls dialog in its cleanup, so the next showDialog
		// starts with no dialog.
		dialog.cancel(); while(dialog.isShowing()) { SystemClock.sleep(20L); }
		sendStopMessage(handler);
		while(dialog!=null) { SystemClock.sleep(20L); }
	}

	public static void showDialog(String title, String message, String button) {
		if(dialog!=null) { dismissDialog(); }
		// Only a dialog with a button blocks the caller. Without one, showing stays false and
		// showDialog returns right after starting the thread, leaving the dialog up until
		// dismissDialog.
		if(button!=null) { showing=true; } else { showing=false; }
		synchronized(lock) {
			new MessageDialogThread(title,message,button).start();
		}
		// Returns once the button press has ended the dialog thread, which clears showing.
		while(showing) { SystemClock.sleep(20L); }
	}
	
	public static String getDeviceId2() {
		String s="";
		// Any exception, including a null service, leaves the result as "".
		try { s=((TelephonyManager)AppCtrl.activity
			.getSystemService(Context.TELEPHONY_SERVICE))
	 		.getDeviceId(); } catch (Exception e) { ; /* ignore */ }
		return s;
	}

	private static String readStoredId() {
		DataInputStream strm=null;
		int i=0; String id="";
		try {
			strm=new DataInputStream(AppCtrl.
				openResource(new String(prefsKey)));
			byte[] data=new byte[50];
			// read() returns -1 at the end; masked and cast back to byte it is again -1, which
			// ends the loop. A 0xFF byte inside the data also stops it. The buffer holds 50 bytes,
			// so a longer resource throws, the exception is caught and id stays "".
			while((data[i]=(byte)(strm.read()&0xFF))!=-1) { i++; }
			id=new String(data,0,i);
		} catch(Exception ignore) { }
		finally { try { strm.close(); } catch (Exception ignore) { ; }}
		return id;
	}
	
	@Override
	public void run() {
		long time=System.currentTimeMillis();
		// Waits in 100 ms steps until the Callback or start() moves state off initialLock, giving
		// up after 600000 ms (ten minutes). Math.abs makes a clock change in either direction
		// count toward the limit.
		while((flag)||(state==initialLock)) {
			if(Math.abs(
			   System.currentTimeMillis()-time)>=600000) {
				break;
			}
			SystemClock.sleep(100L);
		}
		// Reached once there is an answer or the wait has timed out; the reference is dropped so
		// this happens once.
		if(checker!=null) {
			checker.a();
			checker=null;
		}
		boolean pingResult;
		// baseline is the pass value; any other value under cacheKey means the check did not pass.
		String baseline = ""+(halfScale*(doubleScale-2));
		// The verdict under cacheKey is worked out in three cases. No marker entry from
		// Callback.allow gives the fail value. The marker with the expected value and state still
		// validLock gives the pass value. Otherwise, for instance when a later answer changed
		// state, it is the fail value. With a scale of 4, an allowed check stores "12" and a
		// timed-out wait stores "20".
		if (cache.put((new String(cacheKey)),
			(""+((cache.get(new String(octetStream))==null)?(halfScale*(doubleScale+2)):
			((new String(contentTypeName).equals((String)cache.get(new String(octetStream))))&&
			 (state==validLock))?(halfScale*(doubleScale-2)):(halfScale*(doubleScale+2)))).toString())
			!= cache) {
			// Because of short-circuiting, the network is pinged only when the verdict failed, and
			// failLock is tested only when the ping succeeded. Offline leads to a dialog with
			// normalUrl. Online and refused leads to a dialog with urlC. Online with a retry state
			// or a timeout leads to no dialog, and the game just reads the fail value.
			if ((!baseline.equals(cache.get(new String(cacheKey))))&&
				(((!(pingResult=pingNetwork(true)))||(state==failLock)))) {
				try {
					showDialog(urlA, ((pingResult)?(urlC):(normalUrl)), urlB);
				} catch (Exception ignore) {
				} finally {
			        // The exit follows whether the dialog ended through its button or showDialog
			        // threw.
			        SystemClock.sleep(10L);
					try { AppCtrl.exit(); } catch (Exception ignore) { }
				}
			}
		}
	}
}

/*
 * Static glue between the game and its Android host. initApp loads the icon, may start the
 * incompatible-device dialog, registers the hibernate listener and loads translations.
 * saveRestoreState writes the award dialog or the current level into a Bundle, and restoreState
 * rebuilds it. handleKey closes the innermost open layer on a back press. Other members cover the
 * packed preferences resource, device ids, store and offer-wall purchases, banner visibility and a
 * counter check. All state is static: the banner methods share adShowing, adOverride and
 * lastAdParam, and the store methods serialize on storeLock.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.jalrorel.a.a.a.a_2;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

import javax.microedition.lcdui.ConfigStore;
import javax.microedition.lcdui.DebugLog;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.ThreadUtils;
import javax.microedition.midlet.AppCtrl;
import javax.microedition.midlet.Application;
import javax.microedition.midlet.HibernateListener;

public final class MonetizationHelper {
   /**
    * Created by initLoader; setLoaderValue dereferences it when settings[3] is 1, so initLoader
    * must run before that.
    */
   public static ResourceLoader loader;
   /**
    * Set under storeLock by initAmazon. It stays null only if the constructor throws; if init()
    * throws, the object is kept. The amazon methods only log while it is null.
    */
   static AmazonAppstorePurchaser amazonStore;
   /**
    * Set under storeLock by initTkn, with the same rule: it stays null only if construction fails.
    */
   public static AdManager2 tknStore;
   /**
    * Replaced on every registerHibernate call; restoreState reads the bundle it keeps.
    */
   private static HibernateHandler hibernateListener;
   /**
    * Built lazily by the first decodeBase64Stream call together with base64Decode, which maps a
    * character code below 128 to its 6-bit value.
    */
   private static char[] base64Alphabet;
   private static byte[] base64Decode;
   /**
    * Filled once on the first getPref call. If the resource is missing or fails to decode, it
    * stays empty (or partly filled), and later calls don't read the resource again.
    */
   private static Hashtable prefsCache;
   public static Drawable icon = null;
   /**
    * Parallel to snDelays: both arrays have 17 entries, and ResourceLoader receives entry i of
    * each as a pair.
    */
   private static String[] snPaths = new String[]{"/sn/0", "/sn/1", "/sn/2", "/sn/3", "/sn/4", "/sn/5", "/sn/6", "/sn/7", "/sn/8", "/sn/9", "/sn/10", "/sn/11", "/sn/12", "/sn/13", "/sn/14", "/sn/15", "/sn/16"};
   private static int[] snDelays = new int[]{2000, 5000, 500, 2000, 2000, 2000, 2000, 1000, 1000, 2000, 2000, 2000, 3000, 3000, 4000, 300, 1500};
   /**
    * Only tagBytes[1] is read here, turned into a String for LicenseChecker.loadConfig.
    */
   private static final byte[][] tagBytes = new byte[][]{new byte[]{83, 85, 67, 75}, new byte[]{75, 67, 85, 83}, new byte[]{65, 68, 95}};
   /**
    * Shared key for LicenseChecker.loadConfig and for decodeHex in loadPayloadKey.
    */
   private static int xorKey = 252;
   /**
    * Starts true; startDialogThread polls every 20 ms until another thread sets it false.
    */
   static volatile boolean restarting = true;
   /**
    * Volatile because other threads set and read it; waitForDialogClose waits until some other
    * thread sets it back to null.
    */
   static volatile AlertDialog dialog = null;
   static volatile Handler handler = null;
   private static volatile Object threadLock = new Object();
   private static final Object storeLock = new Object();
   /**
    * In each of these six arrays, the first two bytes equal the count of bytes after them (here 0,
    * 10 and then ten bytes). getDeviceId turns each array into a property name through
    * ResourcesCache.decodeUtf.
    */
   private static final byte[] firstIdProperty = new byte[]{0, 10, 112, 104, 111, 110, 101, 46, 105, 109, 101, 105};
   private static final byte[] secondIdProperty = new byte[]{0, 14, 99, 111, 109, 46, 110, 111, 107, 105, 97, 46, 73, 77, 69, 73};
   private static final byte[] thirdIdProperty = new byte[]{0, 21, 99, 111, 109, 46, 115, 111, 110, 121, 101, 114, 105, 99, 115, 115, 111, 110, 46, 105, 109, 101, 105};
   private static final byte[] fourthIdProperty = new byte[]{0, 4, 73, 77, 69, 73};
   private static final byte[] fifthIdProperty = new byte[]{0, 17, 99, 111, 109, 46, 109, 111, 116, 111, 114, 111, 108, 97, 46, 73, 77, 69, 73};
   private static final byte[] sixthIdProperty = new byte[]{0, 16, 99, 111, 109, 46, 115, 97, 109, 115, 117, 110, 103, 46, 105, 109, 101, 105};
   private static final int randomBase = GameBoard.randomNumber();
   /**
    * Both slots start at the same value. nextCounter increments only slot 1, and checkIntegrity
    * compares the two.
    */
   private static final int[] checkPair = new int[]{randomBase, randomBase};
   /**
    * Fallback that initAds passes when URL_PROP is not in the strings.
    */
   private static final byte[] defaultUrlProp = new byte[]{104, 116, 116, 112, 58, 47, 47, 103, 97, 109, 101, 115, 116, 97, 116, 115, 46, 104, 101, 114, 111, 99, 114, 97, 102, 116, 46, 99, 111, 109, 47, 103, 97, 109, 101, 95, 101, 118, 101, 110, 116, 47};
   public static boolean adOverride = false;
   public static boolean adShowing = false;
   /**
    * Param of the banner shown last. setBannerVisible re-shows a banner only when this value
    * changes.
    */
   private static int lastAdParam = -1;

   public static final void initLoader() {
      loader = new ResourceLoader(snPaths, snDelays);
      loader.setVerbose(true);
      loader.load();
      // The value -1 marks an unset option. It is turned into 0, so setLoaderValue, which acts
      // only on 1, leaves the loader alone.
      if(GameState.settings[3] == -1) {
         GameState.settings[3] = 0;
      }

   }

   public static void pauseLoader() {
      if(loader != null) {
         loader.pause();
      }

   }

   public static void setLoaderValue(int value) {
      if(GameState.settings[3] == 1) {
         loader.setValue(value);
      }

   }

   public static final InputStream openAsset(String name) {
      return AppCtrl.openResource(name);
   }

   public static final String getOperatorCode() {
      // "phone" is the telephony service name. getNetworkOperator returns the numeric operator
      // code, and Android returns it empty when the device isn't registered on a network.
      return ((TelephonyManager)AppCtrl.activity.getSystemService("phone")).getNetworkOperator();
   }

   public static final void loadTranslations() {
      // Any exception from these three steps is swallowed, so LicenseChecker.start below still
      // runs with whatever strings were loaded.
      try {
         ResourcesCache.loadStrings("translate", true);
         // Reads GPBPK from the strings just loaded, so it must come after loadStrings.
         loadPayloadKey();
         LicenseChecker.loadConfig(ResourcesCache.strings, new String(tagBytes[1]), xorKey);
      } catch (Exception ignored) {
      }
      LicenseChecker.start(ResourcesCache.strings);

      // The same -12321 goes in as a string under the stored key and as an int in
      // randomOffsets[4]. restoreState and handleKey case 20 later overwrite the int from
      // ResourcesCache.
      ResourcesCache.strings.put(new String(Checksum.keyTable[0]), "-12321");
      GameBoard.randomHalves[4] = -12321;
   }

   /**
    * Hibernation is registered before translations load. The incompatible-device dialog is started
    * only when AppCtrl.screenSupport is -1, and that call can block; see startDialogThread.
    */
   public static void initApp() {
      // The icon loads once. If loading fails, it stays null and the next initApp call tries
      // again.
      if(icon == null) {
         try {
            PackageManager packageManager = AppCtrl.activity.getPackageManager();
            icon = packageManager.getPackageInfo(AppCtrl.activity.getPackageName(), 0).applicationInfo.loadIcon(packageManager);
         } catch (Throwable error) {
            icon = null;
            error.printStackTrace();
         }
      }

      // Exceptions from starting the dialog are ignored, so startup always goes on to
      // registerHibernate and loadTranslations.
      if(AppCtrl.screenSupport == -1) {
         try {
            startDialogThread();
         } catch (Exception ignored) {
         }
      }

      registerHibernate();
      loadTranslations();
   }

   public static void registerHibernate() {
      // A new handler holds no restore data, so calling this again drops any restored bundle that
      // restoreState has not used yet.
      hibernateListener = new HibernateHandler();
      Application.hibernateListenerSet(hibernateListener);
   }

   // Stores what is needed to reopen the award dialog or the current screen after hibernation.
   static void saveRestoreState(Bundle bundle) {
      // Because && binds before ||, there are two cases: the award dialog drawn in mode 7, or an
      // achievement-enabled level loaded in mode 1.
      boolean needRestore = Achievements.isOpen() && GameState.mode == 7 && GameState.drawExtra || Achievements.isEnabled() && GameState.mode == 1 && gameMIDlet.gameState.level != null;
      bundle.putBoolean("need_restore", needRestore);
      if(needRestore) {
         // Refreshes the game state before its values are copied into the bundle.
         gameMIDlet.gameState.refreshData();
         if(GameState.mode == 7 && GameState.drawExtra) {
            // Source 1 means the award dialog. Sources 3 and 2 are a mode-1 level with and without
            // altPauseMenu; restoreState rebuilds them with loadLevel and with startLevel
            // respectively.
            bundle.putInt("otkuda", 1);
            bundle.putInt("award_nom", GameState.cameraIndex);
            bundle.putInt("award_current_nom", gameMIDlet.gameState.awardProgress);
            bundle.putBoolean("award_nolimit", GameState.altPauseMenu);
            bundle.putInt("award_nom", GameState.cameraIndex);
            // Key names don't match the fields they carry (dialAwardTxtY holds menuLeft), but
            // restoreState reads each key back into the same field, so the pairs must stay
            // matched.
            bundle.putInt("dialAwardSnW", GameState.cursorX);
            bundle.putInt("dialAwardSnH", GameState.cursorY);
            bundle.putInt("dialAwardTxtY", GameState.menuLeft);
            bundle.putInt("dialAwardTxtX", GameState.menuTop);
            bundle.putInt("dialAwardIcinY", GameState.footerY);
            bundle.putInt("dialAwardIcinW", GameState.footerHeight);
         } else if(GameState.altPauseMenu) {
            bundle.putInt("otkuda", 3);
         } else {
            bundle.putInt("otkuda", 2);
         }
      }

   }

   /**
    * Returns true only when a saved award dialog or level was rebuilt. Every branch that reads
    * otkuda calls clearState, so one bundle is used at most once. A bundle whose need_restore is
    * false is left as it is.
    */
   public static boolean restoreState() {
      boolean restored = false;
      if(hibernateListener != null && hibernateListener.hasRestoreData) {
         // HibernateHandler sets hasRestoreData only for a non-null bundle, so bundle is non-null
         // here.
         Bundle bundle = hibernateListener.savedBundle;
         if(bundle.getBoolean("need_restore", false)) {
            // A missing otkuda gives -1, which takes the path that only clears the state and
            // returns false.
            int source = bundle.getInt("otkuda", -1);
            if(source != 1) {
               if(source != 2) {
                  if(source == 3) {
                     // Each restore path reloads randomHalves[4] from the strings
                     // (Checksum.keyDefault when absent), turns autoPlay off and takes the sound
                     // state from settings[0].
                     GameBoard.randomHalves[4] = LevelMap.readValue(ResourcesCache.strings, new String(Checksum.keyTable[0]), Checksum.keyDefault);
                     GameState.autoPlay = false;
                     Settings2.soundOn = GameState.settings[0] == 1;
                     GameState.hideMainMenu = false;
                     gameMIDlet.gameState.loadLevel();
                     hibernateListener.clearState();
                     restored = true;
                  } else {
                     hibernateListener.clearState();
                  }
               } else {
                  GameBoard.randomHalves[4] = LevelMap.readValue(ResourcesCache.strings, new String(Checksum.keyTable[0]), Checksum.keyDefault);
                  GameState.autoPlay = false;
                  Settings2.soundOn = GameState.settings[0] == 1;
                  GameState.hideMainMenu = false;
                  // Set before startLevel so that the level opens paused.
                  GameBoard.pauseOnLoad = true;
                  gameMIDlet.gameState.startLevel(-1, false);
                  hibernateListener.clearState();
                  restored = true;
               }
            } else {
               GameState.cameraIndex = bundle.getInt("award_nom");
               Achievements.setCount(GameState.cameraIndex);
               String text = ResourcesCache.lookup("snTextAch");
               int marker = text.indexOf("%");
               if(marker != -1) {
                  // The first "%" is replaced by the award's name string. For example, cameraIndex
                  // 2 looks up "T8", so "Got %!" becomes "Got " + T8 + "!". Text without "%" is
                  // shown unchanged.
                  text = text.substring(0, marker) + ResourcesCache.lookup("T" + (GameState.cameraIndex + 6)) + text.substring(marker + "%".length());
               }

               Achievements.show(gameMIDlet.instance, text);
               // The layout is restored only if show actually opened the dialog; otherwise the
               // saved state is dropped and false is returned.
               if(Achievements.isOpen()) {
                  GameState.cursorX = bundle.getInt("dialAwardSnW");
                  GameState.cursorY = bundle.getInt("dialAwardSnH");
                  GameState.menuLeft = bundle.getInt("dialAwardTxtY");
                  GameState.menuTop = bundle.getInt("dialAwardTxtX");
                  GameState.footerY = bundle.getInt("dialAwardIcinY");
                  GameState.footerHeight = bundle.getInt("dialAwardIcinW");
                  // One and a half times getSpacing(0): a spacing of 20 gives 20 + 10 = 30.
                  int spacing = Achievements.getSpacing(0) + (Achievements.getSpacing(0) >> 1);
                  // + binds before >>, so this is the midpoint of screenHeight and cursorY. With
                  // 480 and 200 it gives 340, and minus a spacing of 30 the offset is 310.
                  Achievements.setOffsetX((GameState.screenHeight + GameState.cursorY >> 1) - spacing);
                  GameBoard.randomHalves[4] = LevelMap.readValue(ResourcesCache.strings, new String(Checksum.keyTable[0]), Checksum.keyDefault);
                  GameState.autoPlay = false;
                  Settings2.soundOn = GameState.settings[0] == 1;
                  gameMIDlet.gameState.awardProgress = bundle.getInt("award_current_nom");
                  // award_nolimit is restored only with positive progress; otherwise altPauseMenu
                  // keeps its current value.
                  if(gameMIDlet.gameState.awardProgress > 0) {
                     GameState.altPauseMenu = bundle.getBoolean("award_nolimit");
                  }

                  gameMIDlet.gameState.onStateChange(1);
                  GameState.drawExtra = true;
                  GameState.hideMainMenu = false;
                  hibernateListener.clearState();
                  restored = true;
               } else {
                  hibernateListener.clearState();
               }
            }
         }
      }

      return restored;
   }

   public static void configureLcdui() {
      ConfigStore.setSizes(12, 18, 20);
   }

   public static void setLastKey(int key) {
      // Only these two codes are recorded; any other key leaves keyCode unchanged.
      if(key == 1048561 || key == GameState.KEY_BACK) {
         gameMIDlet.gameState.keyCode = key;
      }

   }

   /**
    * Handles KEY_BACK and code 1048561 by closing one layer per press, checked from the innermost
    * outward; each branch handles one state and returns. Some branches accept only KEY_BACK. While
    * isExiting or isClosed is set, every key is ignored.
    */
   public static void handleKey(int key) {
      if(!GameState.isExiting && !GameState.isClosed) {
         // Highlight and press state are cleared before any dispatch, even when no branch below
         // handles the key.
         GameState.highlightIndex = -1;
         GameState.pressedButton = -1;
         // The same test as isOnlineMenuOpen. When it holds, KEY_BACK goes only to adManager.c().
         if(key == GameState.KEY_BACK && GameState.isReady() && GameState.adManager.d()) {
            GameState.adManager.c();
         } else if(GameState.busyNotice && key == GameState.KEY_BACK) {
            GameState.busyNotice = false;
         } else if(GameState.exitRequested && key == GameState.KEY_BACK) {
            GameState.exitRequested = false;
         } else if(GameState.screenState == 1 && GameState.drawExtra && key == GameState.KEY_BACK) {
            Achievements.setActive(false);
            GameState.drawExtra = false;
         } else if(GameState.overlayOpen && key == GameState.KEY_BACK) {
            GameState.overlayScreen = -1;
            GameState.overlayOpen = false;
         } else {
            // In mode 1 with KEY_BACK, activeScreen must be non-null because it is dereferenced
            // without a check. Each check below closes one sub-state and returns.
            if(GameState.mode == 1 && key == GameState.KEY_BACK) {
               if(gameMIDlet.gameState.level.pauseMenuOpen) {
                  // Closing the pause menu returns to screen state playStateOffset + 4 and leaves
                  // replay mode.
                  GameState.setScreenState(GameState.playStateOffset + 4, true);
                  gameMIDlet.gameState.level.pauseMenuOpen = false;
                  gameMIDlet.gameState.level.setReplayMode(false);
                  return;
               }

               if(gameMIDlet.gameState.level.shopOpen) {
                  gameMIDlet.gameState.level.shopOpen = false;
                  gameMIDlet.gameState.level.setReplayMode(false);
                  // Slot 4 of the level's objects must hold a Workshop, or the cast throws.
                  Workshop outpost = (Workshop)gameMIDlet.gameState.level.objects[4];
                  outpost.renderState[4] = 0;
                  return;
               }

               if(GameState.lastSlot != -1) {
                  GameState.lastSlot = -1;
                  gameMIDlet.gameState.activeWidget = null;
                  gameMIDlet.gameState.level.setReplayMode(false);
                  return;
               }

               if(gameMIDlet.gameState.level.questPanelOpen) {
                  gameMIDlet.gameState.level.questPanelOpen = false;
                  gameMIDlet.gameState.level.setReplayMode(false);
                  return;
               }

               if(GameState.bonusActive) {
                  // Types 2 and 7 step to 3 and 8, so a second back press then takes the leave
                  // branch. With type 2, for example, the first press applies OnlineBoard and the
                  // second leaves the level.
                  switch(GameState.bonusType) {
                  case 1:
                  case 3:
                  case 4:
                  case 5:
                  case 8:
                     // With altPauseMenu the level is dropped and the game returns to state 0;
                     // otherwise the next level is prepared.
                     if(GameState.altPauseMenu) {
                        gameMIDlet.gameState.level = null;
                        GameState.altPauseMenu = false;
                        GameState.bonusActive = false;
                        GameState.bonusType = -1;
                        gameMIDlet.gameState.onStateChange(0);
                     } else {
                        gameMIDlet.gameState.prepareNextLevel();
                     }
                     return;
                  case 2:
                     OnlineBoard.apply();
                     GameState.bonusType = 3;
                     return;
                  case 6:
                     gameMIDlet.gameState.level.setReplayMode(false);
                     GameState.bonusActive = false;
                     GameState.bonusType = -1;
                     return;
                  case 7:
                     GameState.bonusType = 8;
                     return;
                  // Any other bonusType consumes the key while bonusActive stays set.
                  default:
                     return;
                  }
               }

               if(GameState.detailOpen) {
                  gameMIDlet.gameState.level.setReplayMode(false);
                  GameState.detailOpen = false;
                  return;
               }

               // Countdown 0 marks the finished level. Back marks the result as shown and saves
               // data and settings; which held data is cleared depends on altPauseMenu.
               if(gameMIDlet.gameState.level.endCountdown == 0) {
                  GameState.clearOverlays();
                  GameState.selectionActive = false;
                  if(GameState.altPauseMenu) {
                     GameState.extraData = null;
                  } else {
                     GameState.popupData = null;
                  }

                  GameState.saveMainData();
                  GameState.saveSettings();
                  gameMIDlet.gameState.level.resultShown = true;
                  return;
               }

               if(gameMIDlet.gameState.level.hintId != -1) {
                  gameMIDlet.gameState.level.textLineCount = -1;
                  gameMIDlet.gameState.level.hintId = -1;
                  gameMIDlet.gameState.level.hintOkRect = null;
                  GameState.saveMainData();
                  GameState.saveSettings();
                  // Replay mode stays on while the shop is still open under the hint.
                  if(!gameMIDlet.gameState.level.shopOpen) {
                     gameMIDlet.gameState.level.setReplayMode(false);
                  }

                  return;
               }

               if(gameMIDlet.gameState.level.goalsPanelOpen) {
                  gameMIDlet.gameState.level.restartLevel();
                  return;
               }
            }

            // Stage -1 accepts either key code and marks the screen for exit. The next KEY_BACK
            // press then meets pendingExit above.
            if(GameState.mode == 1 && (key == 1048561 || key == GameState.KEY_BACK) && gameMIDlet.gameState.level.endCountdown == -1) {
               // The ad banner is hidden before the pause menu opens; the close branches above
               // turn replay mode back off.
               GameBoard.hideAdBanner();
               gameMIDlet.gameState.level.pauseMenuOpen = true;
               GameState.clearOverlays();
               GameState.selectionActive = false;
               gameMIDlet.gameState.level.setReplayMode(true);
            } else if(GameState.mode == 4 && key == GameState.KEY_BACK) {
               // In mode 4, the first back press clears the banner data; a later press resets the
               // level state and returns to screen state 0.
               if(GameState.bannerData != null) {
                  GameState.bannerData = null;
                  GameState.bannerIndex = -1;
               } else {
                  gameMIDlet.gameState.resetLevelState(false, false);
                  GameState.setScreenState(0, true);
               }
            } else {
               if(GameState.mode == 3 && key == GameState.KEY_BACK) {
                  if(GameState.bannerData != null) {
                     GameState.bannerData = null;
                     GameState.bannerIndex = -1;
                     return;
                  }

                  // A busy step at lastKey2 2 is moved to step 3 with keyCount 8 instead of
                  // leaving.
                  if(GameState.busy2 && GameState.lastKey2 == 2) {
                     GameState.lastKey2 = 3;
                     GameState.keyCount = 8;
                     return;
                  }

                  if(GameState.popupData != null) {
                     GameState.popupData = null;
                     GameState.saveMainData();
                     return;
                  }

                  if(GameState.activeSlot != -1) {
                     GameState.activeSlot = -1;
                     gameMIDlet.gameState.cachedRoutes = null;
                     return;
                  }
               }

               // The map is left only when no panel, map dialog or hint is showing; if one is
               // showing, the key goes on to the menu checks.
               if(GameState.mode == 3 && (key == 1048561 || key == GameState.KEY_BACK) && !GameState.panelShown && !GameState.mapDialogShown && !GameState.hintShown) {
                  GameState.bossIndex = -1;
                  gameMIDlet.gameState.onStateChange(0);
               } else {
                  if((GameState.mode == 0 || GameState.mode == 5 || GameState.mode == 6 || GameState.mode == 7) && key == GameState.KEY_BACK && GameState.hideMainMenu) {
                     // columnIndex names the open menu dialog. Some cases close it, some chain to
                     // another dialog (11→6, 20→16, 21–23→14, 25→26), and a few also change the
                     // game state.
                     switch(GameState.columnIndex) {
                     case 1:
                     case 2:
                     case 3:
                     case 15:
                     case 17:
                        GameState.hideMainMenu = false;
                        GameState.columnIndex = -1;
                        gameMIDlet.gameState.onStateChange(0);
                        return;
                     case 6:
                     case 7:
                     case 8:
                     case 9:
                     case 18:
                     case 24:
                     case 26:
                        GameState.hideMainMenu = false;
                        GameState.columnIndex = -1;
                        return;
                     case 11:
                        OnlineBoard.apply();
                        GameState.hideMainMenu = true;
                        GameState.dialogHeight = -1;
                        GameState.columnIndex = 6;
                        return;
                     case 14:
                        // Only the quit flag is raised; the dialog stays open.
                        GameState.quitRequested = true;
                        return;
                     case 16:
                        GameState.hideMainMenu = false;
                        GameState.columnIndex = -1;
                        GameState.autoPlay = false;
                        GameState.settings[0] = 0;
                        // An unset option (-1) stays unset; any other value is turned off.
                        if(GameState.settings[3] != -1) {
                           GameState.settings[3] = 0;
                        }

                        Settings2.soundOn = false;
                        GameState.selectionActive = false;
                        GameState.saveMainData();
                        gameMIDlet.gameState.onStateChange(0);
                        return;
                     case 19:
                        GameState.hideMainMenu = false;
                        GameState.columnIndex = -1;
                        gameMIDlet.gameState.onStateChange(10);
                        return;
                     case 20:
                        GameBoard.randomHalves[4] = LevelMap.readValue(ResourcesCache.strings, new String(Checksum.keyTable[0]), Checksum.keyDefault);
                        GameState.hideMainMenu = true;
                        GameState.dialogHeight = -1;
                        GameState.columnIndex = 16;
                        return;
                     case 21:
                     case 22:
                     case 23:
                        GameState.hideMainMenu = true;
                        GameState.dialogHeight = -1;
                        GameState.columnIndex = 14;
                        return;
                     case 25:
                        GameState.hideMainMenu = true;
                        GameState.dialogHeight = -1;
                        GameState.columnIndex = 26;
                        return;
                     case 27:
                        GameState.hideMainMenu = false;
                        GameState.columnIndex = -1;
                        gameMIDlet.gameState.onStateChange(0);
                        gameMIDlet.instance.destroyApp(true);
                        return;
                     case 28:
                        GameState.hideMainMenu = false;
                        GameState.columnIndex = -1;
                        gameMIDlet.gameState.onStateChange(0);
                        return;
                     // Unlisted dialogs fall through to the screenState checks below.
                     default:
                        break;
                     }
                  }

                  if(GameState.screenState == 0 && key == GameState.KEY_BACK) {
                     GameState.hideMainMenu = true;
                     GameState.dialogHeight = -1;
                     // Opens exit dialog 21 when ResourcesCache.counter is positive, otherwise
                     // dialog 14.
                     if(ResourcesCache.counter > 0) {
                        GameState.columnIndex = 21;
                     } else {
                        GameState.columnIndex = 14;
                     }
                  } else if(GameState.screenState == 1 && (key == 1048561 || key == GameState.KEY_BACK)) {
                     // Only board 0 reacts. For other boards, the key is consumed with no effect.
                     if(gameMIDlet.gameState.boardIndex == 0) {
                        // With award progress and KEY_BACK, progress is cleared and the level
                        // reloads (altPauseMenu) or resets to screen 0. Code 1048561, or no
                        // progress, just returns to state 0.
                        if(gameMIDlet.gameState.awardProgress > 0 && key == GameState.KEY_BACK) {
                           gameMIDlet.gameState.awardProgress = 0;
                           if(GameState.altPauseMenu) {
                              gameMIDlet.gameState.loadLevel();
                           } else {
                              gameMIDlet.gameState.resetLevelState(true, true);
                              GameState.setScreenState(0, true);
                           }
                        } else {
                           gameMIDlet.gameState.awardProgress = 0;
                           gameMIDlet.gameState.onStateChange(0);
                        }
                     }
                  } else if(GameState.screenState == 2) {
                     // KEY_BACK first clears flagSet, unless registration is running. Once flagSet
                     // is false, either code leaves to state 0 and resets itemStates to six zeros.
                     if(!GameState.isRegistering && GameState.flagSet && key == GameState.KEY_BACK) {
                        GameState.flagSet = false;
                     } else if(!GameState.flagSet && (key == 1048561 || key == GameState.KEY_BACK)) {
                        gameMIDlet.gameState.onStateChange(0);
                        GameState.itemStates = new int[6];
                     }
                  } else if(GameState.screenState == 3 && (key == 1048561 || key == GameState.KEY_BACK)) {
                     if(OnlineSession.newsTime > 0L) {
                        GameState.stopGame();
                        String message = ResourcesCache.lookupOr("DDMGU", (String)null);
                        // A value equal to the key itself is treated like no value, so nothing is
                        // stored.
                        if(message != null && !message.equals("DDMGU")) {
                           // isClosed makes handleKey ignore every later key before the app is
                           // destroyed.
                           GameState.isClosed = true;
                           GameState.storeSessionKey(ResourcesCache.lookup("DDMGU"));
                        }

                        gameMIDlet.instance.destroyApp(false);
                     } else if(GameState.resultDialogOpen) {
                        // Only info modes 4, 12 and 13 close the result dialog; with any other
                        // mode, the key does nothing.
                        switch(GameState.infoMode) {
                        case 4:
                           GameState.resultDialogOpen = false;
                           GameState.infoMode = -1;
                           gameMIDlet.gameState.onStateChange(10);
                           break;
                        case 12:
                           GameState.resultDialogOpen = false;
                           GameState.infoMode = -1;
                           gameMIDlet.gameState.onStateChange(0);
                           GameState.itemStates = new int[6];
                           break;
                        case 13:
                           GameState.resultDialogOpen = false;
                           GameState.infoMode = -1;
                           gameMIDlet.gameState.onStateChange(0);
                           GameState.itemStates = new int[6];
                           break;
                        default:
                           break;
                        }
                     } else {
                        gameMIDlet.gameState.onStateChange(0);
                        GameState.itemStates = new int[6];
                     }
                  } else if((GameState.screenState == 4 || GameState.screenState == 5 || GameState.screenState == 8 || GameState.screenState == 9) && key == GameState.KEY_BACK) {
                     gameMIDlet.gameState.startLevel(-1, false);
                  } else if(GameState.screenState == 6 && key == GameState.KEY_BACK) {
                     gameMIDlet.gameState.resetLevelState(false, false);
                     GameState.setScreenState(0, true);
                     // The camera returns to the position saved in savedLevelX and savedLevelY.
                     LevelMap.cameraX = GameState.savedLevelX;
                     LevelMap.cameraY = GameState.savedLevelY;
                  } else if(GameState.screenState == 10 && key == GameState.KEY_BACK) {
                     // Screen 10 closes, in order: the detail view, a pending choice, then an open
                     // slot dialog; only then does it leave to state 0.
                     if(GameState.detailView) {
                        GameState.detailView = false;
                        gameMIDlet.gameState.onStateChange(10);
                     } else if(gameMIDlet.gameState.pendingChoice != -1) {
                        gameMIDlet.gameState.pendingChoice = -1;
                     } else if(gameMIDlet.gameState.dialogSlot != -1) {
                        gameMIDlet.gameState.resetSlots();
                        gameMIDlet.gameState.dialogSlot = -1;
                     } else {
                        gameMIDlet.gameState.onStateChange(0);
                     }
                  }
               }
            }
         }
      }

   }

   /**
    * dialog must be non-null. After the dialog stops showing, a message with what 1 goes to
    * handler. The method then blocks until another thread sets dialog to null; if none does, it
    * never returns.
    */
   public static void waitForDialogClose() {
      dialog.cancel();

      while(dialog.isShowing()) {
         SystemClock.sleep(20L);
      }

      sendMessage(handler);

      while(dialog != null) {
         SystemClock.sleep(20L);
      }

   }

   static void sendMessage(Handler target) {
      // Message is android.os.Message: the single-type import shadows the game's own Message class
      // in this package.
      Message message = new Message();
      message.what = 1;
      Messenger messenger = new Messenger(target);

      try {
         // The RemoteException is ignored, so a failed send leaves waitForDialogClose polling.
         messenger.send(message);
      } catch (RemoteException ignored) {
      }

   }

   public static void startDialogThread() {
      if(dialog != null) {
         // A dialog still showing is closed fully before a new thread starts.
         waitForDialogClose();
      }

      synchronized(threadLock) {
         IncompatibleDeviceThread thread = new IncompatibleDeviceThread();
         thread.start();
      }

      // restarting is never set back to true here, so after another thread has cleared it once,
      // later calls return without waiting.
      while(restarting) {
         SystemClock.sleep(20L);
      }

   }

   public static String getPref(String key, String defaultValue) {
      if(prefsCache == null) {
         prefsCache = new Hashtable();
         String line = null;
         // Only the first line of d_prefs is read; it holds the whole encoded block.
         InputStream stream = AppCtrl.openResource("d_prefs");
         if(stream != null) {
            try {
               BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
               line = reader.readLine();
            } catch (IOException ignored) {
            }
         }

         if(line != null) {
            try {
               // Seed 49 starts the XOR chain in decodeBase64Stream.
               DataInputStream data = decodeBase64Stream(line, (byte)49);

               // available() on the byte-array stream counts the remaining bytes, so name/value
               // pairs are read until the data runs out. A truncated pair throws, which is caught,
               // and the pairs already read stay in the cache. A name that appears twice keeps its
               // later value.
               while(data.available() > 0) {
                  String name = data.readUTF();
                  String value = data.readUTF();
                  prefsCache.put(name, value);
               }

               data.close();
            } catch (Exception ignored) {
            }
         }
      }

      String value = (String)prefsCache.get(key);
      // Keys not in the cache, including every key when the resource failed to load, return
      // defaultValue.
      return value != null?value:defaultValue;
   }

   // Decodes base64 text, then undoes a chained XOR in which each byte is keyed by the previous encoded byte.
   private static DataInputStream decodeBase64Stream(String text, byte seed) {
      if(base64Decode == null) {
         base64Alphabet = new char[64];
         base64Decode = new byte[128];
         int letter = 65;
         int position = 0;

         // These loops lay out the standard alphabet: A–Z as 0–25, a–z as 26–51, digits as 52–61,
         // then '+' and '/'.
         while(letter <= 90) {
            base64Alphabet[position] = (char)letter;
            ++letter;
            ++position;
         }

         int lower = 97;

         while(lower <= 122) {
            base64Alphabet[position] = (char)lower;
            ++lower;
            ++position;
         }

         int digit = 48;

         while(digit <= 57) {
            base64Alphabet[position] = (char)digit;
            ++digit;
            ++position;
         }

         base64Alphabet[position++] = 43;
         base64Alphabet[position] = 47;

         for(int index = 0; index < 64; ++index) {
            // Characters outside the alphabet decode as 0, because the table starts zero-filled.
            // Any character code of 128 or more throws ArrayIndexOutOfBoundsException.
            base64Decode[base64Alphabet[index]] = (byte)index;
         }
      }

      char[] chars = text.toCharArray();
      int length = chars.length;

      // Trailing '=' padding is removed before the output size is computed.
      while(length > 0 && chars[length - 1] == 61) {
         --length;
      }

      // Three bytes for every four characters, rounded down: "TWFu" gives 3 bytes, and "TWE="
      // trimmed to 3 characters gives 3*3/4 = 2.
      int outLength = length * 3 / 4;
      byte[] out = new byte[outLength];
      int outPos = 0;
      int inPos = 0;

      while(inPos < length) {
         char first = chars[inPos++];
         char second = chars[inPos++];
         char third;
         char fourth;
         if(inPos < length) {
            third = chars[inPos];
            ++inPos;
         } else {
            // A missing third or fourth character counts as 'A' (value 0); the outLength checks
            // below drop the bytes it would add.
            third = 65;
         }

         if(inPos < length) {
            fourth = chars[inPos];
            ++inPos;
         } else {
            fourth = 65;
         }

         byte firstBits = base64Decode[first];
         byte secondBits = base64Decode[second];
         byte thirdBits = base64Decode[third];
         byte fourthBits = base64Decode[fourth];
         // Decoded values are 0–63, so each byte is non-negative and >>> shifts the way >> would.
         int middleByte = (secondBits & 15) << 4 | thirdBits >>> 2;
         int lastByte = (thirdBits & 3) << 6 | fourthBits;
         out[outPos++] = (byte)(firstBits << 2 | secondBits >>> 4);
         if(outPos < outLength) {
            out[outPos++] = (byte)middleByte;
         }

         if(outPos < outLength) {
            out[outPos++] = (byte)lastByte;
         }
      }

      int index = 0;
      int previous = seed;

      // Each output byte is the encoded byte XORed with the encoded byte before it, and the first
      // uses the seed. With seed 0x31 and encoded bytes 0x35, 0x20, the result is 0x04, 0x15.
      while(index < outLength) {
         byte current = out[index];
         out[index] = (byte)(previous ^ current);
         ++index;
         previous = current;
      }

      return new DataInputStream(new ByteArrayInputStream(out));
   }

   public static boolean isScreenTooSmall() {
      // True when the game's logical size is larger than AppCtrl.deviceWidth or AppCtrl.deviceHeight in either
      // dimension.
      return GameState.screenWidth > AppCtrl.deviceWidth || GameState.screenHeight > AppCtrl.deviceHeight;
   }

   public static void enableVirtualSize() {
      // The renderer takes the device size as its virtual size; needsReset makes the change apply
      // on the next reset.
      GlRenderer.useVirtualSize = true;
      GlRenderer.virtualWidth = AppCtrl.deviceWidth;
      GlRenderer.virtualHeight = AppCtrl.deviceHeight;
      GlRenderer.needsReset = true;
   }

   public static void disableVirtualSize() {
      GlRenderer.useVirtualSize = false;
      GlRenderer.needsReset = true;
   }

   public static int[] scaleCoords(int[] coords, int width, int height) {
      int[] scaled = new int[2];
      int halfWidth = width >> 1;
      int halfHeight = height >> 1;
      // Scales about a point half the size away: x 100, width 40 and scaleX 1.5 give (100 + 20) *
      // 1.5 - 20 = 160. Only the first two entries are read, and a new array is returned.
      scaled[0] = (int)((coords[0] + halfWidth) * AppCtrl.scaleX - halfWidth);
      scaled[1] = (int)((coords[1] + halfHeight) * AppCtrl.scaleY - halfHeight);
      return scaled;
   }

   public static void paintPart(Graphics graphics, GameImage image, int srcX, int srcY, int width, int height, int x, int y) {
      graphics.drawImagePart(image, srcX, srcY, width, height, x, y);
   }

   public static int toLogicalX(int value) {
      // The cast truncates toward zero: 301 / 1.5 = 200.67 gives 200.
      return (int)(value / AppCtrl.scaleX);
   }

   public static int toLogicalY(int value) {
      return (int)(value / AppCtrl.scaleY);
   }

   public static void loadFrames() {
      // A missing ILANG defaults to 0, which is below 9, so adState becomes true.
      if(ResourcesCache.getInt("ILANG", 0) < 9) {
         GameState.adState = true;
      } else {
         GameState.adState = false;
      }

      // The alternate branch fills exactly five slots with explicit parameters, so fonts needs at
      // least five entries. The other branch loads every slot from /f<index>/.
      if(GameConfig.useAlternateLayout && GameState.translated) {
         GameState.fonts[0] = new BitmapFont();
         GameState.fonts[0].loadFont(gameMIDlet.instance, "/f0/", true, 16777215, 0);
         GameState.fonts[1] = new BitmapFont();
         GameState.fonts[1].loadFont(gameMIDlet.instance, "/f1/", true, 16777215, 0);
         GameState.fonts[2] = new BitmapFont();
         GameState.fonts[2].loadFont(gameMIDlet.instance, "/f2/", false, 0, 0);
         GameState.fonts[3] = new BitmapFont();
         GameState.fonts[3].loadFont(gameMIDlet.instance, "/f3/", true, 255, 0);
         GameState.fonts[4] = new BitmapFont();
         GameState.fonts[4].loadFont(gameMIDlet.instance, "/f4/", false, 0, 0);
      } else {
         for(int index = 0; index < GameState.fonts.length; ++index) {
            GameState.fonts[index] = new BitmapFont();
            GameState.fonts[index].loadFont(gameMIDlet.instance, "/f" + index + "/");
         }
      }

   }

   public static final void postRequest(String type, String unused, String path, String value, String[][] params) {
      AppCtrl.sendStoreRequest(type, unused, path, value, params);
   }

   public static final boolean isFlagSet() {
      return AppCtrl.optionFlag;
   }

   public static String getDeviceId() {
      String deviceId = null;

      try {
         // decodeUtf turns each length-prefixed array into the property name to look up.
         deviceId = System.getProperty(ResourcesCache.decodeUtf(firstIdProperty, true));
         // Lookups continue until one gives at least two non-blank characters; the later property
         // names are then skipped.
         if(deviceId == null || deviceId.trim().length() < 2) {
            deviceId = System.getProperty(ResourcesCache.decodeUtf(secondIdProperty, true));
         }

         if(deviceId == null || deviceId.trim().length() < 2) {
            deviceId = System.getProperty(ResourcesCache.decodeUtf(thirdIdProperty, true));
         }

         if(deviceId == null || deviceId.trim().length() < 2) {
            deviceId = System.getProperty(ResourcesCache.decodeUtf(fourthIdProperty, true));
         }

         if(deviceId == null || deviceId.trim().length() < 2) {
            deviceId = System.getProperty(ResourcesCache.decodeUtf(fifthIdProperty, true));
         }

         if(deviceId == null || deviceId.trim().length() < 2) {
            deviceId = System.getProperty(ResourcesCache.decodeUtf(sixthIdProperty, true));
         }
      } catch (Exception error) {
         if(ImageConfig.debugMode) {
            DebugLog.log("getDeviceID error", true);
         }
      }

      // The result is trimmed, and a value shorter than two characters counts as none.
      if(deviceId != null) {
         deviceId = deviceId.trim();
         if(deviceId.length() < 2) {
            deviceId = null;
         }
      }

      if(ImageConfig.debugMode) {
         DebugLog.log("getDeviceID(): " + deviceId, false);
      }

      return deviceId;
   }

   public static void createServiceClient() {
      // Nothing happens until farmReady is set. The offset depends on layoutValue22: 6 gives 16, 9
      // or 10 gives 27, and anything else gives 40.
      if(GameState.farmReady) {
         int offset = 40;
         if(GameConfig.layoutValue22 == 6) {
            offset = 16;
         } else if(GameConfig.layoutValue22 == 9 || GameConfig.layoutValue22 == 10) {
            offset = 27;
         }

         // The client is built only once; later calls keep the first instance even when the offset
         // would differ.
         if(GameState.adManager == null) {
            int[] options = new int[]{0};
            GameState.adManager = a_2.a(gameMIDlet.instance, ResourcesCache.getInt("gameID", 0), gameMIDlet.version, ResourcesCache.getInt("PORT_ID", 0), getDeviceId(), ResourcesCache.getInt("provID", 0), GameState.screenWidth, OnlineBoard.productVersion, ResourcesCache.lookup("langID"), options, offset, BaseCanvas.screenHeight >> 1, 12);
            GameState.adManager.a(new String[]{ResourcesCache.lookup("BACK"), ResourcesCache.lookup("VIEW")});
         }
      }

   }

   public static void finishApp() {
      AppCtrl.exit();
   }

   public static boolean isServiceReady() {
      return a_2.a_3;
   }

   public static void loadPayloadKey() {
      String encoded = ResourcesCache.lookupOr("GPBPK", "1");
      // A value of two characters or fewer, such as the default "1", leaves ThreadUtils.publicKey
      // null.
      if(encoded.length() > 2) {
         ThreadUtils.publicKey = new String(ResourcesCache.decodeHex(encoded, xorKey, false));
      } else {
         ThreadUtils.publicKey = null;
      }

   }

   public static void initAmazon() {
      synchronized(storeLock) {
         try {
            amazonStore = new AmazonAppstorePurchaser();
            amazonStore.init();
         } catch (Exception error) {
            GameState.debugLog("!!! AMAZONinit() " + error);
         }

      }
   }

   public static void confirmAmazon() {
      if(amazonStore != null) {
         GameState.debugLog("!!!??? AMAZONconfirmResults");

         try {
            amazonStore.onResume();
         } catch (Exception error) {
            GameState.debugLog("!!!??? AMAZONconfirmResults) error: " + error);
         }
      }

   }

   public static void amazonPurchase(int index, boolean fromVip) {
      if(amazonStore != null) {
         GameState.debugLog("!!! amazonShop() index = " + index + " fromVIP = " + fromVip);

         try {
            // Requests are posted only when startPurchase returns true; an exception skips every
            // request and is only logged.
            if(amazonStore.startPurchase(index)) {
               if(index == 11) {
                  // The level field is a two-digit, zero-padded number: if findLastNonZeroIndex
                  // returns 4, then 4 + 101 = 105 and substring(1) gives "05". Items 11–13 send
                  // pak 1–3.
                  postRequest("stars", "unused", "/buystars", "1_" + ("" + (GameState.findLastNonZeroIndex() + 100 + 1)).substring(1), new String[][]{{"level", ("" + (GameState.findLastNonZeroIndex() + 100 + 1)).substring(1)}, {"pak", "1"}});
               }

               if(index == 12) {
                  postRequest("stars", "unused", "/buystars", "2_" + ("" + (GameState.findLastNonZeroIndex() + 100 + 1)).substring(1), new String[][]{{"level", ("" + (GameState.findLastNonZeroIndex() + 100 + 1)).substring(1)}, {"pak", "2"}});
               }

               if(index == 13) {
                  postRequest("stars", "unused", "/buystars", "3_" + ("" + (GameState.findLastNonZeroIndex() + 100 + 1)).substring(1), new String[][]{{"level", ("" + (GameState.findLastNonZeroIndex() + 100 + 1)).substring(1)}, {"pak", "3"}});
               }

               // VIP indexes map to nom values: 0–3 give 1–4, 4–6 give 9–11 and 7–9 give 5–7.
               // Without fromVip, index 10 sends VIP 8, and 7 and 8 unlock pets 1 and 2.
               if(fromVip) {
                  if(index < 4) {
                     postRequest("vip", "unused", "/buyvip", "" + (index + 1), new String[][]{{"nom", "" + (index + 1)}});
                  } else if(index < 7) {
                     postRequest("vip", "unused", "/buyvip", "" + (index + 5), new String[][]{{"nom", "" + (index + 5)}});
                  } else if(index <= 9) {
                     postRequest("vip", "unused", "/buyvip", "" + (index - 2), new String[][]{{"nom", "" + (index - 2)}});
                  }
               } else if(index == 10) {
                  postRequest("vip", "unused", "/buyvip", "8", new String[][]{{"nom", "8"}});
               } else if(index == 7) {
                  postRequest("unlockpets", "unused", "/unlockpet", "1", new String[][]{{"nom", "1"}});
               } else if(index == 8) {
                  postRequest("unlockpets", "unused", "/unlockpet", "2", new String[][]{{"nom", "2"}});
               }
            }
         } catch (Exception error) {
            GameState.debugLog("!!! ????  amazonShop() index = " + index + " fromVIP = " + fromVip + " error: " + error);
         }
      } else {
         GameState.debugLog("!!! amazonShop()  NOT supported!");
      }

   }

   public static void processPurchase(int store, int item, int extra) {
      try {
         // Only store 0 is handled; any other store value changes nothing.
         if(store == 0) {
            // Items 0 and 2 also set the next entry to 1 when they are first bought. An entry
            // already at 2 is left alone.
            if(item == 0) {
               if(GameState.levelData[0] != 2) {
                  GameState.levelData[0] = 2;
                  GameState.levelData[1] = 1;
               }
            } else if(item == 1) {
               if(GameState.levelData[1] != 2) {
                  GameState.levelData[1] = 2;
               }
            } else if(item == 2) {
               if(GameState.levelData[2] != 2) {
                  GameState.levelData[2] = 2;
                  GameState.levelData[3] = 1;
               }
            } else if(item == 3) {
               if(GameState.levelData[3] != 2) {
                  GameState.levelData[3] = 2;
               }
            } else if(item == 4 || item == 5 || item == 6) {
               // Items 4–6 act only when their entry is 1. For item 5, resultData gets index 1 and
               // levelScoreSteps[1], with flag 1.
               if(GameState.levelData[item] == 1) {
                  GameState.resultData[0] = item - 4;
                  GameState.resultData[1] = GameState.levelScoreSteps[GameState.resultData[0]];
                  GameState.resultData[2] = 1;
                  GameState.levelData[item] = 2;
               }
            } else if(item == 7) {
               if(GameState.levelData[7] != 2) {
                  GameState.levelData[7] = 2;
               }
            } else if(item == 8) {
               if(GameState.levelData[8] != 2) {
                  GameState.levelData[8] = 2;
               }
            } else if(item == 9) {
               if(GameState.levelData[9] != 2) {
                  GameState.levelData[9] = 2;
               }
            } else if(item == 10) {
               // item 10 changes no state here
            } else if(item == 11) {
               // Items 11–13 add menuOptionValues[0..2] to coinDebt.
               GameState.coinDebt += GameState.menuOptionValues[0];
            } else if(item == 12) {
               GameState.coinDebt += GameState.menuOptionValues[1];
            } else if(item == 13) {
               GameState.coinDebt += GameState.menuOptionValues[2];
            }

            // Runs for every store-0 item, including 10 and unknown items; an exception is only
            // printed.
            GameState.updateState();
            GameState.normalizeCardFlags();
         }
      } catch (Exception error) {
         System.out.println("ERROR processAMPurchases()");
      }

   }

   public static void initTkn() {
      GameState.debugLog("!!! TKNinit() ");
      synchronized(storeLock) {
         try {
            tknStore = new AdManager2();
            tknStore.init();
            tknStore.countOffers();
         } catch (Exception error) {
            GameState.debugLog("!!! TKNinit() " + error);
         }
      }

      GameState.debugLog("!!! TKNinit() -----");
   }

   public static void deinitTkn() {
      if(tknStore != null) {
         synchronized(storeLock) {
            GameState.debugLog("!!! TKNdeinit()");

            try {
               tknStore.onPause();
            } catch (Exception error) {
               GameState.debugLog("!!!??? deinit() error: " + error);
            }

         }
      } else {
         GameState.debugLog("!!! deinit() TKN  NOT supported!");
      }

   }

   public static void showOfferWall() {
      if(tknStore != null) {
         synchronized(storeLock) {
            GameState.debugLog("!!! TKNbye()");
            // With no offers counted, exitRequested shows notice kind 2 for 40 ticks, and
            // handleKey clears it on the next back press.
            if(GameState.lastOffersCount > 0) {
               try {
                  tknStore.showOffers();
               } catch (Exception error) {
                  GameState.debugLog("!!!??? TKNbye() error: " + error);
               }
            } else {
               GameState.debugLog("!!! No offer is ready yet. ");
               GameState.exitRequested = true;
               GameState.noticeTimer = 40;
               GameState.noticeKind = 2;
            }

         }
      } else {
         GameState.debugLog("!!! TKNbye() TKN  NOT supported!");
      }

   }

   final static void addTknProduct(int coins) {
      GameState.debugLog("!!! TKNaddProduct " + coins);

      try {
         synchronized (storeLock) {
            // On failure, break skips the two-second sleep. On success, the sleep runs while
            // storeLock is still held, so other store calls wait at least that long.
            add: {
               try {
                  GameState.coinDebt += coins;
                  GameState.refreshEnergy();
               } catch (Exception error) {
                  GameState.debugLog("!!! TKNprocess() pokup catch " + error);
                  break add;
               }
               try {
                  Thread.sleep(2000L);
               } catch (Exception ignored) {
               }
            }
         }
      } catch (Exception exception) {
         GameState.debugLog("!!! TKNprocess() catch " + exception);
      }

   }

   public static void confirmTkn() {
      if(tknStore != null) {
         GameState.debugLog("!!!??? TKNconfirmResults");

         try {
            // Points are fetched first, then offers are counted again.
            tknStore.fetchPoints();
            tknStore.countOffers();
         } catch (Exception error) {
            GameState.debugLog("!!!??? TKNbye() error: " + error);
         }
      }

   }

   public static void setAdSkipPrefs() {
      // Mode 0 is Context.MODE_PRIVATE, and commit writes both flags synchronously.
      SharedPreferences.Editor editor = AppCtrl.activity.getSharedPreferences("gamePrefs", 0).edit();
      editor.putBoolean("stopPreAd", true);
      editor.putBoolean("stopPostAd", true);
      editor.commit();
   }

   public static void refreshAdState() {
      // onlineReady is refreshed on every call, unlike refreshAds, which does the same ad calls
      // without updating it.
      GameState.onlineReady = a_2.a_3;
      if(GameState.adsEnabled) {
         if(GameState.screenState == 0) {
            if(!GameState.onlineReady) {
               javax.microedition.c.q.b(0);
            }
         } else {
            javax.microedition.c.q.a(0, false);
         }
      }

   }

   public static void updateAdState() {
      // Acts only when a_2.a_3 has changed since the last stored value, and calls the ad library
      // only on the main menu with ads enabled.
      if(GameState.onlineReady != a_2.a_3) {
         GameState.onlineReady = a_2.a_3;
         if(GameState.mode == 0 && GameState.screenState == 0 && GameState.adsEnabled) {
            if(GameState.onlineReady) {
               javax.microedition.c.q.a(0, false);
            } else {
               javax.microedition.c.q.b(0);
            }
         }
      }

   }

   public static void showAdIfNeeded() {
      // Mode 0 calls nothing; mode 1 passes true and every other mode passes false.
      if(GameState.adsEnabled && GameState.mode != 0) {
         if(GameState.mode == 1) {
            javax.microedition.c.q.a(0, true);
         } else {
            javax.microedition.c.q.a(0, false);
         }
      }

   }

   public static void refreshAds() {
      if(GameState.adsEnabled) {
         if(GameState.screenState == 0) {
            if(!GameState.onlineReady) {
               javax.microedition.c.q.b(0);
            }
         } else {
            javax.microedition.c.q.a(0, false);
         }
      }

   }

   public static void destroyAds() {
      javax.microedition.c.q.b();
      AppCtrl.w.n.a();
   }

   public static void initAds() {
      // Ads need all three: no adFree, SSAD true and difficulty level 1. The library setup below
      // runs in every case.
      GameState.adsEnabled = !GameState.adFree && ResourcesCache.getBoolean("SSAD", false) && GameState.difficultyLevel == 1;
      javax.microedition.c.m.a(ResourcesCache.getInt("gameID", 0), ResourcesCache.getInt("provID", 0), ResourcesCache.getInt("PORT_ID", 0), gameMIDlet.version, ResourcesCache.lookup("langID"), 252);
      AppCtrl.w.n.a(ResourcesCache.getBoolean("ENABLE_PROP", false), ResourcesCache.lookup("WJ").equals("1"), ResourcesCache.lookupOr("URL_PROP", new String(defaultUrlProp)));
      if(GameState.adsEnabled) {
         javax.microedition.c.q.a(0, 0, 2, 0, 0);
      }

      ResultCallback callback = new ResultCallback();
      // The second slot is set up only when SSAD1 is true, with a new ResultCallback.
      if(ResourcesCache.getBoolean("SSAD1", false)) {
         javax.microedition.c.q.a(1, 2, 2, 300L, 1L, 50, 10, false, false, 0, 0, callback);
      }

   }

   public static boolean hasAdCache() {
      return javax.microedition.c.q.a(0) > 0;
   }

   public static boolean tryShowAd() {
      boolean shown;
      // Returns true only when the online menu is closed and m.a() is true; a 5 ms sleep follows
      // in that case.
      if(!isOnlineMenuOpen() && javax.microedition.c.m.a()) {
         DebugLog.sleep(5L);
         shown = true;
      } else {
         // none from the online menu's library: the layer's ad networks are asked
         if(!isOnlineMenuOpen()) {
            AppCtrl.showInterstitial();
         }
         shown = false;
      }

      return shown;
   }

   public static boolean canShowInterstitial(int first, int second) {
      // Slot 0; canShowBanner and canShowRewarded use slots 1 and 2. adOverride makes all three
      // true unless the online menu is open.
      return !isOnlineMenuOpen() && (javax.microedition.c.m.a(0, first, second) || adOverride);
   }

   public static boolean canShowBanner(int first, int second) {
      return !isOnlineMenuOpen() && (javax.microedition.c.m.a(1, first, second) || adOverride);
   }

   public static boolean canShowRewarded(int first, int second) {
      return !isOnlineMenuOpen() && (javax.microedition.c.m.a(2, first, second) || adOverride);
   }

   public static void showBanner() {
      javax.microedition.c.q.b(1);
   }

   public static void hideBanner() {
      if(GameState.adsEnabled) {
         javax.microedition.c.q.b(0);
      }

   }

   public static void hideBannerAd() {
      if(GameState.adsEnabled) {
         javax.microedition.c.q.a(0, false);
      }

   }

   // Both slots start from the same random value; a mismatch means the counter was tampered with.
   public static final boolean checkIntegrity() {
      boolean tampered = false;
      int current = GameBoard.randomNumber();
      int sum = checkPair[0] + current;
      if(sum < 0) {
         tampered = true;
      } else {
         int difference = sum - checkPair[1];
         if(difference != current) {
            tampered = true;
         }
      }

      return tampered;
   }

   public static final String nextCounter() {
      AppCtrl.counterUsed = true;
      // Post-increment: the first call returns randomBase itself, and each later call returns one
      // more.
      return "" + checkPair[1]++;
   }

   static void setAdOverride(boolean enabled) {
      // When enabled, the banner is hidden through setBannerVisible(false, ...), whose hide branch
      // ignores adOverride.
      if(enabled) {
         adOverride = true;
         javax.microedition.c.q.a(0, true);
         setBannerVisible(false, -1, -1);
      } else {
         adOverride = false;
         if(GameState.adsEnabled) {
            javax.microedition.c.q.b(0);
         }

         // When disabled, visibility is recalculated only if no banner is showing and autoPlay is
         // off.
         if(!adShowing && !GameState.autoPlay) {
            updateAdVisibility();
         }
      }

   }

   public static void updateAdVisibility() {
      // The menu banner needs enough side margin. The margin is (u - width) >> 1, since - binds
      // before >>. With u=800 and width 600 the margin is 100, so the banner is dropped once
      // AppCtrl.bannerWidth exceeds 95.
      boolean menuBanner = GameState.mode == 0 && GameState.screenState == 0 && !GameState.hideMainMenu;
      if(menuBanner) {
         int menuWidth = GameConfig.menuWidth;
         int scaledWidth = GameConfig.useAlternateLayout ? (int)(menuWidth * AppCtrl.scaleX) : menuWidth;
         int freeSpace = AppCtrl.deviceWidth - scaledWidth >> 1;
         if(AppCtrl.bannerWidth > freeSpace - 5) {
            menuBanner = false;
         }
      }

      // The map banner passes hoverIndex as its param, so moving the hover to another entry
      // re-shows the banner.
      boolean mapBanner = GameState.hoverIndex != -1 && GameState.mode == 3 && !GameState.panelShown && !GameState.mapDialogShown && !GameState.hintShown && GameState.bannerData == null && GameState.activeSlot == -1 && GameState.popupData == null;

      // Parsed as (neither banner) || adOverride || online menu open, and any of these hides the
      // banner.
      if(!menuBanner && !mapBanner || adOverride || isOnlineMenuOpen()) {
         setBannerVisible(false, -1, -1);
      } else if(menuBanner) {
         setBannerVisible(true, 0, 0);
      } else {
         setBannerVisible(true, 0, GameState.hoverIndex);
      }

   }

   public static void setBannerVisible(boolean visible, int position, int param) {
      // Does nothing unless AppCtrl.bannerEnabled is set.
      if(AppCtrl.bannerEnabled) {
         if(visible) {
            // Shows only when not overridden and either nothing is showing or the param differs.
            // Param 2 then 3 shows twice; param 2 twice shows once.
            if(!adOverride && (!adShowing || lastAdParam != param)) {
               // A garbage collection and a 50 ms pause come before each banner show.
               System.gc();
               GameState.sleepMillis(50L);
               AppCtrl.showBanner(true, position, param);
               adShowing = true;
               lastAdParam = param;
            }
         } else if(adShowing) {
            AppCtrl.showBanner(false, -1, -1);
            adShowing = false;
         }
      }

   }

   public static void hideAdLayer() {
      if(AppCtrl.bannerEnabled) {
         // adShowing stays unchanged here, so a later setBannerVisible(true) with the same param
         // won't show the banner again.
         AppCtrl.showBanner(false, -1, -1);
      }

   }

   public static boolean isOnlineMenuOpen() {
      // isReady is checked first, so d() is called only when it holds.
      return GameState.isReady() && GameState.adManager.d();
   }

   public static void preloadAd() {
      try {
         if(!AppCtrl.incentivizedAd.isAdReadyToDisplay()) {
            // A new preload starts only if no ad is ready; any exception is ignored.
            AppCtrl.incentivizedAd.preload(new AdPreloadListener());
         }
      } catch (Exception ignored) {
      }

   }

   public static void showAd() {
      // The incentivized ad is created on every call before readiness is checked.
      AppCtrl.createIncentivizedAd();
      if(AppCtrl.incentivizedAd.isAdReadyToDisplay()) {
         AppCtrl.incentivizedAd.show(AppCtrl.activity, new AdShowListener());
      } else {
         GameState.debugLog("!!! No ad is ready yet. ");
         // With no ad ready, exitRequested shows notice kind 1 for 40 ticks, the same timer the
         // offer wall uses.
         GameState.exitRequested = true;
         GameState.noticeTimer = 40;
         GameState.noticeKind = 1;
      }

   }
}

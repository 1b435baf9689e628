/*
 * A foreground service that holds the app's core event loop for as long as the service lives.
 * onCreate and onDestroy hand the real work to background threads, CreateWorker and DestroyWorker,
 * which both run under a single static LOCK. This keeps setup and teardown of old and new
 * instances from interleaving. CreateWorker publishes sInstance, registers with the core engine,
 * starts the EventLoop and sets up the in-call presenter. It then sets ready and created.
 * DestroyWorker waits for created, and it fully tears down only if this instance is still the
 * published one.
 */
package com.valnorel.android.phone;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import valnorel.AppUtils;
import valnorel.AudioModeProvider;
import valnorel.AudioQualityMonitor;
import valnorel.CallNotificationManager;
import valnorel.CallRegistry;
import valnorel.ContactCache;
import valnorel.CallNotificationManager;
import valnorel.CoreEngine;
import valnorel.CoreException;
import valnorel.DebugLog;
import valnorel.EventLoop;
import valnorel.FeatureFlags;
import valnorel.FeatureToggle;
import valnorel.HandlerRegistry;
import valnorel.InCallPresenter2;
import valnorel.OrientationSensor;
import valnorel.PendingTasks;
import valnorel.ProximitySensor;
import valnorel.PushPreferences;
import valnorel.QuitValnorelStopService;
import valnorel.SettingsNavigator;
import valnorel.TaskExecutor;

public class PollEventsService extends Service
{
   /**
    * Published by CreateWorker and cleared by DestroyWorker, both while holding LOCK. Volatile, so
    * the static accessors see the latest instance without locking.
    */
   private static volatile PollEventsService sInstance = null;
   private static final Object LOCK = new Object();
   private final ValnorelApp app = ValnorelApp.getInstance();
   private final CoreEngine coreEngine = CoreEngine.getInstance();
   private EventLoop eventLoop;
   private CallRegistry globalSettings = CallRegistry.getInstance();
   private ProximitySensor updater;
   /**
    * Set from the "internal_force_stop" extra in onStartCommand and read later by DestroyWorker.
    * It chooses between a 1 s pause and a delayed startup.
    */
   private boolean stopRequested = false;
   /**
    * True only between the end of CreateWorker and DestroyWorker. isRunning() reports this flag.
    */
   private volatile boolean ready = false;
   /**
    * Set once, as the last step of CreateWorker. DestroyWorker polls it, so teardown cannot start
    * against a half-built instance.
    */
   private volatile boolean created = false;

   @Override
   public void onCreate()
   {
      super.onCreate();
      DebugLog.log("PollEventsService", DebugLog.format("onCreate hashCode=%d", hashCode()));
      // Foreground must begin right away in onCreate. This uses the cached notification state,
      // because the active account may not be known yet. Id 4 is the same id used in
      // onStartCommand and by UserNotification, so each call replaces the same notification.
      startForeground(4, UserNotification.getInstance().buildNotification());
      final OrientationSensor sons = new OrientationSensor(this);
      updater = new ProximitySensor(getApplicationContext(), AudioModeProvider.getInstance(), sons);
      // The constructor starts its own thread, so onCreate returns before any engine setup has
      // run.
      new CreateWorker();
   }

   @Override
   public int onStartCommand(Intent intent, int flags, int startId)
   {
      DebugLog.log("PollEventsService", DebugLog.format("onStartCommand - begin \nstartId=%d\nhashCode=%d", startId, hashCode()));

      // A START_STICKY restart can deliver a null intent, so the null check comes first. A stop
      // request still goes through onDestroy and DestroyWorker. START_NOT_STICKY keeps the system
      // from restarting the service afterwards.
      if (intent != null && intent.hasExtra("internal_force_stop"))
      {
         stopRequested = intent.getBooleanExtra("internal_force_stop", false);
         stopSelf();
         DebugLog.log("PollEventsService", DebugLog.format("onStartCommand - selfStop \nstartId=%d\nhashCode=%d", startId, hashCode()));
         return START_NOT_STICKY;
      }

      DebugLog.log("PollEventsService", DebugLog.format("onStartCommand - startForeground \nstartId=%d\nhashCode=%d", startId, hashCode()));
      // Refreshes the notification from the currently active account on every ordinary start.
      startForeground(4, UserNotification.getInstance().buildWithCurrentAccount());
      return START_STICKY;
   }

   @Override
   public void onDestroy()
   {
      super.onDestroy();
      DebugLog.log("PollEventsService", DebugLog.format("onDestroy hashCode=%d", hashCode()));
      new DestroyWorker();
   }

   public boolean isReady()
   {
      return ready;
   }

   public void update()
   {
      updater.update();
   }

   /**
    * Runs inside DestroyWorker while LOCK is held. The 5 s sleep therefore also holds back a new
    * instance's CreateWorker for that long.
    */
   private void delayStartup()
   {
      AppUtils.onServiceStopping();
      sleep(5000);
      app.startupDelayed = true;
   }

   /**
    * An interruption is logged and swallowed, so the pause may end early and the caller carries on
    * anyway.
    */
   private void sleep(long millis)
   {
      try
      {
         Thread.sleep(millis);
      }
      catch (InterruptedException e)
      {
         AppUtils.logError("PollEventsService", e);
      }
   }

   public static boolean hasInstance()
   {
      return sInstance != null;
   }

   public static boolean isRunning()
   {
      return hasInstance() && sInstance.isReady();
   }

   public static PollEventsService getInstance()
   {
      return sInstance;
   }

   @Override
   public IBinder onBind(Intent intent)
   {
      return null;
   }

   /**
    * Each teardown runs on its own thread, started from the constructor.
    */
   class DestroyWorker implements Runnable
   {
      DestroyWorker()
      {
         new Thread(this, "PollEventsService$DestroyWorker").start();
      }

      private void tearDown()
      {
         CallRegistry.getInstance().tearDown();
         InCallPresenter2.getPresenter().tearDown();
      }

      /**
       * Polls created every 300 ms for at most 20 s, which is 20 * 1000 = 20,000 ms. Interruption
       * is treated the same as a timeout.
       */
      private void waitForCreate2() throws CreateTimeoutException
      {
         final int MAX_WAIT_SECONDS = 20;
         final long startTime = System.currentTimeMillis();

         while (!created)
         {
            if (System.currentTimeMillis() - startTime > MAX_WAIT_SECONDS * 1000)
            {
               throw new CreateTimeoutException();
            }

            try
            {
               Thread.sleep(300);
            }
            catch (InterruptedException e)
            {
               throw new CreateTimeoutException();
            }
         }

         DebugLog.log("PollEventsService", "DestroyWorker#waitForCreate() finished");
      }

      @Override
      public void run()
      {
         if (!created)
         {
            try
            {
               // On timeout the worker returns without taking LOCK. None of the teardown below
               // runs for this instance.
               waitForCreate2();
            }
            catch (CreateTimeoutException e)
            {
               DebugLog.log("PollEventsService", "run - DestroyWorker, CreateTimeoutException thrown");
               return;
            }
         }

         synchronized (LOCK)
         {
            DebugLog.log("PollEventsService", "DestroyWorker");

            // A newer instance has already published itself. Only this instance's own event loop
            // is stopped, and shared state (sInstance, engine, presenter) is left to the newer
            // instance.
            if (PollEventsService.sInstance != PollEventsService.this)
            {
               if (eventLoop != null)
               {
                  eventLoop.stop();
               }

               eventLoop = null;
               ready = false;
               return;
            }

            if (new FeatureFlags().isEnabled())
            {
               app.onServiceStopped();
            }

            PendingTasks.getInstance().clear();

            if (stopRequested)
            {
               sleep(1000);
            }

            final QuitValnorelStopService apps = QuitValnorelStopService.getInstance();

            // When no quit is in progress and no explicit stop was asked for, the stop is treated
            // as unexpected. startupDelayed is then set after a 5 s wait.
            if (!apps.isStarted() && !stopRequested)
            {
               delayStartup();
            }

            // Cleared before the event loop stops, so hasInstance() turns false before the engine
            // calls below run.
            PollEventsService.sInstance = null;

            if (eventLoop != null)
            {
               eventLoop.stop();
            }

            eventLoop = null;

            try
            {
               // The three engine calls run in this order and share one catch. A failure in an
               // earlier call skips the calls after it, but the rest of the teardown still runs.
               coreEngine.deviceVerify();
               coreEngine.duplicateSession();
               coreEngine.clearState();
            }
            catch (CoreException e)
            {
               AppUtils.logError("PollEventsService", e);
            }

            apps.setStarted(false);
            DebugLog.log("PollEventsService", "stopForeground");
            stopForeground(true);
            tearDown();
            TaskExecutor.finish();
            ready = false;
            final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
            // Local broadcast that tells in-process listeners that teardown has finished. It
            // mirrors SERVICE_STARTED from CreateWorker.
            localBroadcastManager.sendBroadcast(new Intent("PollEventsService.SERVICE_STOPPED"));
            SettingsNavigator.disableWuFeature();
            DebugLog.log("PollEventsService", "run - DestroyWorker finished");
         }
      }
   }

   class CreateTimeoutException extends Exception
   {
      private CreateTimeoutException() {}
   }

   /**
    * Runs setup on its own thread under LOCK. A DestroyWorker from an older instance therefore
    * finishes before this one starts, or starts only after it completes.
    */
   class CreateWorker implements Runnable
   {
      CreateWorker()
      {
         new Thread(this, "PollEventsService$CreateWorker").start();
      }

      @Override
      public void run()
      {
         synchronized (LOCK)
         {
            DebugLog.log("PollEventsService", "CreateWorker");
            sInstance = PollEventsService.this;
            app.setServiceRunning(true);

            try
            {
               // A failed registration is logged, and startup goes on without it.
               coreEngine.register(HandlerRegistry.getInstance());
            }
            catch (Exception e)
            {
               AppUtils.logError("PollEventsService", e);
            }

            if (!new FeatureToggle().isEnabled())
            {
               app.getFeatureController().setEnabled(false);
               PushPreferences.setPushEnabled(false);
            }

            // The engine loop starts before ready is set and before the registration manager
            // starts, so registration runs against a live loop.
            eventLoop = new EventLoop(coreEngine);
            eventLoop.start();

            if (new FeatureFlags().isEnabled() && !new FeatureFlags().isActive()) {
               app.onServiceStarted();
            }

            // ready becomes true before the presenter and observers are set up. isRunning() can
            // report true while those later steps are still running.
            ready = true;
            app.registrationManager.setStarted(false);
            app.registrationManager.start();

            final Context context = getApplicationContext();
            final ContactCache contactCache = ContactCache.getInstance(context);
            InCallPresenter2.getPresenter().setUp(getApplicationContext(), globalSettings, AudioModeProvider.getInstance(), new CallNotificationManager(context, contactCache), contactCache, updater, new AudioQualityMonitor(context));
            app.observerManager.register();

            final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
            localBroadcastManager.sendBroadcast(new Intent("PollEventsService.SERVICE_STARTED"));
            ValnorelApp.getInstance().getFeatureController().getSettings().apply();
            // Set last, so DestroyWorker's wait covers the whole setup.
            created = true;
         }
      }
   }
}

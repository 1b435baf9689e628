package com.valnorel.android.phone;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import valnorel.AppUtils;
import valnorel.ConfigProvider;
import valnorel.ContactCache;
import valnorel.CallNotificationManager;
import valnorel.CoreEngine;
import valnorel.CoreException;
import valnorel.DebugLog;
import valnorel.DeviceHelper;
import valnorel.EngineCallbacks;
import valnorel.EventLoop;
import valnorel.FeatureCheck;
import valnorel.FeatureFlags;
import valnorel.FeatureState;
import valnorel.GlobalSettings;
import valnorel.PendingTasks;
import valnorel.ServiceCallback;
import valnorel.ServiceRegistry;
import valnorel.ServiceSession;
import valnorel.StartupState;
import valnorel.Updater;
import valnorel.WuFeature;

public class PollEventsService extends Service
{
   private static volatile PollEventsService sInstance = null;
   private static final Object LOCK = new Object();
   private final ValnorelApp app = ValnorelApp.getInstance();
   private final CoreEngine coreEngine = CoreEngine.getInstance();
   private EventLoop eventLoop;
   private GlobalSettings globalSettings = GlobalSettings.getInstance();
   private Updater updater;
   private boolean stopRequested = false;
   private volatile boolean ready = false;
   private volatile boolean created = false;

   @Override
   public void onCreate()
   {
      super.onCreate();
      DebugLog.log("PollEventsService", DebugLog.format("onCreate hashCode=%d", hashCode()));
      startForeground(4, UserNotification.getInstance().buildNotification());
      final ServiceCallback sons = new ServiceCallback(this);
      updater = new Updater(getApplicationContext(), ConfigProvider.getInstance(), sons);
      new CreateWorker();
   }

   @Override
   public int onStartCommand(Intent intent, int flags, int startId)
   {
      DebugLog.log("PollEventsService", DebugLog.format("onStartCommand - begin \nstartId=%d\nhashCode=%d", startId, hashCode()));

      if (intent != null && intent.hasExtra("internal_force_stop"))
      {
         stopRequested = intent.getBooleanExtra("internal_force_stop", false);
         stopSelf();
         DebugLog.log("PollEventsService", DebugLog.format("onStartCommand - selfStop \nstartId=%d\nhashCode=%d", startId, hashCode()));
         return START_NOT_STICKY;
      }

      DebugLog.log("PollEventsService", DebugLog.format("onStartCommand - startForeground \nstartId=%d\nhashCode=%d", startId, hashCode()));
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

   private void delayStartup()
   {
      AppUtils.onServiceStopping();
      sleep(5000);
      app.startupDelayed = true;
   }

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

   class DestroyWorker implements Runnable
   {
      DestroyWorker()
      {
         new Thread(this, "PollEventsService$DestroyWorker").start();
      }

      private void tearDown()
      {
         GlobalSettings.getInstance().tearDown();
         ServiceRegistry.getInstance().tearDown();
      }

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

            if (FeatureFlags.isFeatureEnabled())
            {
               app.onServiceStopped();
            }

            PendingTasks.getInstance().clear();

            if (stopRequested)
            {
               sleep(1000);
            }

            final StartupState apps = StartupState.getInstance();

            if (!apps.isStarted() && !stopRequested)
            {
               delayStartup();
            }

            PollEventsService.sInstance = null;

            if (eventLoop != null)
            {
               eventLoop.stop();
            }

            eventLoop = null;

            try
            {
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
            ServiceSession.finish();
            ready = false;
            final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
            localBroadcastManager.sendBroadcast(new Intent("PollEventsService.SERVICE_STOPPED"));
            WuFeature.disableWuFeature();
            DebugLog.log("PollEventsService", "run - DestroyWorker finished");
         }
      }
   }

   class CreateTimeoutException extends Exception
   {
      private CreateTimeoutException() {}
   }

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
               coreEngine.register(EngineCallbacks.getInstance());
            }
            catch (Exception e)
            {
               AppUtils.logError("PollEventsService", e);
            }

            if (!new FeatureCheck().isEnabled())
            {
               app.getFeatureController().setEnabled(false);
               FeatureState.setEnabled(false);
            }

            eventLoop = new EventLoop(coreEngine);
            eventLoop.start();

            if (FeatureFlags.isFeatureEnabled() && !FeatureFlags.isFeatureActive()) {
               app.onServiceStarted();
            }

            ready = true;
            app.registrationManager.setActive(false);
            app.registrationManager.start();

            final Context context = getApplicationContext();
            final ContactCache contactCache = ContactCache.getInstance(context);
            ServiceRegistry.getInstance().setUp(getApplicationContext(), globalSettings, ConfigProvider.getInstance(), new CallNotificationManager(context, contactCache), contactCache, updater, new DeviceHelper(context));
            app.observerManager.initialize();

            final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
            localBroadcastManager.sendBroadcast(new Intent("PollEventsService.SERVICE_STARTED"));
            ValnorelApp.getInstance().getFeatureController().getSettings().apply();
            created = true;
         }
      }
   }
}

/*
 * Starts a wifi scan and reposts itself on the owner's handler every 30 seconds until removed. A
 * SecurityException skips the repost, which ends the cycle.
 */
package valnorel;

class WifiScanRunnable implements Runnable {
  final NetworkConnectionManager owner;

  WifiScanRunnable(NetworkConnectionManager owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    try {
      owner.wifiManager.startScan();
      owner.handler.postDelayed(this, 30000L);
    }
    catch (SecurityException e) {
      DebugLog.log("NetworkConnection",
          "SecurityException when start WiFi scanner e="+e);
    }
  }
}

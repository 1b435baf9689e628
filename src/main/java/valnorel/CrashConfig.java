/*
 * Plain mutable settings holder for crash handling; every field starts with the default below and
 * can be overwritten directly.
 */
package valnorel;

public class CrashConfig {
  public int bufferSize = 8000;
  public int bufferCount = 20;
  public int eventLimit = 800;
  public int sampleLimit = 300;
  public int retryCount = 13;
  public int readBufferSize = 512;
  public int maxCrumbs = 256;
  public int stopCrumb = -16;
  public int startCrumb = -16;
  public int cutOffLog = 999;
  public int minLevel = 0;
  public int priority = 7;

  public boolean enabled = false;

  /**
   * Integer division truncates; with the defaults 8000 * 20 / 1000 gives 160.
   */
  public int getBufferLimit() {
    return bufferSize * bufferCount / 1000;
  }
}

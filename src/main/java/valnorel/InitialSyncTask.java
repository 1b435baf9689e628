/*
 * Startup step that posts state 2 when config flag 1606 is on and the account cache is empty;
 * otherwise it marks itself done and posts 100.
 */
package valnorel;

public class InitialSyncTask extends StartupTask {
    protected InitialSyncTask() {
        super(null, null);
    }

    @Override
    public void execute() {
        if (ConfigProvider.getConfigStore().getBoolean(1606) && AccountCache.getInstance().size() == 0) {
            stateLiveData.setValue(2);
        } else {
            markDone();
            stateLiveData.setValue(100);
        }
    }

    @Override
    public void restore() {
        stateLiveData.setValue(2);
    }
}

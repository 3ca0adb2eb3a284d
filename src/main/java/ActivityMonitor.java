/**
 * Endless background thread that samples whether Theme.currentScreen is busy and tunes its own
 * polling delay. The delay is 100 ms while busy, and 500 ms when no screen is set or after more
 * than ten idle samples in a row. Any exception is swallowed and polling continues.
 */
public class ActivityMonitor extends Thread
{
    public void run() {
        int idleCount = 0;
        long delay = 100L;
        // polls quickly while the current screen is busy, slows down after a while of idling
        while (true) {
            try {
                sleep(delay);
                final Screen currentScreen;
                if ((currentScreen = Theme.currentScreen) != null) {
                    if (currentScreen.isBusy()) {
                        delay = 100L;
                        idleCount = 0;
                    }
                    else if (++idleCount > 10) {
                        delay = 500L;
                        idleCount = 0;
                    }
                }
                else {
                    delay = 500L;
                }
            }
            catch (InterruptedException ex) {
                continue;
            }
            catch (Exception ex2) {
                continue;
            }
        }
    }
}

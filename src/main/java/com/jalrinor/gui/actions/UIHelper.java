package com.jalrinor.gui.actions;

import android.os.Process;

public class UIHelper {

    /**
     * Ends the app's process: through System.exit when killSafely is set (the runtime shuts down
     * in order), else at once by killing the process.
     */
    public static void killApp(boolean killSafely) {
        if (killSafely) {
            System.exit(0);
        } else {
            Process.killProcess(Process.myPid());
        }
    }
}

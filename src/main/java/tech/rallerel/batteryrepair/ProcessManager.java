/*
 * Lists running processes through the ActivityManager of MainActivity.fixPinContext and wraps each
 * process name in a Process. Process later looks that name up as a package through the
 * PackageManager of whatever context it is given.
 */
package tech.rallerel.batteryrepair;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class ProcessManager {

    // One Process for each running app process
    public static List<Process> getRunningApps() {
        ActivityManager activityManager =
                (ActivityManager) MainActivity.fixPinContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<Process> processes = new ArrayList<Process>();
        for (ActivityManager.RunningAppProcessInfo info : activityManager.getRunningAppProcesses()) {
            // Names are kept in order, with any duplicates. A name that is not an installed
            // package makes getApplicationInfo throw NameNotFoundException.
            processes.add(new Process(info.processName));
        }
        return processes;
    }

    public static class Process {
        private final String name;

        Process(String name) {
            this.name = name;
        }

        public ApplicationInfo getApplicationInfo(Context context, int flags)
                throws PackageManager.NameNotFoundException {
            return context.getPackageManager().getApplicationInfo(name, flags);
        }
    }
}

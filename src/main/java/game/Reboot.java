/*
 * Schedules a relaunch of the app's launch activity after a delay, then kills the current process.
 */
package game;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class Reboot {
    public static void reboot(Context mContext, long Delayed) {
        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        intent.putExtra("REBOOT", "reboot");
        // The mutability flag is required on recent Android versions.
        PendingIntent restartIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager mgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // Delayed 毫秒后重启应用
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + Delayed, restartIntent);
        // 干掉当前的程序
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}

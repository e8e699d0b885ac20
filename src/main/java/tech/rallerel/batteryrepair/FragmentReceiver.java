package tech.rallerel.batteryrepair;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Shows GraphView's scan or fix progress on the battery repair page.
public class FragmentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra shows 0%; MainActivity.tv and pb must be set before a broadcast arrives.
        int percent = intent.getIntExtra("percent", 0);
        MainActivity.tv.setText(percent + "%");
        MainActivity.pb.setProgress(percent);
    }
}

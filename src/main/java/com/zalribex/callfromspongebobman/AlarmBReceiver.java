/*
 * Receives the alarm broadcast that MainActivity schedules and brings up the ringing screen,
 * RingActivity.
 */
package com.zalribex.callfromspongebobman;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmBReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent myIntent = new Intent(context, RingActivity.class);
        // Starting an activity from a receiver's context needs a new task.
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(myIntent);
    }
}

/*
 * Acts only on JPush's message-received action. It copies the message and extras strings into a
 * new intent under MainActivity's action and keys, then sends it through the in-app broadcast
 * wrapper, so only receivers inside this process see it. Every other action is ignored.
 */
package com.ixleria.tripuser.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixleria.tripuser.MainActivity;

import cn.jpush.android.api.JPushInterface;

/**
 * Receives JPush's custom messages and hands them to the main screen.
 */
public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Intent msgIntent = new Intent(MainActivity.MESSAGE_RECEIVED_ACTION);
            msgIntent.putExtra(MainActivity.KEY_MESSAGE, intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
            msgIntent.putExtra(MainActivity.KEY_EXTRAS, intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
            LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
        }
    }
}

package com.app.scc.utility;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.app.scc.MainFragmentActivity;

import java.util.ArrayList;

/**
 * Holds screen switches that arrive while the fragment is paused and replays them on resume, so
 * no fragment transaction runs after onSaveInstanceState. msg.obj names the screen to open.
 */
public class MyFragmentPauseHandler extends Handler {

    private final ArrayList<Message> queue = new ArrayList<>();
    private Activity activity;
    private boolean paused = true;

    public MyFragmentPauseHandler() {
        super(Looper.getMainLooper());
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void resume() {
        paused = false;
        while (!queue.isEmpty()) {
            sendMessage(queue.remove(0));
        }
    }

    public void pause() {
        paused = true;
    }

    @Override
    public void handleMessage(Message msg) {
        if (paused) {
            queue.add(Message.obtain(msg));
            return;
        }
        if (!(activity instanceof MainFragmentActivity)) {
            return;
        }
        if ("ManageAppointmentFragment".equals(msg.obj)) {
            ((MainFragmentActivity) activity).switchToManageAppointment();
        } else if ("ChangePasswordFragment".equals(msg.obj)) {
            ((MainFragmentActivity) activity).switchToChangePassword();
        }
    }
}

/*
 * Runs one poll of the coin task, skipping it if the last poll was under two seconds ago. For
 * stages 1 to 3, it reports the stage and, on code 0, shows the result dialog and lowers the stage
 * by one. At stage 0 or below, it shows the dialog with zero values.
 */
package com.pelvilor.platform;

import android.util.Log;

import java.util.Date;

import org.json.JSONObject;

class TaskTimerThread extends Thread {
    final GameActivity activity;

    TaskTimerThread(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        long nowTime = new Date().getTime();
        // 两次提交间隔小于2s 直接跳过
        if (nowTime - this.activity.lastPollTime < 2000) {
            return;
        }
        this.activity.lastPollTime = nowTime;
        // Stages above 3 match neither branch and do nothing. Example: stage 2 with code 0 posts
        // num=2, shows the dialog for stage 2, then sets the stage to 1.
        if (this.activity.taskStage > 0 && this.activity.taskStage <= 3) {
            try {
                JSONObject task = PlatformApi.stopKyCoinTask(this.activity.taskStage);
                Log.v("TaskTimerBar",task.toString(4));
                int code = task.optInt("code", -1);
                // A non-zero code, or an exception such as a missing data object, leaves the stage
                // unchanged.
                if (code == 0) {
                    JSONObject data = task.optJSONObject("data");
                    int add = data.optInt("add");
                    int finalCoin = data.optInt("final");
                    int multiple = data.optInt("multiple");
                    this.activity.showTaskDialog(add, finalCoin, multiple, this.activity.taskStage);
                    this.activity.taskStage--;
                    this.activity.updateGoldCoinViews();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (this.activity.taskStage <= 0) {
            this.activity.showTaskDialog(0, 0, 0, this.activity.taskStage);
        }
    }
}

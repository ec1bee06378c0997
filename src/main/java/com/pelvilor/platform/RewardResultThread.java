/*
 * Finishes a reward-video task on a worker thread after the video succeeded. The result is written
 * into the JSON object from onActivityResult and handed to RewardResultReplier.
 */
package com.pelvilor.platform;

import com.pelvilor.utils.http.HttpResponse;

import org.json.JSONObject;

class RewardResultThread extends Thread {
    final MainPlatformActivity activity;
    final JSONObject params;

    RewardResultThread(MainPlatformActivity activity, JSONObject params) {
        this.activity = activity;
        this.params = params;
    }

    @Override
    public void run() {
        try {
            // Status stays -999 if finishVideo throws; 200 gives 0 plus any parsed body, and other
            // codes are copied as the status.
            params.put("status", -999);
            HttpResponse response = TaskApi.finishVideo(activity.rewardTaskId, activity.rewardStat, activity.rewardCustom);
            if (response.code == 200) {
                params.put("status", 0);
                String body = response.body;
                if (!body.equals("")) {
                    params.put("data", new JSONObject(body));
                }
            } else {
                params.put("status", response.code);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        activity.main_activity_handler.post(new RewardResultReplier(this));

        // The reward fields are reset after the reply is posted; the reply itself reads only
        // params.
        activity.rewardTaskId = "";
        activity.rewardStat = "";
        activity.rewardCustom = null;
    }
}

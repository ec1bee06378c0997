/*
 * Posted by RewardResultThread to answer the stored reward-video callback on the main thread once,
 * then clear it.
 */
package com.pelvilor.platform;

class RewardResultReplier implements Runnable {
    final RewardResultThread thread;
    RewardResultReplier(RewardResultThread thread) {
        this.thread = thread;
    }
    @Override
    public void run() {
        if(thread.activity.rewardCallback != null) {
            thread.activity.rewardCallback.respond(thread.params.toString());
            thread.activity.rewardCallback = null;
        }
    }
}

package com.pelvilor.adsdk;

import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * Runs on the handler's thread. It fills the hidden grid with the next items, slides it in, slides
 * the visible grid out and flips visibleGrid.
 */
class GridSwapTask implements Runnable {
    final GridRotateTask rotateTask;

    GridSwapTask(GridRotateTask rotateTask) {
        this.rotateTask = rotateTask;
    }

    @Override
    public void run() {
        TranslateAnimation slideFront;
        TranslateAnimation moveOutFront;
        AnimationSet inSet = new AnimationSet(true);
        AnimationSet outSet = new AnimationSet(true);


        // top and bottom banners slide sideways, side banners slide vertically
        if (rotateTask.gravity == 1 || rotateTask.gravity == 3) {
            // Distances come from gridFront's current size, which gridBack shares. Before layout
            // the size is 0 and nothing visibly moves.
            slideFront = new TranslateAnimation(rotateTask.owner.gridFront.getWidth(), 0f, 0f, 0f);
            moveOutFront = new TranslateAnimation(0f, 0 - rotateTask.owner.gridFront.getWidth(), 0f, 0f);
        } else {
            slideFront = new TranslateAnimation(0f, 0f, rotateTask.owner.gridFront.getHeight(), 0f);
            moveOutFront = new TranslateAnimation(0f, 0f, 0f, 0 - rotateTask.owner.gridFront.getHeight());
        }
        slideFront.setDuration(500);
        slideFront.setFillAfter(true);
        inSet.addAnimation(slideFront);

        moveOutFront.setDuration(500);
        moveOutFront.setFillAfter(true);
        outSet.addAnimation(moveOutFront);

        // The grid to refill is the hidden one. Refilling before the animations start means it
        // enters already showing its new items.
        if (rotateTask.owner.visibleGrid == 1) {
            rotateTask.owner.refreshGrid(rotateTask.owner.gridBack);
            rotateTask.owner.gridFront.startAnimation(moveOutFront);
            rotateTask.owner.gridBack.startAnimation(slideFront);
            // The listener is set after start but still in time, because the animation cannot end
            // before this run returns on the same thread.
            moveOutFront.setAnimationListener(new ClearFirstGridListener(this));
            rotateTask.owner.visibleGrid = 2;
        } else {
            rotateTask.owner.refreshGrid(rotateTask.owner.gridFront);
            rotateTask.owner.gridFront.startAnimation(slideFront);
            rotateTask.owner.gridBack.startAnimation(moveOutFront);
            moveOutFront.setAnimationListener(new ClearSecondGridListener(this));
            rotateTask.owner.visibleGrid = 1;
        }

    }

}

package com.pelvilor.adsdk;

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
        TranslateAnimation slideIn;
        TranslateAnimation slideOut;


        // top and bottom banners slide sideways, side banners slide vertically
        if (rotateTask.gravity == 1 || rotateTask.gravity == 3) {
            // Distances come from gridFront's current size, which gridBack shares. Before layout
            // the size is 0 and nothing visibly moves.
            slideIn = new TranslateAnimation(rotateTask.owner.gridFront.getWidth(), 0f, 0f, 0f);
            slideOut = new TranslateAnimation(0f, 0 - rotateTask.owner.gridFront.getWidth(), 0f, 0f);
        } else {
            slideIn = new TranslateAnimation(0f, 0f, rotateTask.owner.gridFront.getHeight(), 0f);
            slideOut = new TranslateAnimation(0f, 0f, 0f, 0 - rotateTask.owner.gridFront.getHeight());
        }
        slideIn.setDuration(500);
        slideIn.setFillAfter(true);

        slideOut.setDuration(500);
        slideOut.setFillAfter(true);

        // The grid to refill is the hidden one. Refilling before the animations start means it
        // enters already showing its new items.
        if (rotateTask.owner.visibleGrid == 1) {
            rotateTask.owner.refreshGrid(rotateTask.owner.gridBack);
            rotateTask.owner.gridFront.startAnimation(slideOut);
            rotateTask.owner.gridBack.startAnimation(slideIn);
            // The listener is set after start but still in time, because the animation cannot end
            // before this run returns on the same thread.
            slideOut.setAnimationListener(new ClearFirstGridListener(this));
            rotateTask.owner.visibleGrid = 2;
        } else {
            rotateTask.owner.refreshGrid(rotateTask.owner.gridFront);
            rotateTask.owner.gridFront.startAnimation(slideIn);
            rotateTask.owner.gridBack.startAnimation(slideOut);
            slideOut.setAnimationListener(new ClearSecondGridListener(this));
            rotateTask.owner.visibleGrid = 1;
        }

    }

}

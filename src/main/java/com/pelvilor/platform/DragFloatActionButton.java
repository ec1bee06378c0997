/*
 * A button the user can drag inside its parent, which slides to the nearer left or right edge when
 * released. On ACTION_DOWN it records the raw touch point and the parent size. On ACTION_MOVE it
 * moves the view by each raw-coordinate delta, clamped inside the parent. On ACTION_UP it animates
 * the view to x = 0 or x = parentWidth − width. isDragging and the stored parent size are shared
 * between these steps, so MOVE and UP rely on a preceding DOWN having filled them.
 */
package com.pelvilor.platform;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;

public class DragFloatActionButton extends Button {
    /**
     * isAtEdge reads this flag, so a button resting on an edge counts as "at edge" only when no
     * move is in progress.
     */
    private boolean isDragging;//记录是否正在移动
    /**
     * Raw screen coordinates of the last handled point. Raw values are used because view-relative
     * coordinates shift as the view itself moves.
     */
    private int lastRawX;
    private int lastRawY;
    /**
     * Captured on ACTION_DOWN. The size stays zero until the first DOWN, and ACTION_MOVE ignores
     * the gesture while it is zero.
     */
    private int parentHeight;
    private int parentWidth;

    public DragFloatActionButton(Context context) {
        super(context);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //未拖动且位于左右边界
    private boolean isAtEdge() {
        // The float comparison is exact, so this holds only when x was set to exactly 0 or
        // parentWidth − width, values that the clamping below and the snap animations both
        // produce.
        if (isDragging == false) {
            if (this.getX() == 0 || this.getX() == parentWidth - this.getWidth())
                return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        // Masking with ACTION_MASK strips the pointer index, so pointer-indexed variants of an
        // action still match these cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                this.setPressed(true);
                isDragging = false;//首次点击作为起始点
                //通知父元素不要干扰
                getParent().requestDisallowInterceptTouchEvent(true);
                lastRawX = rawX;
                lastRawY = rawY;// 记录触点坐标
                if (getParent() != null) {
                    ViewGroup view = (ViewGroup) getParent();
                    parentHeight = view.getHeight();//获取父元素的高度
                    parentWidth = view.getWidth();//获取父元素的宽度
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Without a parent size from DOWN the clamp bounds would be meaningless, so the
                // move is dropped.
                if (parentHeight <= 0 || parentWidth == 0) {
                    isDragging = false;
                    break;
                }
                isDragging = true;//正在移动
                //计算手指移动了多少
                int deltaRawX = rawX - lastRawX;
                int deltaRawY = rawY - lastRawY;
                // distance is only tested against zero. For example, deltas (3, 4) give 5 and move
                // the view, while (0, 0) gives 0 and leaves isDragging false.
                int distance = (int) Math.sqrt(deltaRawX * deltaRawX + deltaRawY * deltaRawY);
                if (distance == 0) {
                    isDragging = false;
                } else {
                    // Example: getX 100 and delta 30 give toX 130. With parentWidth 400 and width
                    // 100 the upper bound is 300, so a toX of 350 would clamp to 300.
                    float toX = deltaRawX + this.getX();//计算移动后的位置
                    float toY = deltaRawY + this.getY();
                    if (toX < 0) {//不能移除边界
                        toX = 0;
                    } else if (toX > (parentWidth - this.getWidth())) {
                        toX = (parentWidth - this.getWidth());
                    }
                    if (toY < 0) {
                        toY = 0;
                    } else if ((toY + getHeight()) > parentHeight) {
                        toY = (parentHeight - getHeight());
                    }
                    // 按钮移动
                    this.setX(toX);
                    this.setY(toY);
                    // 记录当前坐标
                    lastRawX = rawX;
                    // The last point advances only after a real move, so the next delta is
                    // measured from where the view was last placed.
                    lastRawY = rawY;
                    Log.i("Log", "isDrag=" + isDragging + "getX=" + getX() + ";getY=" + getY()
                            + ";parentWidth=" + parentWidth);
                }
                break;
            case MotionEvent.ACTION_UP:
                //可根据自己需求是否吸附两边
                if (!isAtEdge()) {
                    this.setPressed(false);
                    // The side depends on the finger's raw x against half the parent width: with
                    // parentWidth 400, releasing at 250 snaps right and releasing at 150 snaps
                    // left. Snapping right moves by the remaining gap, so getX 120 and width 100
                    // give xBy 180, ending at 300.
                    if (rawX >= parentWidth / 2) {
                        //靠右吸附
                        this.animate()
                                .setInterpolator(new DecelerateInterpolator())
                                .setDuration(500)
                                .xBy(parentWidth - this.getWidth() - this.getX())
                                .start();
                    } else {
                        // 靠左吸附
                        ObjectAnimator oa = ObjectAnimator.ofFloat(this, "x", this.getX(), 0);
                        oa.setInterpolator(new DecelerateInterpolator());
                        oa.setDuration(500);
                        oa.start();
                    }
                }
                break;
        }
        // The event is reported unhandled only when the button is at an edge and Button's own
        // handling declines it; otherwise it is consumed. Because && short-circuits,
        // super.onTouchEvent (and with it click handling) runs only when isAtEdge is true. Right
        // after UP the snap animation has only just started, so x is usually not yet at an edge.
        return (isAtEdge() && !super.onTouchEvent(event)) ? false : true;
    }
}

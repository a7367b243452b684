/*
 * Plays a circular reveal over the whole activity window. start() copies the decor view into a
 * bitmap, adds this view over it at full size, and animates a transparent circle that grows from
 * the center until the snapshot is erased and the live UI shows through. RevealUpdateListener sets
 * radius and redraws on each frame, and RevealEndListener removes the view and frees the snapshot
 * when the animation ends. duration is 0 unless setDuration is called before start(), because
 * getAnimator reads it at that point.
 */
package app.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;

import androidx.appcompat.app.AppCompatActivity;

@SuppressLint("ViewConstructor")
public class CircleRevealView extends View {

    //起始半径
    public int startRadius;
    //扩散动画时长
    public long duration;
    //回调接口
    public RevealCallback callback;
    //父布局
    public ViewGroup parentView;
    //中心点XY坐标
    public float centerX, centerY;
    //最大半径
    public int maxRadius;
    //绘图paint
    public Paint paint;
    //Activity快照(背景图)
    public Bitmap snapshot;
    //当前扩散半径
    public int radius;
    //标记是否正在扩散
    public boolean started;
    //动画侦听器
    public Animator.AnimatorListener endListener;
    public ValueAnimator.AnimatorUpdateListener updateListener;

    /**
     * centerX and centerY are window-absolute coordinates, as produced by fromView.
     */
    public CircleRevealView(@NonNull Context context, float centerX, float centerY, int startRadius) {
        super(context);
        Activity activity = null;
        // Unwraps contexts until it finds an AppCompatActivity, which the assignment shows is an Activity
        // subtype. Throws if the chain ends without one.
        while (context instanceof ContextWrapper) {
            if (context instanceof AppCompatActivity) {
                activity = (AppCompatActivity) context;
                break;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (activity == null) {
            throw new RuntimeException("Activity not found!");
        }
        parentView = (ViewGroup) activity.getWindow().getDecorView();

        this.centerX = centerX;
        this.centerY = centerY;
        this.startRadius = startRadius;

        paint = new Paint();
        paint.setAntiAlias(true);
        // CLEAR makes the drawn circle erase pixels instead of painting them, which is what opens
        // the hole in the snapshot.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // Splits the decor view into four rectangles at the point (centerX+startRadius,
        // centerY+startRadius), and the longest diagonal becomes maxRadius. For example, on a
        // 1080×1920 window with center (540,960) and startRadius 0, each rectangle is 540×960, so
        // maxRadius is sqrt(540²+960²), about 1101. The bounds are read now, so the decor view
        // should already be laid out.
        RectF leftTopRect = new RectF(0, 0, centerX + this.startRadius, centerY + this.startRadius);
        RectF rightTopRect = new RectF(leftTopRect.right, 0, parentView.getRight(), leftTopRect.bottom);
        RectF leftBottomRect = new RectF(0, leftTopRect.bottom, leftTopRect.right, parentView.getBottom());
        RectF rightBottomRect = new RectF(leftBottomRect.right, leftTopRect.bottom, parentView.getRight(), leftBottomRect.bottom);

        double leftTopLen = Math.sqrt(Math.pow(leftTopRect.width(), 2) + Math.pow(leftTopRect.height(), 2));
        double rightTopLen = Math.sqrt(Math.pow(rightTopRect.width(), 2) + Math.pow(rightTopRect.height(), 2));
        double leftBottomLen = Math.sqrt(Math.pow(leftBottomRect.width(), 2) + Math.pow(leftBottomRect.height(), 2));
        double rightBottomLen = Math.sqrt(Math.pow(rightBottomRect.width(), 2) + Math.pow(rightBottomRect.height(), 2));
        maxRadius = (int) Math.max(Math.max(leftTopLen, rightTopLen), Math.max(leftBottomLen, rightBottomLen));

        // Both listeners keep a reference back to this view and are created once, then attached to
        // each new animator.
        endListener = new RevealEndListener(this);
        updateListener = new RevealUpdateListener(this);
    }

    /**
     * 开始一次扩散动画(清除一次扩散区域)
     */
    public void start() {
        // Extra calls during a running reveal are ignored; RevealEndListener sets started back to
        // false.
        if (started)
            return;
        started = true;
        // Frees any snapshot left from an earlier run before it is replaced.
        if (snapshot != null && !snapshot.isRecycled()) {
            snapshot.recycle();
        }
        parentView.setDrawingCacheEnabled(true);
        snapshot = parentView.getDrawingCache();
        // Copies the cache bitmap before the cache is turned off, so the snapshot does not depend
        // on the cache's own bitmap.
        snapshot = Bitmap.createBitmap(snapshot);
        parentView.setDrawingCacheEnabled(false);

        // -1 is MATCH_PARENT for both sides, so the overlay covers the whole decor view.
        setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        parentView.addView(this);
        getAnimator().start();
    }

    /**
     * 设置扩散动画时长
     */
    public CircleRevealView setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Drawing into an offscreen layer limits CLEAR to the snapshot pixels in that layer, so
        // restoring it composites a see-through hole instead of punching through the window.
        int checkpoint = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawBitmap(snapshot, 0, 0, null);
        canvas.drawCircle(centerX, centerY, radius, paint);
        canvas.restoreToCount(checkpoint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch so the UI under the overlay cannot be used while it is shown.
        return true;
    }

    /**
     * 用view绝对Y轴坐标
     */
    public static float absoluteY(View view) {
        // Adds getY of the view and of each View ancestor, recursing until the parent is not a
        // View. For example, y 100 inside a parent at y 200 gives 300. getY includes translation.
        float x = view.getY();
        ViewParent parent = view.getParent();
        if (parent != null && (parent instanceof View)) {
            x += absoluteY((View) parent);
        }
        return x;
    }

    /**
     * 用view绝对X轴坐标
     */
    public static float absoluteX(View view) {
        float x = view.getX();
        ViewParent parent = view.getParent();
        if (parent != null && (parent instanceof View)) {
            x += absoluteX((View) parent);
        }
        return x;
    }

    /**
     * 以指定view为扩散中心点创建一个扩散动画
     * @param view 指定一个view
     */
    public static CircleRevealView fromView(View view) {
        Context context = view.getContext();
        int viewHalfWidth = view.getWidth() / 2;                    //取view一半的宽
        int viewHalfHeight = view.getHeight() / 2;                  //取view一半的高
        float viewCenterX = absoluteX(view) + viewHalfWidth;        //取view中点的绝对X坐标
        float viewCenterY = absoluteY(view) + viewHalfHeight;       //取view中点的绝对Y坐标
        // The circle starts at half the larger side, so a 200×80 view starts at radius 100.
        int startRadius = Math.max(viewHalfWidth, viewHalfHeight);
        return new CircleRevealView(context, viewCenterX, viewCenterY, startRadius);
    }

    private ValueAnimator getAnimator() {
        // The animator runs from 0 to maxRadius, and the update listener adds startRadius, so the
        // final radius is maxRadius plus startRadius.
        ValueAnimator animator = ValueAnimator.ofFloat(0, maxRadius).setDuration(duration);
        animator.addUpdateListener(updateListener);
        animator.addListener(endListener);
        return animator;
    }

    public interface RevealCallback {
    }
}

package valnorel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * A drag widget: the user grabs the handle in the middle and drags it onto one of the targets set
 * around it on a ring. Targets come from an array resource of drawables, where item i sits at
 * i * 360 / count degrees counter-clockwise from the right (so with four items: right, up, left,
 * down); a null item leaves that place empty.
 */
public class GlowPadView extends View {

    /**
     * Reports the handle's grab and release, and the target it was released on.
     */
    public interface GlowPadTriggerListener {
        void onGrabbed(View v, int handle);

        void onReleased(View v, int handle);

        void onTrigger(View v, int target);

        void onGrabbedStateChange(View v, int handle);

        void onFinishFinalAnimation();
    }

    /** A release beyond this share of the ring radius can hit a target. */
    private static final float SNAP_FACTOR = 0.7f;
    private static final long RESET_DURATION = 200L;
    private static final long PING_DURATION = 600L;

    private GlowPadTriggerListener onTriggerListener;
    private int targetResourceId;
    private int[] targetDrawableIds = new int[0];
    private Drawable[] targetDrawables = new Drawable[0];
    private String[] targetDescriptions = new String[0];
    private String[] directionDescriptions = new String[0];
    private Drawable handleDrawable;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private boolean grabbed;
    private int activeTarget = -1;
    private float handleX;
    private float handleY;
    private float pingScale = 1f;

    public GlowPadView(Context context) {
        this(context, null);
    }

    public GlowPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setAlpha(96);
        ringPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnTriggerListener(GlowPadTriggerListener listener) {
        this.onTriggerListener = listener;
    }

    /**
     * Loads the target drawables of the array. A null item gives resource id 0.
     */
    public void setTargetResources(int resourceId) {
        targetResourceId = resourceId;
        TypedArray array = getContext().getResources().obtainTypedArray(resourceId);
        int count = array.length();
        targetDrawableIds = new int[count];
        targetDrawables = new Drawable[count];
        for (int i = 0; i < count; i++) {
            int id = array.getResourceId(i, 0);
            targetDrawableIds[i] = id;
            targetDrawables[i] = id == 0 ? null : ContextCompat.getDrawable(getContext(), id);
        }
        array.recycle();
        invalidate();
    }

    public int getTargetResourceId() {
        return targetResourceId;
    }

    /**
     * The drawable resource id of the target at the index, or 0 for an empty place.
     */
    public int getResourceIdForTarget(int index) {
        return index >= 0 && index < targetDrawableIds.length ? targetDrawableIds[index] : 0;
    }

    public void setTargetDescriptionsResourceId(int resourceId) {
        targetDescriptions = loadDescriptions(resourceId);
    }

    public void setDirectionDescriptionsResourceId(int resourceId) {
        directionDescriptions = loadDescriptions(resourceId);
    }

    public void setHandleDrawable(int resourceId) {
        handleDrawable = ContextCompat.getDrawable(getContext(), resourceId);
        invalidate();
    }

    /**
     * Puts the handle back in the middle and hides the targets.
     */
    public void resetTargets(boolean animate) {
        grabbed = false;
        activeTarget = -1;
        if (animate) {
            animateHandleHome();
        } else {
            handleX = getWidth() / 2f;
            handleY = getHeight() / 2f;
            invalidate();
        }
        updateContentDescription();
    }

    /**
     * Pulses the handle once to draw attention to it.
     */
    public void ping() {
        if (grabbed) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 1.25f, 1f);
        animator.setDuration(PING_DURATION);
        animator.addUpdateListener(animation -> {
            pingScale = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!grabbed) {
            handleX = w / 2f;
            handleY = h / 2f;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!isOnHandle(event.getX(), event.getY())) {
                    return false;
                }
                grabbed = true;
                moveHandle(event.getX(), event.getY());
                if (onTriggerListener != null) {
                    onTriggerListener.onGrabbed(this, 0);
                    onTriggerListener.onGrabbedStateChange(this, 1);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (grabbed) {
                    moveHandle(event.getX(), event.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (grabbed) {
                    release(event.getActionMasked() == MotionEvent.ACTION_UP);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void release(boolean canTrigger) {
        int target = canTrigger ? activeTarget : -1;
        grabbed = false;
        activeTarget = -1;
        if (onTriggerListener != null) {
            if (target != -1) {
                onTriggerListener.onTrigger(this, target);
            }
            onTriggerListener.onGrabbedStateChange(this, 0);
            onTriggerListener.onReleased(this, 0);
        }
        animateHandleHome();
    }

    /**
     * The handle follows the finger within the ring. Near the ring, the target closest in angle
     * becomes active.
     */
    private void moveHandle(float x, float y) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float radius = getRingRadius();
        float dx = x - centerX;
        float dy = y - centerY;
        float distance = (float) Math.hypot(dx, dy);
        if (distance > radius && distance > 0) {
            dx = dx * radius / distance;
            dy = dy * radius / distance;
            distance = radius;
        }
        handleX = centerX + dx;
        handleY = centerY + dy;

        activeTarget = -1;
        int count = targetDrawables.length;
        if (count > 0 && distance >= radius * SNAP_FACTOR) {
            double angle = Math.toDegrees(Math.atan2(-dy, dx));
            if (angle < 0) {
                angle += 360;
            }
            int index = (int) Math.round(angle * count / 360.0) % count;
            if (targetDrawables[index] != null) {
                activeTarget = index;
            }
        }
        invalidate();
    }

    private void animateHandleHome() {
        final float startX = handleX;
        final float startY = handleY;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(RESET_DURATION);
        animator.addUpdateListener(animation -> {
            float fraction = animation.getAnimatedFraction();
            handleX = startX + (getWidth() / 2f - startX) * fraction;
            handleY = startY + (getHeight() / 2f - startY) * fraction;
            invalidate();
            if (fraction >= 1f && onTriggerListener != null) {
                onTriggerListener.onFinishFinalAnimation();
            }
        });
        animator.start();
    }

    private boolean isOnHandle(float x, float y) {
        return Math.hypot(x - handleX, y - handleY) <= getHandleSize();
    }

    private float getRingRadius() {
        return Math.min(getWidth(), getHeight()) / 2f - getHandleSize();
    }

    private int getHandleSize() {
        if (handleDrawable != null && handleDrawable.getIntrinsicWidth() > 0) {
            return handleDrawable.getIntrinsicWidth() / 2;
        }
        return (int) (32 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        if (grabbed) {
            float radius = getRingRadius();
            canvas.drawCircle(centerX, centerY, radius, ringPaint);
            int count = targetDrawables.length;
            for (int i = 0; i < count; i++) {
                Drawable target = targetDrawables[i];
                if (target == null) {
                    continue;
                }
                double angle = Math.toRadians(i * 360.0 / count);
                float x = centerX + (float) (radius * Math.cos(angle));
                float y = centerY - (float) (radius * Math.sin(angle));
                target.setAlpha(i == activeTarget ? 255 : 160);
                drawCentered(canvas, target, x, y, 1f);
            }
        }
        if (handleDrawable != null) {
            drawCentered(canvas, handleDrawable, handleX, handleY, pingScale);
        }
    }

    private static void drawCentered(Canvas canvas, Drawable drawable, float x, float y, float scale) {
        int halfWidth = (int) (drawable.getIntrinsicWidth() * scale / 2);
        int halfHeight = (int) (drawable.getIntrinsicHeight() * scale / 2);
        drawable.setBounds((int) x - halfWidth, (int) y - halfHeight, (int) x + halfWidth, (int) y + halfHeight);
        drawable.draw(canvas);
    }

    /**
     * Accessibility: the handle describes the targets and the direction to drag for each.
     */
    private void updateContentDescription() {
        StringBuilder description = new StringBuilder();
        for (int i = 0; i < targetDescriptions.length; i++) {
            if (targetDescriptions[i] == null) {
                continue;
            }
            if (description.length() > 0) {
                description.append(", ");
            }
            description.append(targetDescriptions[i]);
            if (i < directionDescriptions.length && directionDescriptions[i] != null) {
                description.append(' ').append(directionDescriptions[i]);
            }
        }
        setContentDescription(description.toString());
    }

    private String[] loadDescriptions(int resourceId) {
        if (resourceId == 0) {
            return new String[0];
        }
        Resources resources = getContext().getResources();
        TypedArray array = resources.obtainTypedArray(resourceId);
        String[] descriptions = new String[array.length()];
        for (int i = 0; i < descriptions.length; i++) {
            int id = array.getResourceId(i, 0);
            descriptions[i] = id == 0 ? null : resources.getString(id);
        }
        array.recycle();
        return descriptions;
    }
}

/*
 * A horizontal ProgressBar that never shows real progress and instead loops an indeterminate sweep
 * built from two animated layers. The constructor reads two colours and a duration from styled
 * attributes, replaces the progress drawable's three layers with flat colour shapes, and starts
 * the animator. Both progress and secondaryProgress are animated from 0 to the max of 1000 over
 * the same duration and repeat forever. The secondary layer decelerates and the primary layer
 * accelerates, so the primary layer chases the secondary one across the bar.
 */
package com.yixia.video.videoeditor.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ProgressBar;

import com.yixia.video.videoeditor.uilibs.R;

public class MaterialProgressBar extends ProgressBar
{
    /**
     * Length of one sweep in milliseconds; it defaults to the platform's medium animation time
     * when the attribute is absent.
     */
    private final int duration;

    public MaterialProgressBar(final Context context, final AttributeSet attrs, final int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaterialProgressBar,
            defStyleAttr,
            0);

        final int backgroundColour;
        final int progressColour;

        try
        {
            // A missing colour attribute yields 0, a fully transparent colour.
            backgroundColour = typedArray.getColor(R.styleable.MaterialProgressBar_backgroundColour, 0);
            progressColour = typedArray.getColor(R.styleable.MaterialProgressBar_progressColour, 0);
            final int defaultDuration = context.getResources().getInteger(android.R.integer.config_mediumAnimTime);
            duration = typedArray.getInteger(R.styleable.MaterialProgressBar_produration, defaultDuration);
        }
        finally
        {
            typedArray.recycle();
        }

        // Starts from the platform horizontal progress drawable so that the three layer ids below
        // exist and applyColors can cast it to LayerDrawable.
        setProgressDrawable(context.getResources().getDrawable(android.R.drawable.progress_horizontal));

        applyColors(backgroundColour, progressColour);

        // Matches the 0 to 1000 range the animators use, so each loop fills the bar completely.
        setMax(1000);
        super.setIndeterminate(false);
        // Cancels any animator that is already running, such as one started through the overridden
        // setIndeterminate before duration was read, so the one started next uses the configured
        // duration.
        if (animator != null)
        {
            animator.cancel();
            animator = null;
        }
        setIndeterminate(true);
    }

    public MaterialProgressBar(final Context context)
    {
        // The -1 default style is passed on to obtainStyledAttributes and the superclass
        // constructor.
        this(context, null, -1);
    }

    public MaterialProgressBar(final Context context, final AttributeSet attrs)
    {
        this(context, attrs, -1);
    }

    private void applyColors(final @ColorInt int backgroundColour, final @ColorInt int progressColour)
    {
        LayerDrawable progressDrawable = (LayerDrawable) getProgressDrawable();

        if (progressDrawable != null)
        {
            // Mutating first keeps these layer changes from affecting other drawables loaded from
            // the same resource.
            progressDrawable.mutate();

            progressDrawable.setDrawableByLayerId(android.R.id.background, createShapeDrawable(backgroundColour));
            // The progress layer is drawn in the background colour and the secondary layer in the
            // progress colour; as the primary layer grows it covers the secondary sweep in the
            // background colour.
            progressDrawable.setDrawableByLayerId(android.R.id.progress, createClipDrawable(backgroundColour));
            progressDrawable.setDrawableByLayerId(android.R.id.secondaryProgress,
                createClipDrawable(progressColour));
        }
    }

    private Drawable createClipDrawable(final @ColorInt int colour)
    {
        ShapeDrawable shapeDrawable = createShapeDrawable(colour);
        // The clip reveals the shape from the start edge in proportion to the layer's level, which
        // the ProgressBar sets from the progress value.
        return new ClipDrawable(shapeDrawable, Gravity.START, ClipDrawable.HORIZONTAL);
    }

    private ShapeDrawable createShapeDrawable(final @ColorInt int colour)
    {
        ShapeDrawable shapeDrawable = new ShapeDrawable();
        setShapeColor(shapeDrawable, colour);
        return shapeDrawable;
    }

    private void setShapeColor(ShapeDrawable shapeDrawable, final @ColorInt int colour)
    {
        final Paint paint = shapeDrawable.getPaint();
        paint.setColor(colour);
    }

    private Animator animator;

    @Override
    public synchronized void setIndeterminate(final boolean indeterminate)
    {

        if (!isAnimatorRunning())
        {
            animator = createAnimator();

            // AnimatorSet.setTarget passes this view on to both child ObjectAnimators.
            animator.setTarget(this);

            animator.start();
        }
    }

    private boolean isAnimatorRunning()
    {
        return animator != null && animator.isStarted();
    }

    private Animator createAnimator()
    {
        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.playTogether(createObjectAnimator("secondaryProgress", new DecelerateInterpolator()),
            createObjectAnimator("progress", new AccelerateInterpolator()));

        // A set-level duration overrides each child's own duration.
        animatorSet.setDuration(duration);

        return animatorSet;
    }

    @NonNull
    private ObjectAnimator createObjectAnimator(final String property, final Interpolator interpolator)
    {
        // Animates the named int property through its setter, such as setProgress, from 0 to 1000.
        ObjectAnimator animator = ObjectAnimator.ofInt(this, property, 0, 1000);

        animator.setInterpolator(interpolator);

        animator.setDuration(duration);

        animator.setRepeatMode(ValueAnimator.RESTART);

        // With infinite repeats the set never ends, so isAnimatorRunning stays true after the
        // first start.
        animator.setRepeatCount(ValueAnimator.INFINITE);

        return animator;
    }
}

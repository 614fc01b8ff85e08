/*
 * Horizontal LinearLayout that keeps at most one CompoundButton checked, even when the buttons sit
 * deep inside its direct children. Its own hierarchy listener attaches one shared check listener
 * to the first CompoundButton found in each direct child, and gives that button a generated id if
 * it has none. When a button is checked, the previously checked button is unchecked while
 * suppressChange is set, so that second callback is ignored. The new id is then recorded and
 * reported. A hierarchy listener set by the caller is wrapped and still receives events.
 */
package com.yixia.videoeditor.user.setting.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.yixia.base.utils.DeviceUtils;

public class NestRadioGroup extends LinearLayout {

    private OnCheckedChangeListener checkedListener;
    /**
     * -1 means no button is checked. Button ids are looked up with findViewById across the whole
     * subtree.
     */
    private int checkedId = -1;
    private ChildChangeListener hierarchyListener;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    /**
     * Set while the group toggles a button itself, so CheckChangeListener ignores the callback
     * that toggle triggers.
     */
    private boolean suppressChange = false;

    public NestRadioGroup(Context context) {
        super(context);
        init();
    }

    public NestRadioGroup(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    /**
     * In the layout editor this returns before any listener is created, so no grouping happens
     * there.
     */
    private void init() {
        if (isInEditMode()) {
            return;
        }
        checkedId = -1;
        setOrientation(HORIZONTAL);
        checkedChangeListener = new CheckChangeListener();
        hierarchyListener = new ChildChangeListener();
        // Calls super directly because the override below only stores a delegate.
        super.setOnHierarchyChangeListener(hierarchyListener);
    }

    @Override public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
        // Our own listener stays on the parent and forwards events to the given one
        hierarchyListener.delegateListener = listener;
    }

    /**
     * checkedId can only be set here by addView, when a child arrives already checked during
     * inflation. The check is applied again without triggering the group listener, and then the
     * listener is notified once.
     */
    @Override protected void onFinishInflate() {
        super.onFinishInflate();

        // Apply the initially checked id to its button
        if (checkedId != -1) {
            suppressChange = true;
            setChildChecked(checkedId, true);
            suppressChange = false;
            setCheckedId(checkedId);
        }
    }

    /**
     * Searches depth-first and returns the first CompoundButton found, or null if there is none.
     * For a child layout holding a TextView and then a RadioButton, it returns the RadioButton.
     * Only one button per direct child takes part in the group.
     */
    private static CompoundButton findCompoundButton(View view) {
        CompoundButton compoundButton = null;

        if (view instanceof CompoundButton) {
            compoundButton = (CompoundButton) view;
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                compoundButton = findCompoundButton(viewGroup.getChildAt(i));
                if (compoundButton != null) {
                    break;
                }
            }
        }

        return compoundButton;
    }

    /**
     * Runs before super.addView, which is what fires onChildViewAdded, so the bookkeeping happens
     * before the listener is attached. A button added already checked takes over, and the
     * previously checked button is unchecked quietly.
     */
    @Override public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Check checked state
        CompoundButton compoundButton = findCompoundButton(child);
        if (compoundButton != null) {
            if (compoundButton.isChecked()) {
                suppressChange = true;
                if (checkedId != -1) {
                    setChildChecked(checkedId, false);
                }
                suppressChange = false;
                setCheckedId(compoundButton.getId());
            }
        }
        super.addView(child, index, params);
    }

    /**
     * Notifies the listener on every call, even when the id has not changed.
     */
    private void setCheckedId(int id) {
        checkedId = id;
        if (checkedListener != null) {
            checkedListener.onCheckedChanged(this, checkedId);
        }
    }

    /**
     * Ids that are not found, or that belong to something other than a CompoundButton, are
     * ignored.
     */
    private void setChildChecked(int id, boolean checked) {
        View view = findViewById(id);
        if (view != null) {
            if (view instanceof CompoundButton) {
                CompoundButton compoundButton = (CompoundButton) view;
                compoundButton.setChecked(checked);
            }
        }
    }

    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        checkedListener = listener;
    }

    @Override public LayoutParams generateLayoutParams(AttributeSet attributeSet) {
        return new LayoutParams(getContext(), attributeSet);
    }

    @Override protected boolean checkLayoutParams(ViewGroup.LayoutParams ll) {
        return ll instanceof LayoutParams;
    }

    /**
     * Children added without layout params default to wrap_content in both directions.
     */
    @Override protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public static interface OnCheckedChangeListener {

        /**
         * Called when a checked radio button has changed.
         *
         * @param group     the group in which the checked radio button has changed
         * @param checkedId the unique identifier of the newly checked radio button
         */
        void onCheckedChanged(NestRadioGroup group, int checkedId);
    }

    private class ChildChangeListener implements OnHierarchyChangeListener {

        private OnHierarchyChangeListener delegateListener;

        /**
         * Only direct children are handled. A button without an id gets a generated one only on
         * API 17 and above, which is what View.generateViewId requires.
         */
        @TargetApi(17)
        @Override public void onChildViewAdded(View parent, View child) {
            if (parent == NestRadioGroup.this) {
                CompoundButton compoundButton = findCompoundButton(child);
                if (compoundButton != null) {
                    if (compoundButton.getId() == View.NO_ID && DeviceUtils.hasJellyBeanMr1()) {
                        compoundButton.setId(View.generateViewId());
                    }
                    compoundButton.setOnCheckedChangeListener(checkedChangeListener);
                }
            }

            if (delegateListener != null) {
                delegateListener.onChildViewAdded(parent, child);
            }
        }

        /**
         * Detaches the shared listener from the removed button. checkedId is left as it was.
         */
        @Override public void onChildViewRemoved(View parent, View child) {
            if (parent == NestRadioGroup.this) {
                CompoundButton compoundButton = findCompoundButton(child);
                if (compoundButton != null) {
                    compoundButton.setOnCheckedChangeListener(null);
                }
            }

            if (delegateListener != null) {
                delegateListener.onChildViewRemoved(parent, child);
            }
        }
    }

    private class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

        /**
         * Example: if A is checked and the user checks B, then suppressChange is set, A is
         * unchecked (its callback returns early), suppressChange is cleared, and checkedId becomes
         * B before the listener is notified.
         */
        @Override public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if (suppressChange) {
                return;
            }
            suppressChange = true;
            if (checkedId != -1) {
                setChildChecked(checkedId, false);
            }
            suppressChange = false;
            setCheckedId(compoundButton.getId());
        }
    }

    public static class LayoutParams extends LinearLayout.LayoutParams {

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        /**
         * A missing layout_width or layout_height becomes WRAP_CONTENT instead of being required.
         */
        @Override protected void setBaseAttributes(TypedArray a, int widthAttr, int heightAttr) {
            if (a.hasValue(widthAttr)) {
                width = a.getLayoutDimension(widthAttr, "layout_width");
            } else {
                width = WRAP_CONTENT;
            }

            if (a.hasValue(heightAttr)) {
                height = a.getLayoutDimension(heightAttr, "layout_height");
            } else {
                height = WRAP_CONTENT;
            }
        }
    }
}

/*
 * Keeps at most one SoftRadioButton child checked and records its id in checkedId, with -1 meaning
 * none. The hierarchy delegate gives each added button the WidgetCheckedListener. When that
 * button's flag changes, the listener unchecks the recorded child and stores the new id.
 * suppressCheckChange is raised around the group's own unchecking, so the old button's resulting
 * callback is ignored. The buttons themselves read the group listener and call it with their id
 * and sort order.
 */
package com.brilefen.wallet.model.market.view;

import android.content.Context;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class SoftRadioGroup  extends LinearLayout {

    private int checkedId = -1;

    private OnGroupCheckedChangeListener checkedChangeListener;
    private SoftRadioButton.OnCheckedChangedListener checkedChangeWidgetListener;
    private HierarchyChangeDelegate hierarchyChangeDelegate;

    private boolean suppressCheckChange = false;

    public SoftRadioGroup(Context context) {
        super(context);
        initListeners();
    }

    public SoftRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }

    private void initListeners() {
        checkedChangeWidgetListener = new WidgetCheckedListener();
        hierarchyChangeDelegate = new HierarchyChangeDelegate();
        super.setOnHierarchyChangeListener(hierarchyChangeDelegate);
    }

    /**
     * Outside listeners go into the delegate instead of replacing it, so the group's hook on added
     * children keeps running.
     */
    @Override
    public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
        hierarchyChangeDelegate.delegate = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (checkedId != -1) {
            suppressCheckChange = true;
            setChildChecked(checkedId, true);
            suppressCheckChange = false;
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // A child that arrives already checked makes the recorded child uncheck without
        // notification, while checkedId is left unchanged.
        if (child instanceof SoftRadioButton) {
            if (((SoftRadioButton) child).isChecked()) {
                suppressCheckChange = true;
                if (checkedId != -1) {
                    setChildChecked(checkedId, false);
                }
                suppressCheckChange = false;
            }
        }
        super.addView(child, index, params);
    }

    /**
     * Repeating the current id does nothing, but check(-1) unchecks the current child and clears
     * the record. The child's own orientation is passed on, so its sort state is kept.
     */
    public void check(int selectId) {
        if (selectId != -1 && (selectId == checkedId)) {
            return;
        }
        if (checkedId != -1) {
            setChildChecked(checkedId, false);
        }
        if (selectId != -1) {
            setChildChecked(selectId, true);
        }
        setCheckedId(selectId);
    }

    /**
     * 单独设定当前checked id，不改变与该Id对应的RadioButton状态
     */
    private void setCheckedId(int checkedId) {
        this.checkedId = checkedId;

    }

    /**
     * 返回监听器
     */
    public OnGroupCheckedChangeListener getOnCheckedChangeListener() {
        return checkedChangeListener;
    }

    /**
     * findViewById searches the whole subtree, and an id that matches nothing or a non-button view
     * is ignored.
     */
    private void setChildChecked(int id, boolean checked) {
        View child = findViewById(id);
        if (child != null && child instanceof SoftRadioButton) {
            ((SoftRadioButton) child).setChecked(checked, ((SoftRadioButton) child).getOrientation());
        }
    }


    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    public void setOnCheckedChangeListener(OnGroupCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }


    class WidgetCheckedListener implements SoftRadioButton.OnCheckedChangedListener {
        private WidgetCheckedListener() {
        }

        @Override
        public void onCheckedChanged(SoftRadioButton widget, boolean checked) {
            if (suppressCheckChange) {
                return;
            }
            suppressCheckChange = true;
            if (checkedId != -1) {
                setChildChecked(checkedId, false);
            }
            suppressCheckChange = false;
            int addedId = widget.getId();
            setCheckedId(addedId);
        }
    }

    class HierarchyChangeDelegate implements OnHierarchyChangeListener {
        private OnHierarchyChangeListener delegate;

        private HierarchyChangeDelegate() {
        }

        @Override
        public void onChildViewAdded(View parent, View child) {
            if (parent == SoftRadioGroup.this && (child instanceof SoftRadioButton)) {
                // The group finds and records buttons by id, so an id-less button fails as soon as
                // it is added.
                if (child.getId() == View.NO_ID) {
                    throw new RuntimeException("SoftRadioButton must set Id");
                }
                ((SoftRadioButton) child)
                        .setOnCheckedChangeWidgetListener(checkedChangeWidgetListener);
            }

            if (delegate != null) {
                delegate.onChildViewAdded(parent, child);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            if (delegate != null) {
                delegate.onChildViewRemoved(parent, child);
            }
        }
    }

    public interface OnGroupCheckedChangeListener {

        void onCheckedChanged(SoftRadioGroup group, @IdRes int checkedId,int orderBy);
    }

}

/*
 * Draws a sortable tab: a label plus up and down arrow icons whose images and label colour follow
 * a checked flag and a sort state (0 none, 1 down, 2 up). A click checks the button, or steps the
 * state if it is already checked. setChecked then calls the parent SoftRadioGroup's group listener
 * with the sort order, and the single widget listener, which the group installs to uncheck the
 * previously checked sibling. The child views exist only after initAttributes has inflated
 * soft_item_view.
 */
package com.brilefen.wallet.model.market.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilefen.wallet.R;

/**
 * 单选组件(自定义)
 */
public class SoftRadioButton extends FrameLayout {

    private TextView textView;
    private ImageView upIcon, downIcon;//升序，降序icon

    private int uncheckedColor = Color.BLACK;
    private int checkedColor = Color.RED;
    private int upIconRes, downIconRes, upCheckedIconRes, downCheckedIconRes;
    private View.OnClickListener clickListener;
    private OnCheckedChangedListener checkedChangeListener;

    private SoftRadioGroup group;

    /**
     * Kept apart from state, so an unchecked button keeps its last sort direction, though the next
     * click on it restarts at 1.
     */
    private boolean checked;
    //state:  0 def;  2 up; 1 down
    private int state;
    /**
     * Re-entry guard: while the widget listener runs, a nested setChecked on this button still
     * updates its look but does not call the listener again.
     */
    private boolean notifying;

    public SoftRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public SoftRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    /**
     * Attributes are read by raw index, so these indices must match the order of the
     * SoftRadioButton styleable. Missing attributes keep the field defaults or the bundled sort
     * drawables, and the double-icon flag defaults to true.
     */
    private void initAttributes(AttributeSet attr) {
        TypedArray typedArray = getContext().obtainStyledAttributes(
                attr, R.styleable.SoftRadioButton);

        String text = typedArray.getString(3);
        uncheckedColor = typedArray.getColor(4,
                uncheckedColor);
        checkedColor = typedArray.getColor(5,
                checkedColor);
        upIconRes = typedArray.getResourceId(7,
                R.drawable.goods_detail_sort_up);
        downIconRes = typedArray.getResourceId(1,
                R.drawable.goods_detail_sort_down);

        upCheckedIconRes = typedArray.getResourceId(8,
                R.drawable.goods_detail_sort_up_choosed);
        downCheckedIconRes = typedArray.getResourceId(2,
                R.drawable.goods_detail_sort_down_choosed);

        boolean doubleIcon = typedArray.getBoolean(0, true);

        typedArray.recycle();

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.soft_item_view, this, true);

        textView = findViewById(R.id.tv_checkable_text);
        upIcon = findViewById(R.id.iv_checkable_up);
        downIcon = findViewById(R.id.iv_checkable_down);

        textView.setText(text);

        updateAppearance();

        // With the double-icon flag off, soft_up_layout is hidden and no click wrapper is
        // installed here. Otherwise passing null installs the wrapper with no outside listener.
        if (!doubleIcon) {
            findViewById(R.id.soft_up_layout).setVisibility(GONE);
        } else {
            setOnClickListener(null);
        }
    }

    public void setText(CharSequence text) {
        this.textView.setText(text);
    }

    public CharSequence getText() {
        return this.textView.getText();
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // The outside listener runs first, and the wrapper then cycles the state. Example: an
        // unchecked button goes to 1 (down), and further clicks give 2 (up), 0 (checked, no arrow
        // lit), then 1 again.
        clickListener = l;
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
                if (isChecked()) {
                    state = (state + 1) % 3;
                    setChecked(true, state);
                } else {
                    state = 1;
                    setChecked(true, state);
                }
                updateAppearance();
            }
        });
    }

    /**
     * SoftRadioButton自己处理具体状态切换，并通知SoftRadioGroup改变。
     *
     * @param checked        当前是否是选中状态
     * @param currentOrderBy 当前选中顺序，1：down，2：up
     */
    public void setChecked(boolean checked, int currentOrderBy) {

        // The group listener is called for every checked call, even when nothing changes, and
        // before this button's own flag is updated.
        if (checked) {
            notifyGroupChecked(currentOrderBy);
        }

        // Icons refresh and the widget listener runs only when the flag changes, or when an
        // already checked button gets an order different from the stored state. state is never set
        // from currentOrderBy here; the click wrapper assigns it first, so that second branch
        // finds them equal.
        if (this.checked != checked) {
            this.checked = checked;
            updateAppearance();
            if (notifying) {
                return;
            }

            notifying = true;
            if (checkedChangeListener != null) {
                checkedChangeListener.onCheckedChanged(this, this.checked);
            }
            notifying = false;
        } else {
            if (currentOrderBy != state) {
                updateAppearance();
                if (notifying) {
                    return;
                }

                notifying = true;
                if (checkedChangeListener != null) {
                    checkedChangeListener.onCheckedChanged(this, this.checked);
                }
                notifying = false;
            }
        }

    }


    public boolean isChecked() {
        return checked;
    }

    /**
     * 返回当前顺序
     *
     * @return up ：2; down ：1； default：0
     */
    public int getOrientation() {
        return state;
    }

    public void setOrientation(int state) {
        this.state = state;
    }

    /**
     * Only a checked button lights an arrow: 2 the up icon, 1 the down icon, 0 neither but with
     * the checked colour.
     */
    public void updateAppearance() {

        if (isChecked()) {
            if (state == 2) {
                upIcon.setImageResource(upCheckedIconRes);
                downIcon.setImageResource(downIconRes);

            } else if (state == 1) {
                upIcon.setImageResource(upIconRes);
                downIcon.setImageResource(downCheckedIconRes);
            } else {
                upIcon.setImageResource(upIconRes);
                downIcon.setImageResource(downIconRes);
            }

            textView.setTextColor(checkedColor);
        } else {
            upIcon.setImageResource(upIconRes);
            downIcon.setImageResource(downIconRes);
            textView.setTextColor(uncheckedColor);
        }
    }

    public void setOnCheckedChangeWidgetListener(OnCheckedChangedListener listener) {
        this.checkedChangeListener = listener;
    }

    /**
     * The group is looked up lazily from the direct parent and cached. It stays null when the
     * parent is not a SoftRadioGroup, and notifyGroupChecked then does nothing.
     */
    public SoftRadioGroup getGroup() {
        if (group == null) {
            if (getParent() != null && getParent() instanceof SoftRadioGroup) {
                group = (SoftRadioGroup) getParent();
            }
        }
        return group;
    }

    private void notifyGroupChecked(int orderBy) {
        SoftRadioGroup group = getGroup();
        if (group != null) {
            if (group.getOnCheckedChangeListener() != null) {
                group.getOnCheckedChangeListener().onCheckedChanged(
                        group, getId(), orderBy);
            }
        }
    }

    public interface OnCheckedChangedListener {

        void onCheckedChanged(SoftRadioButton button, boolean checked);
    }
}

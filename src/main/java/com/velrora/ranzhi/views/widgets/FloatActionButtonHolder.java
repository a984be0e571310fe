/*
 * Inflates a floating action menu into a given parent and turns a list of EntityAction into
 * buttons inside it. Expanding the menu fades the container's background to a backdrop color and
 * makes the container clickable, so a tap outside the buttons collapses the menu. Collapsing fades
 * the background back and makes the container unclickable again. Each action button carries its
 * EntityAction as its view tag. A shared click listener reads that tag, hands it to the registered
 * callback and collapses the menu, and setActions uses the same tags to find and remove the
 * previous buttons.
 */
package com.velrora.ranzhi.views.widgets;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.getbase.floatingactionbutton.AddFloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.joanzapata.iconify.IconDrawable;
import com.velrora.ranzhi.R;
import com.velrora.ranzhi.network.form.EntityAction;
import com.velrora.ranzhi.utils.colorswatch.MaterialColorName;
import com.velrora.ranzhi.utils.colorswatch.MaterialColorSwatch;

import java.util.List;

/**
 * 一个浮动按钮控件,
 * 可以有大有小
 */
public class FloatActionButtonHolder {
    private final int layoutResId = R.layout.float_action_button_group;
    private final RelativeLayout container;
    private final FloatingActionsMenu fabMenu;
    private final AddFloatingActionButton toggleBtn;
    private final Context context;
    private List<EntityAction> actions;
    /**
     * The size given to every button that setActions creates; setChildrenSize also pushes it to
     * buttons already in the menu.
     */
    private int childrenSize = FloatingActionButton.SIZE_MINI;
    /**
     * Starts as Orange without the toggle button being recolored, so a later
     * setToggleAccent(Orange) matches this value and changes nothing.
     */
    private MaterialColorSwatch toggleAccent = MaterialColorSwatch.Orange;
    private OnActionButtonClickListener onActionButtonClickListener;
    private final ViewGroup parent;

    public FloatActionButtonHolder(ViewGroup parent) {
        this.parent = parent;
        this.context = parent.getContext();
        // The container is inflated without a root and then added as the parent's last child.
        container = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.float_action_button_group, null);
        parent.addView(container);

        /// 打开、收起按钮
        fabMenu = (FloatingActionsMenu) container.findViewById(R.id.fab_menu);
        // The expand button belongs to the FloatingActionsMenu itself and is looked up by the id
        // that menu gives it.
        toggleBtn = (AddFloatingActionButton) fabMenu.findViewById(R.id.fab_expand_menu_button);

        // 菜单事件
        fabMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                // 变暗
                ObjectAnimator dimBackground = ObjectAnimator.ofInt(container, "backgroundColor",
                        context.getResources().getColor(R.color.white_backdrop_clear),
                        context.getResources().getColor(R.color.white_backdrop));
                dimBackground.setInterpolator(new DecelerateInterpolator());
                dimBackground.setDuration(500);
                // ArgbEvaluator blends each color channel separately; plain int interpolation
                // between two packed colors would pass through unrelated colors.
                dimBackground.setEvaluator(new ArgbEvaluator());
                dimBackground.start();
                // The container becomes clickable only while the menu is open, so only then does
                // it catch taps on the backdrop.
                container.setClickable(true);
            }

            @Override
            public void onMenuCollapsed() {
                // 变亮
                ObjectAnimator dimBackground = ObjectAnimator.ofInt(container, "backgroundColor",
                        context.getResources().getColor(R.color.white_backdrop),
                        context.getResources().getColor(R.color.white_backdrop_clear));
                dimBackground.setInterpolator(new DecelerateInterpolator());
                dimBackground.setDuration(500);
                dimBackground.setEvaluator(new ArgbEvaluator());
                dimBackground.start();
                // Once the menu is collapsed the container stops consuming touches, so taps reach
                // the views underneath.
                container.setClickable(false);
            }
        });

        // 点空白的事件: 收菜单
        container.setOnClickListener(view -> {
            if (fabMenu.isExpanded()) {
                fabMenu.collapse();
            }
        });
        // setOnClickListener just above makes the view clickable, so clickability is turned off
        // again for the initial collapsed state.
        container.setClickable(false);

        // Assigned in the constructor so that it already exists when the second constructor's
        // setActions attaches it to new buttons.
        actionBtnClickListener = view -> {
            if (onActionButtonClickListener != null) {
                EntityAction action = (EntityAction) view.getTag();
                onActionButtonClickListener.onClick(action, (FloatingActionButton) view);
            }

            // The menu collapses after any action tap, even when no callback is registered.
            fabMenu.collapse();
        };
    }

    public FloatActionButtonHolder(ViewGroup parent, List<EntityAction> actions){
        // this(parent) runs first, so the menu and the click listener exist before setActions
        // builds buttons.
        this(parent);
        setActions(actions);
    }

    public int getChildrenSize() {
        return childrenSize;
    }

    /**
     * Runs only when the size changes. It resizes every FloatingActionButton in the menu except
     * the expand button and skips other child views. The stored size also applies to buttons added
     * later.
     */
    public void setChildrenSize(int size) {
        if (size != childrenSize) {
            for (int i = 0; i < fabMenu.getChildCount(); i++) {
                View child = fabMenu.getChildAt(i);
                if (child.getId() != R.id.fab_expand_menu_button && child instanceof FloatingActionButton) {
                    ((FloatingActionButton) child).setSize(size);
                }
            }

            this.childrenSize = size;
        }
    }

    public List<EntityAction> getActions() {
        return actions;
    }

    public void setActions(List<EntityAction> newActions) {
        // 移除原有的
        if(actions != null && actions.size() > 0) {
            for (EntityAction action : actions) {
                FloatingActionButton btn = (FloatingActionButton) fabMenu.findViewWithTag(action);
                btn.setTag(null);
                fabMenu.removeButton(btn);
            }
        }

        // 增加新的
        for (EntityAction action : newActions) {
            FloatingActionButton btn = new FloatingActionButton(context);
            btn.setSize(childrenSize);
            btn.setTitle(action.getDisplayName(context));
            // Primary actions get a white icon on their accent color, with the C600 shade of that
            // accent as the pressed color. Other actions get a secondary_text icon on white.
            IconDrawable icon = new IconDrawable(context, action.getIcon())
                    .colorRes(action.isPrimary() ? R.color.white : R.color.secondary_text);
            if (action.isPrimary()) {
                MaterialColorSwatch iconAccent = action.getAccent();
                btn.setColorNormal(iconAccent.primary().getColor());
                btn.setColorPressed(iconAccent.color(MaterialColorName.C600).getColor());
            } else {
                btn.setColorNormalResId(R.color.white);
                btn.setColorPressedResId(R.color.white_pressed);
            }

            btn.setIconDrawable(icon);
            // The tag links the button back to its action, both for the click callback and for
            // removal in a later setActions call.
            btn.setTag(action);
            btn.setOnClickListener(actionBtnClickListener);
            fabMenu.addButton(btn);
        }

        // The list reference itself is kept, and the next setActions call walks it to find the
        // buttons to remove.
        this.actions = newActions;
    }

    public MaterialColorSwatch getToggleAccent() {
        return toggleAccent;
    }

    public void setToggleAccent(MaterialColorSwatch accent) {
        // Compares by reference, so passing the current swatch leaves the button's colors
        // untouched.
        if(this.toggleAccent != accent) {
            toggleBtn.setColorNormal(accent.primary().getColor());
            toggleBtn.setColorPressed(accent.color(MaterialColorName.C600).getColor());
            this.toggleAccent = accent;
        }
    }

    public OnActionButtonClickListener getOnActionButtonClickListener() {
        return onActionButtonClickListener;
    }

    public void setOnActionButtonClickListener(OnActionButtonClickListener callback) {
        this.onActionButtonClickListener = callback;
    }

    /**
     * One listener instance is shared by all action buttons and tells them apart by their view
     * tag.
     */
    private View.OnClickListener actionBtnClickListener;

    public interface OnActionButtonClickListener {
        void onClick(EntityAction action, FloatingActionButton actionView);
    }
}

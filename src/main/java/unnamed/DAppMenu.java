/*
 * Shows a dialog at the bottom of the screen, spanning its width, whose rows are rebuilt from the
 * Item list each time show() runs. Callers set the favourite and whitelist state with setState,
 * and a Listener, before show(). A tap on a row dismisses the dialog and calls the listener method
 * that matches the item's type, passing the toggled state for the two toggle types.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilefen.wallet.R;

import java.util.List;

/**
 * The DApp browser's menu, a panel at the bottom of the screen with one button per item. Favourite and whitelist
 * are toggles that show their state; every choice closes the menu.
 */
public class DAppMenu {
    /**
     * Values of Item.type; onItemClick maps each one to a Listener method, and a type outside 0 to
     * 5 only closes the menu.
     */
    public static final int FAVORITE = 0;
    public static final int WHITE_LIST = 1;
    public static final int SWITCH = 2;
    public static final int COPY = 3;
    public static final int SHARE = 4;
    public static final int OPEN_URL = 5;

    /**
     * One row: the type picks the action, and the two resource ids give the icon and the title
     * text.
     */
    public static class Item {
        public int type;
        public int iconRes;
        public int titleRes;
    }

    public interface Listener {
        void onFavoriteToggled(boolean isAdded);

        void onWhiteListToggled(boolean isAdded);

        void onSwitchWallet();

        void onCopyUrl();

        void onShareUrl();

        void onOpenInBrowser();
    }

    private final Dialog dialog;
    private final LinearLayout itemsLayout;
    private final List<Item> items;
    /**
     * Read only in show(), so a change takes effect on the next show().
     */
    private boolean favorite;
    private boolean whiteListed;
    private Listener listener;

    public DAppMenu(Activity activity, List<Item> items) {
        this.items = items;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View content = LayoutInflater.from(activity).inflate(R.layout.dialog_dapp_menu, null);
        itemsLayout = content.findViewById(R.id.dapp_menu_items);
        content.findViewById(R.id.dapp_menu_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        // getWindow() can return null, and then the default placement and size stay.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setState(boolean favorite, boolean whiteListed) {
        this.favorite = favorite;
        this.whiteListed = whiteListed;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void show() {
        // Clearing first keeps a second show() from adding every row twice.
        itemsLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(dialog.getContext());
        for (Item item : items) {
            View view = inflater.inflate(R.layout.item_dapp_menu, itemsLayout, false);
            ImageView icon = view.findViewById(R.id.dapp_menu_icon);
            icon.setImageResource(item.iconRes);
            ((TextView) view.findViewById(R.id.dapp_menu_title)).setText(item.titleRes);
            // Favourite rows show the favorite flag, whitelist rows show the whiteListed flag, and
            // every other row is unselected.
            view.setSelected(item.type == FAVORITE ? favorite : item.type == WHITE_LIST && whiteListed);
            view.setOnClickListener(v -> onItemClick(item, v));
            itemsLayout.addView(view);
        }
        dialog.show();
    }

    private void onItemClick(Item item, View view) {
        // Dismissing before the listener check closes the menu even when no listener is set.
        dialog.dismiss();
        if (listener == null) {
            return;
        }
        switch (item.type) {
            case FAVORITE:
                // The new state is the inverse of the row's: a selected favourite row sends false,
                // meaning removal. The menu's own flags are not updated, so the caller must call
                // setState before the next show().
                listener.onFavoriteToggled(!view.isSelected());
                break;
            case WHITE_LIST:
                listener.onWhiteListToggled(!view.isSelected());
                break;
            case SWITCH:
                listener.onSwitchWallet();
                break;
            case COPY:
                listener.onCopyUrl();
                break;
            case SHARE:
                listener.onShareUrl();
                break;
            case OPEN_URL:
                listener.onOpenInBrowser();
                break;
        }
    }
}

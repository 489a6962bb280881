/*
 * Builds an AlertDialog with a radio list over the items and a hidden ProgressBar as its custom
 * view, with selectedItem preselected. show() reads the items and the selection once, so the
 * setters belong before it. showProgress() and dismiss() act on the dialog that show() created.
 */
package unnamed;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ProgressBar;

import java.util.Arrays;

/**
 * A single-choice list dialog: picking an item hands it and its index to the listener; the dialog stays open until
 * dismissed, and showProgress() shows a spinner while the choice is applied.
 */
public class ChoiceDialog {

    public interface OnItemSelectedListener {
        void onItemSelected(String item, int index);
    }

    private final Context context;
    private String[] items = new String[0];
    private String selectedItem;
    private OnItemSelectedListener listener;
    private AlertDialog dialog;
    private ProgressBar progress;

    public ChoiceDialog(Context context) {
        this.context = context;
    }

    public void setItems(String[] items) {
        this.items = items;
    }

    public void setSelectedItem(String item) {
        this.selectedItem = item;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void show() {
        progress = new ProgressBar(context);
        progress.setVisibility(View.GONE);
        dialog = new AlertDialog.Builder(context)
                .setView(progress)
                .setSingleChoiceItems(items, Arrays.asList(items).indexOf(selectedItem), (d, which) -> {
                    if (listener != null) {
                        // Reads the items field at tap time, so replacing the array after show()
                        // changes the item reported but not the list shown.
                        listener.onItemSelected(items[which], which);
                    }
                })
                .show();
    }

    /**
     * Requires show() first, because progress and dialog are null until then. Disabling the list
     * view blocks further picks while the spinner shows.
     */
    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
        dialog.getListView().setEnabled(false);
    }

    public void dismiss() {
        // The null check makes dismiss() a no-op when show() has not run.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}

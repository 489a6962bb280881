package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brilefen.wallet.R;

/**
 * The app's title / message / two-button dialog (CommonDialog) with an optional "do not show
 * again" checkbox under the message. The checkbox is hidden unless setCheckBoxVisible(true);
 * isCheckBoxChecked reads its state, or the state given to setChecked before it is built.
 */
public class AlertDialog extends CommonDialog {

    private boolean checkBoxVisible;
    private boolean checked;
    private CheckBox checkBox;

    public AlertDialog(Context context) {
        super(context);
    }

    public AlertDialog(Activity activity, boolean cancelable) {
        super(activity);
        setCancelable(cancelable);
    }

    public void setMessage(int messageId) {
        setMessage(getContext().getString(messageId));
    }

    public void setCheckBoxVisible(boolean visible) {
        checkBoxVisible = visible;
        if (checkBox != null) {
            checkBox.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        if (checkBox != null) {
            checkBox.setChecked(checked);
        }
    }

    public boolean isCheckBoxChecked() {
        return checkBox != null ? checkBox.isChecked() : checked;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // built in code and placed right under the message
        TextView message = findViewById(R.id.dialog_tv);
        ViewGroup parent = (ViewGroup) message.getParent();
        checkBox = new CheckBox(getContext());
        checkBox.setText(R.string.dialog_no_more_tips);
        checkBox.setTextColor(message.getCurrentTextColor());
        checkBox.setChecked(checked);
        checkBox.setVisibility(checkBoxVisible ? View.VISIBLE : View.GONE);
        parent.addView(checkBox, parent.indexOfChild(message) + 1);
    }
}

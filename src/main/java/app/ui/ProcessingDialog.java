package app.ui;

import android.app.Dialog;
import android.content.Context;

import com.dorsarex.doorplayer.R;

/**
 * A dialog that shows the given layout while work is in progress.
 */
public class ProcessingDialog extends Dialog {

    public ProcessingDialog(Context context, int layout) {
        super(context, R.style.DialogTheme);
        setContentView(layout);
    }
}

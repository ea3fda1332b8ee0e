/*
 * A Dialog that asks its window for no title feature, so the dialogs of the newer screens draw
 * their own header.
 */
package widget.dialog.base;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/** A plain dialog without a title bar: the dialogs of the newer screens draw their own. */
public class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        super(context);
        // A window feature must be requested before content is added. The constructor runs before
        // any setContentView in a subclass, so the request always comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}

/*
 * Adds nothing to EditText: the constructor passes the context and XML attributes on, so layouts
 * can inflate it.
 */
package abdelrahman.wifianalyzerpremium;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The dialogs' text field.
 */
public class ExtendedEditText extends EditText {
    public ExtendedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

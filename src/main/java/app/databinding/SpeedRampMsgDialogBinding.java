/*
 * Base type for the app's message dialog binding: it keeps the root, the title and message texts,
 * the button holder and the positive, negative and neutral buttons of the inflated layout, plus a
 * field for the dialog's view model.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.dorvinia.app.speedramp.common.utility.SpeedRampMsgDialogViewModel;

public abstract class SpeedRampMsgDialogBinding
extends ViewDataBinding {

    public final ConstraintLayout buttonHolder;
    public final ConstraintLayout rootLayout;
    public final TextView messageText;
    public final Button negativeButton;
    public final Button neutralButton;
    public final Button positiveButton;
    public final TextView titleText;
    public SpeedRampMsgDialogViewModel viewModel;

    /**
     * Arguments are assigned to fields by parameter name, so a subclass must pass the views in
     * exactly this order.
     */
    public SpeedRampMsgDialogBinding(Object object, View view, int localFieldCount, ConstraintLayout rootLayout, TextView messageText, Button positiveButton, Button negativeButton, Button neutralButton, ConstraintLayout constraintLayout, ConstraintLayout buttonHolder, TextView titleText) {
        super(object, view, localFieldCount);
        this.rootLayout = rootLayout;
        this.messageText = messageText;
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
        this.neutralButton = neutralButton;
        this.buttonHolder = buttonHolder;
        this.titleText = titleText;
    }

}

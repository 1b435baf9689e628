/*
 * Builds a dialog from a shared layout with its own title text, a content area that a custom view
 * can replace, and up to two buttons. The title, custom view and buttons must be set before the
 * dialog is first created, because onCreate reads those fields once to inflate and bind the
 * layout. Subclasses supply their content by calling setCustomView from their constructors.
 */
package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.we.kall.R;

public class ButtonDialog extends Dialog {

    /**
     * Runs when a bound button is clicked and receives this dialog, so the action can close it.
     */
    public static interface ButtonAction {
        public void perform(Dialog dialog);
    }

    public static class DismissAction implements ButtonAction {
        @Override
        public void perform(Dialog dialog) {
            dialog.dismiss();
        }
    }

    public static class ButtonProperties {
        private String name;
        private ButtonAction action;

        public ButtonProperties(String name, ButtonAction action) {
            // Both parts are required, so a bound button always has a label and a click handler.
            if (name == null || action == null) {
                throw new IllegalArgumentException(
                    "Missing argument to create Button properties."
                );
            }

            this.name = name;
            this.action = action;
        }

        public String getName() {
            return name;
        }

        public ButtonAction getAction() {
            return action;
        }
    }

    private CharSequence title;
    private View contentView;
    private View customView;
    private ButtonProperties button1;
    private ButtonProperties button2;

    public ButtonDialog(Context context) {
        super(context);
    }

    public ButtonDialog(Context context, CharSequence title) {
        super(context);
        this.title = title;
    }

    /**
     * Only valid after onCreate, because contentView is assigned there; before that,
     * getContentParent dereferences null and throws NullPointerException.
     */
    public void removeContent() {
        ViewGroup parent = getContentParent();
        parent.removeView(contentView);
    }

    public void setButton1(ButtonProperties buttonProperties) {
        this.button1 = buttonProperties;
    }

    public void setButton2(ButtonProperties buttonProperties) {
        // Button 2 is the second slot, so a dialog with a single button always uses slot 1.
        if (button1 == null) {
            throw new IllegalStateException("Button 1 must be added first.");
        }

        this.button2 = buttonProperties;
    }

    public void setCustomView(View view) {
        this.customView = view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The platform title bar is suppressed because the layout provides its own title view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.preference_dialog);

        TextView dialogTitle = (TextView) findViewById(R.id.title);
        dialogTitle.setText(title);

        dialogTitle.setTextColor(ThemeColorPalette.getInstance().getColor(R.color.reverse_primary_background));

        contentView = findViewById(R.id.content);
        View customContent = customView;
        if (customContent != null) {
            replaceContent(customContent);
        }

        // Bind button handlers.
        final ButtonProperties properties1 = button1;
        final ButtonProperties properties2 = button2;

        TextView b1 = (TextView) findViewById(R.id.button_1);
        final View buttonDivider = findViewById(R.id.button_divider);
        TextView b2 = (TextView) findViewById(R.id.button_2);

        // A button left unset is not bound and keeps whatever visibility the layout gives it.
        if (properties1 != null) {
            bindButton(b1, properties1);
        }

        if (properties2 != null) {
            bindButton(b2, properties2);
            buttonDivider.setVisibility(View.VISIBLE);
        }
    }

    private void bindButton(TextView button, final ButtonProperties properties) {
        button.setText(properties.getName());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                properties.getAction().perform(ButtonDialog.this);
            }
        });

        button.setVisibility(View.VISIBLE);
    }

    private void replaceContent(View customView) {
        ViewGroup parent = getContentParent();
        // The index is read before the placeholder is removed, so the custom view takes the
        // placeholder's position among its siblings.
        int index = parent.indexOfChild(contentView);

        // Remove from its parent.
        ViewGroup oldParent = (ViewGroup) customView.getParent();
        // A view that still has a parent cannot be added to another ViewGroup; Android would throw
        // IllegalStateException on addView.
        if (oldParent != null) {
            oldParent.removeView(customView);
        }

        removeContent();
        parent.addView(customView, index);
    }

    private ViewGroup getContentParent() {
        return (ViewGroup) contentView.getParent();
    }

}

/*
 * A TextDialog without the title line: once the parent layout is built, the title view is removed
 * from the hierarchy.
 */
package valnorel;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.we.kall.R;

public class TitlelessTextDialog extends TextDialog {
    public TitlelessTextDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must follow super.onCreate, which inflates the layout that holds the title.
        TextView title = (TextView) findViewById(R.id.title);
        ViewGroup parent = (ViewGroup) title.getParent();
        parent.removeView(title);
    }
}

/*
 * Recipient entry adapter that supplies its own row layout for dropdown items and passes fixed
 * constructor arguments to its parent.
 */
package valnorel;

import android.content.Context;

import com.we.kall.R;

public class RecipientDropdownAdapter extends
        RecipientEntryAdapter
{

    public RecipientDropdownAdapter(Context context)
    {
        super(context, 10, 1);
    }

    @Override
    protected int getDropdownItemLayout()
    {
        return R.layout.im_chips_recipient_dropdown_item;
    }

}

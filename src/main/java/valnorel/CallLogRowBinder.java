package valnorel;

import android.content.res.Resources;
import android.text.TextUtils;

import com.we.kall.R;

/**
 * Fills a call log row: the name, call type and date lines through CallLogItemPresenter, and the
 * spoken descriptions of the row's buttons.
 */
class CallLogRowBinder {

    private final CallLogItemPresenter presenter;
    private final DisplayNameResolver nameResolver;
    private final Resources resources;

    CallLogRowBinder(CallLogItemPresenter presenter, DisplayNameResolver nameResolver, Resources resources) {
        this.presenter = presenter;
        this.nameResolver = nameResolver;
        this.resources = resources;
    }

    /**
     * The description follows the name line: custom label (the contact name), then the caller id,
     * then the number or its presentation text.
     */
    public void bind(CallLogViewHolder holder, CallLogEntry2 details) {
        presenter.bind(holder, details);
        CharSequence description;
        if (!TextUtils.isEmpty(details.customLabel)) {
            description = details.customLabel;
        } else if (!TextUtils.isEmpty(details.typeLabel)) {
            description = details.typeLabel;
        } else {
            description = nameResolver.resolveName(details.name, details.numberPresentation, details.number);
        }
        holder.callDescription = description;
    }

    /**
     * Describes the details action with the name the row shows.
     */
    public void bindExtras(CallLogViewHolder holder) {
        if (holder.detailsAction != null && holder.callDescription != null) {
            holder.detailsAction.setContentDescription(
                    resources.getString(R.string.description_contact_details, holder.callDescription));
        }
    }
}

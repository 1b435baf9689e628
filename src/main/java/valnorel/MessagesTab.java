package valnorel;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.we.kall.R;
import com.valnorel.android.msg.ui.ComposeMessageActivity;

/**
 * The conversations tab. Its floating action button starts a new message.
 */
public class MessagesTab extends BaseTab {

    public MessagesTab(Context context) {
        super(context, 104, R.string.conversations_tab_fragment_name, R.drawable.ic_text_holo_dark);
    }

    @Override
    public Fragment createFragment() {
        return new ConversationsFragment();
    }

    /**
     * When messaging is blocked, only the prevent-use message is shown.
     */
    @Override
    public boolean handleFabClick() {
        if (new MessageFeature().shouldBlock()) {
            PreventUseToast.showPreventUseMessage();
        } else {
            getContext().startActivity(ComposeMessageActivity.createIntent(getContext(), 0L));
        }
        return true;
    }

    @Override
    protected int getFabIconRes() {
        return R.drawable.ic_text_holo_dark;
    }

    @Override
    protected int getFabDescriptionRes() {
        return R.string.content_description_fab_new_message;
    }
}

package valnorel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.we.kall.R;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Call list screen for the participants of the conference. Each row can hang up its call alone.
 */
public class ConferenceFragment extends CallListFragment {
    @Override
    protected int getTitleResId() {
        return R.string.card_title_conf_call;
    }

    @Override
    public Presenter createPresenter() {
        return new ConferencePresenter();
    }

    @Override
    protected CallListAdapter createAdapter(ListView listView, Context context, LayoutInflater inflater, ImageManager imageManager) {
        return new ConferenceCallAdapter(listView, context, inflater, imageManager);
    }

    /**
     * Shows the calls of the conference CallList manages.
     */
    static class ConferencePresenter extends CallListPresenter {
        @Override
        public void loadCalls(CallRegistry callRegistry) {
            ConferenceCall conference = CallList.getInstance().getConference();
            Collection<Call2> calls = conference == null ? new ArrayList<Call2>() : new ArrayList<>(conference.getCalls());
            ((CallListPresenter.CallListView) getAttachedView()).showCalls(context, calls);
        }

        @Override
        public void setCallListVisible(boolean visible) {
            InCallPresenter2.getPresenter().setConferenceVisible(visible);
        }
    }

    /**
     * Rows as in the held call list; the disconnect button ends only that participant's call.
     */
    static class ConferenceCallAdapter extends CallListAdapter {
        private final View.OnClickListener disconnectClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Call2 call = CallListAdapter.getCallFromView((View) v.getParent());
                call.disconnect();
            }
        };

        ConferenceCallAdapter(ListView listView, Context context, LayoutInflater inflater, ImageManager imageManager) {
            super(listView, context, inflater, imageManager);
        }

        @Override
        protected View createView(LayoutInflater inflater, ViewGroup parent) {
            View view = inflater.inflate(R.layout.held_call_list, parent, false);
            view.findViewById(R.id.held_call_disconnect_id).setOnClickListener(disconnectClickListener);
            return view;
        }
    }
}

package valnorel;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import com.we.kall.R;
import com.valnorel.android.calllog.CallTypeIconsView;
import com.valnorel.android.widget.PresenceIconView;

/**
 * Holds the child views of a call log row and the data last bound to it, so binding does not
 * search the view tree.
 */
public class CallLogViewHolder {

   /** O elemento de texto onde o nome da chamada será inserido */
   public final TextView nameView;
   /** Onde os detalhes do tipo de chamada serão inseridos */
   public final CallTypeIconsView callTypeIcons;
   /** Elemento de texto para exibir a hora da chamada */
   public final TextView dateView;

   /** The clickable part of the row; it holds the anchor of the number popup. */
   public View rowView;
   /** Background of the row, colored and raised while expanded. */
   public View contentView;
   public View cardView;
   /** Day header (today, yesterday, older) shown above the first row of a section. */
   public TextView headerText;
   public ImageView callButton;
   public QuickContactBadge contactBadge;
   /** Inflated from its stub on the first presence bind. */
   public PresenceIconView presenceIcon;
   /** Inflated from its stub when the row is first expanded; null until then. */
   public View actionsView;
   public LinearLayout sendMessageAction;
   public LinearLayout detailsAction;
   public LinearLayout videoCallAction;
   public LinearLayout addToExistingAction;
   public LinearLayout createContactAction;

   public String number;
   public int numberPresentation;
   public int callType;
   public String typeLabel;
   /** Uris of the call log rows folded into this row. */
   public Uri[] dataUris;
   public ContactInfo contactInfo;
   /** Uri of the row's first call log record. */
   public Uri rowUri;
   /** Name or number spoken for the call back button. */
   public CharSequence callDescription;

   private CallLogViewHolder(TextView nameView, CallTypeIconsView callTypeIcons, TextView dateView) {
      this.nameView = nameView;
      this.callTypeIcons = callTypeIcons;
      this.dateView = dateView;
   }

   /**
    * Looks up views by id in the given row. An id missing from the layout gives a null field, and
    * a view of another type throws ClassCastException.
    */
   public static CallLogViewHolder from(View view) {
      final TextView nameView = (TextView) view.findViewById(R.id.call_log_name_id);
      final CallTypeIconsView callTypeIcons = (CallTypeIconsView) view
            .findViewById(R.id.call_log_item_call_type_icons_id);
      final TextView dateView = (TextView) view.findViewById(R.id.call_log_item_date_id);

      CallLogViewHolder holder = new CallLogViewHolder(nameView, callTypeIcons, dateView);
      holder.rowView = view.findViewById(R.id.row_layout);
      holder.contentView = view.findViewById(R.id.content);
      holder.cardView = view.findViewById(R.id.list_card);
      holder.headerText = (TextView) view.findViewById(R.id.title);
      holder.callButton = (ImageView) view.findViewById(R.id.call_back_id);
      holder.contactBadge = (QuickContactBadge) view.findViewById(R.id.callerPhoto);
      return holder;
   }

}

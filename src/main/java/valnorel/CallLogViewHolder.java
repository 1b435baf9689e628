package valnorel;

import android.view.View;
import android.widget.TextView;

import com.we.kall.R;
import com.valnorel.android.calllog.CallTypeIconsView;

/**
 * Holds the three child views of a call log row, so binding does not search the view tree.
 */
public class CallLogViewHolder {

   /** O elemento de texto onde o nome da chamada será inserido */
   public final TextView nameView;
   /** Onde os detalhes do tipo de chamada serão inseridos */
   public final CallTypeIconsView callTypeIcons;
   /** Elemento de texto para exibir a hora da chamada */
   public final TextView dateView;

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

      return new CallLogViewHolder(nameView, callTypeIcons, dateView);
   }

}

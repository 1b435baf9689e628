/*
 * Lists recording names in a RecyclerView, where each row has a checkbox and a tappable name.
 * Selection is tracked by name in a shared sorted set rather than by position, so it survives
 * rebinding and recycling. Binding first restores the checkbox state from that set and then
 * attaches a fresh listener, and recycling detaches that listener. Each checkbox change tells
 * selectionHandler whether anything is selected, and tapping a name passes it to clickHandler.
 */
package valnorel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.we.kall.R
import com.valnorel.android.util.themeframework.customviews.CustomCheckBox
import com.valnorel.android.util.themeframework.customviews.CustomTextView
import java.util.TreeSet

class CallRecordingsAdapter(
    private val recordingsList: List<String>,
    private val clickHandler: (String) -> Unit,
    private val selectionHandler: (Boolean) -> Unit,
    private val shouldShowCheckbox: Boolean
) : RecyclerView.Adapter<CallRecordingsAdapter.RecordedCallHolder>() {
    /**
     * Keyed by name, so duplicate names in the list share one checked state, and
     * selectedRecordings comes out sorted rather than in list order.
     */
    private val selectedItems = TreeSet<String>()

    /**
     * Adds every name to the set, then rebinds all rows so their checkboxes show as checked.
     */
    fun selectAll() {
        selectedItems.addAll(this.recordingsList)
        this.notifyDataSetChanged()
    }

    fun bindItem(holder: RecordedCallHolder, position: Int) {
        holder.bind(recordingsList[position], shouldShowCheckbox)
    }

    override fun onBindViewHolder(holder: RecordedCallHolder, position: Int) = this.bindItem(holder, position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordedCallHolder =
        this.createItemHolder(parent, viewType)

    override fun onViewRecycled(holder: RecordedCallHolder) = this.unbindItem(holder)

    /**
     * Builds a new list on each read, so later selection changes do not alter a list already
     * returned.
     */
    val selectedRecordings: List<String> get() = selectedItems.toList()

    fun createItemHolder(parent: ViewGroup, viewType: Int): RecordedCallHolder =
        RecordedCallHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.recorded_calls_item, parent, false
            )
        )

    override fun getItemCount(): Int = recordingsList.size

    /**
     * Detaching the listener here means the isChecked assignment in the next bind cannot fire a
     * callback tied to the row's previous name.
     */
    fun unbindItem(holder: RecordedCallHolder) {
        holder.itemView.findViewById<CustomCheckBox>(ViewIds.recordingsListItemCheckBox)
            .setOnCheckedChangeListener(null as CompoundButton.OnCheckedChangeListener?)

        super.onViewRecycled(holder)
    }

    inner class RecordedCallHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(itemName: String, showBox: Boolean) {
            // Only ever shows the box and never hides it, so with showBox false the visibility is
            // whatever the layout or an earlier bind left.
            if (showBox) {
                this.itemView.findViewById<CustomCheckBox>(ViewIds.recordingsListItemCheckBox)
                    .visibility = View.VISIBLE
            }

            // The state is set before the new listener is attached, so restoring it does not count
            // as a user change.
            this.itemView.findViewById<CustomCheckBox>(ViewIds.recordingsListItemCheckBox)
                .isChecked = selectedItems.contains(itemName)

            this.itemView.findViewById<CustomTextView>(ViewIds.recordingsListItemName).text = itemName
            this.itemView.findViewById<CustomCheckBox>(ViewIds.recordingsListItemCheckBox)
                .setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                        // Below API 21 this skips the checkbox's state-change animation.
                        if (!SdkVersion.isApi21OrLater()) {
                            this@RecordedCallHolder.itemView
                                .findViewById<CustomCheckBox>(ViewIds.recordingsListItemCheckBox)
                                .jumpDrawablesToCurrentState()
                        }

                        if (isChecked) {
                            selectedItems.add(itemName)
                        } else {
                            selectedItems.remove(itemName)
                        }

                        // Reports true while at least one name stays selected, and false once the
                        // set is empty.
                        if (selectedItems.size == 0) {
                            selectionHandler.invoke(false)
                        } else {
                            selectionHandler.invoke(true)
                        }
                    }
                })

            this.itemView.findViewById<CustomTextView>(ViewIds.recordingsListItemName)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        clickHandler.invoke(itemName)
                    }
                })

            // Resets the divider drawable on every bind before tinting it.
            this.itemView.findViewById<View>(ViewIds.recordingsListItemDivider)
                .setBackgroundResource(R.drawable.preference_list_divider)
            BackgroundTinter.tint(
                this.itemView.findViewById<View>(ViewIds.recordingsListItemDivider).background,
                R.drawable.preference_list_divider
            )
        }
    }
}

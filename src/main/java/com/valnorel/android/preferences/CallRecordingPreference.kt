/*
 * Lists the audio recordings found in the call recordings directory and lets the user open, select
 * all, share or delete them from the toolbar's options menu. loadRecordings reads the directory,
 * keeps the audio files and builds a CallRecordingsAdapter whose callbacks send taps to
 * openRecording and selection changes to setAllSelected. The allSelected flag is shared state:
 * loadRecordings resets it, selection sets it, and onPrepareOptionsMenu reads it to decide whether
 * share and delete appear. After a deletion the controller calls onCallRecordsDeleted, which
 * reloads the list and rebuilds the menu.
 */
package com.valnorel.android.preferences

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.we.kall.R
import com.valnorel.android.phone.ValnorelApp
import com.valnorel.android.util.themeframework.customviews.CustomTextView
import java.io.File
import valnorel.BaseActivity
import valnorel.CallRecordingsAdapter
import valnorel.ConfigItemsHelper
import valnorel.DeleteCallRecordItemController
import valnorel.SettingsNavigator
import valnorel.ThemeColorPalette
import valnorel.ThemeUtils
import valnorel.ToastUtils
import valnorel.isAudioFile
import valnorel.removeGlobalLayoutListener
import valnorel.sortFiles

/**
 * Implements OnCallRecordsDeleted so that showDeleteDialog can pass this activity to
 * DeleteCallRecordItemController as the listener to notify once files are removed.
 */
class CallRecordingPreference : BaseActivity(), DeleteCallRecordItemController.OnCallRecordsDeleted {
    private val app: ValnorelApp = ValnorelApp.getInstance()
    /**
     * Resolved once at construction; every file name coming from the adapter is resolved relative
     * to this directory.
     */
    private val recordingsDir = File(ValnorelApp.getCallRecordingsDir())
    private lateinit var callRecordingsAdapter: CallRecordingsAdapter
    private var allSelected = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.call_recording)

        // If listFiles returns null, no adapter is created here, which is why onPrepareOptionsMenu
        // checks isInitialized before using it.
        loadRecordings()

        val toolbar = findViewById<Toolbar>(R.id.my_toolbar)
        setSupportActionBar(toolbar)
        // The non-null assertion holds because setSupportActionBar has just installed a toolbar.
        ThemeUtils.applyUpIndicator(supportActionBar!!, this)

        tintOverflowButton()
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        super.onPrepareOptionsMenu(menu)

        menu.add("Overflow")
        menu.clear()
        // The settings entry, id 3, is offered only while the calls setting is hidden elsewhere.
        if (ConfigItemsHelper.isCallsSettingHidden(this)) {
            menu.add(0, 3, 3, getString(R.string.config_label_settings))
        }

        // With no adapter or an empty one, only the optional settings item is shown, so select,
        // share and delete cannot act on nothing.
        if (!this::callRecordingsAdapter.isInitialized || callRecordingsAdapter.itemCount == 0) {
            return true
        }
        menu.add(0, 0, 0, getString(R.string.recordings_menu_select_all))
        // Share (id 1) and delete (id 2) appear only after everything is selected, either from the
        // menu or through the adapter's callback.
        if (allSelected) {
            menu.add(0, 1, 0, getString(R.string.recordings_menu_share))
            menu.add(0, 2, 0, getString(R.string.recordings_menu_delete))
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The ids handled here are the ones added in onPrepareOptionsMenu.
        when (item.itemId) {
            0 -> {
                callRecordingsAdapter.selectAll()
                // The flag is set directly rather than through setAllSelected, so this branch
                // issues no invalidateOptionsMenu of its own.
                allSelected = true
            }

            1 -> shareRecordings(callRecordingsAdapter.selectedRecordings)
            2 -> showDeleteDialog(callRecordingsAdapter.selectedRecordings)
            // The hidden-setting check is repeated at selection time; if it no longer holds,
            // returning false leaves the item unhandled.
            3 -> if (ConfigItemsHelper.isCallsSettingHidden(this)) {
                SettingsNavigator.navigateTo(this, 107)
            } else {
                return false
            }

            android.R.id.home -> finish()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onCallRecordsDeleted() {
        loadRecordings()
        // The menu is rebuilt because loadRecordings has reset allSelected and the item count may
        // now be zero.
        invalidateOptionsMenu()
    }

    private fun loadRecordings() {
        allSelected = false
        // The array holds every entry in the directory, not only audio files, and is null when the
        // directory cannot be listed, in which case the views are left unchanged.
        val recordedCallsFolder = recordingsDir.listFiles()
        if (recordedCallsFolder != null) {

            val recordsCount = recordedCallsFolder.size
            // Only a completely empty directory shows the hint; a directory holding only non-audio
            // files takes the else branch and shows an empty list.
            if (recordsCount == 0) {
                findViewById<CustomTextView>(R.id.text_hint).visibility = View.VISIBLE
                val noCallRecordsHint = resources.getString(R.string.no_call_records_hint)
                findViewById<CustomTextView>(R.id.text_hint).text = HtmlCompat.fromHtml(noCallRecordsHint, 0)
                findViewById<RecyclerView>(R.id.recordedCallsRecyclerView).visibility = View.GONE

                // An empty adapter is still created, though not attached, so that the itemCount
                // check in onPrepareOptionsMenu finds it initialized and hides the selection
                // items.
                createAdapter(emptyList(), true)
            } else {
                findViewById<CustomTextView>(R.id.text_hint).visibility = View.GONE
                findViewById<RecyclerView>(R.id.recordedCallsRecyclerView).visibility = View.VISIBLE
                val audioFiles = ArrayList<File>()
                for (i in 0 until recordsCount) {
                    if (recordedCallsFolder[i].isAudioFile()) {
                        audioFiles.add(recordedCallsFolder[i])
                    }
                }

                findViewById<RecyclerView>(R.id.recordedCallsRecyclerView).layoutManager = LinearLayoutManager(this)

                createAdapter(audioFiles, true)
                findViewById<RecyclerView>(R.id.recordedCallsRecyclerView).adapter = callRecordingsAdapter

                findViewById<RecyclerView>(R.id.recordedCallsRecyclerView).setHasFixedSize(false)
            }
        }
    }

    private fun createAdapter(audioFiles: List<File>, enableSelection: Boolean) {
        // Files are ordered by sortFiles before display; the first lambda receives the file name
        // to open, the second the adapter's all-selected state.
        callRecordingsAdapter = CallRecordingsAdapter(audioFiles.sortFiles(), { openRecording(it) }, {
            setAllSelected(it)
        }, enableSelection)
    }

    private fun setAllSelected(value: Boolean) {
        // When the flag is already true and true is reported again, nothing happens, which avoids
        // a redundant menu rebuild; false to true or true to false stores the value and rebuilds
        // the menu.
        if (allSelected && value) {
        } else {
            allSelected = value
            invalidateOptionsMenu()
        }
    }

    private fun openRecording(audioFile: String) {
        val packageManager = this.packageManager
        val testIntent = Intent()
        testIntent.action = Intent.ACTION_VIEW
        val file = File(recordingsDir.toString() + "/" + audioFile)
        // A FileProvider content URI, together with the read-permission flag set below, lets the
        // receiving player read a file in app storage.
        val uri = FileProvider.getUriForFile(this, "com.we.kall.provider.file", file)
        testIntent.setDataAndType(uri, "audio/*")
        testIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        // Checking for a handler first avoids ActivityNotFoundException from startActivity and
        // shows a toast instead.
        val list = packageManager.queryIntentActivities(testIntent, 0)

        if (list.size > 0) {
            startActivity(testIntent)
        } else {
            ToastUtils.showToast(R.string.no_app_to_handle_intent)
        }
    }

    private fun tintOverflowButton() {
        val contentDescription = getString(R.string.accessibility_overflow)
        val observer = window.decorView as ViewGroup
        observer.viewTreeObserver.addOnGlobalLayoutListener(OverflowIconTinter(observer, contentDescription))
    }

    // Replaces and tints the toolbar's overflow icon once it has been laid out, then unregisters itself.
    class OverflowIconTinter(private val group: ViewGroup, private val contentDescription: String) :
        ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Runs on every layout pass until the overflow button exists, because the toolbar creates
         * it after the listener is registered.
         */
        override fun onGlobalLayout() {
            val outerViews = ArrayList<View>()
            // The overflow button is located through its content description, which must match the
            // accessibility_overflow string passed in.
            group.findViewsWithText(outerViews, contentDescription, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
            if (outerViews.isEmpty()) {
                return
            }
            val overflow = outerViews[0] as AppCompatImageView
            overflow.setImageResource(R.drawable.ic_more_vert_white_24dp)
            overflow.setColorFilter(
                ThemeColorPalette.getInstance().getColor(R.color.reverse_primary_light), PorterDuff.Mode.MULTIPLY
            )
            // Unregistering after the first successful tint stops the work from repeating on later
            // layouts.
            removeGlobalLayoutListener(group, this)
        }
    }

    private fun showDeleteDialog(selectedRecordings: List<String>) {
        val controller = DeleteCallRecordItemController(selectedRecordings, recordingsDir, this)
        val dialog = controller
            .dialogParams
            .setTitle(getString(R.string.delete_recorded_file))
        dialog.setNegativeText(getString(R.string.button_cancel))
        // Deletion itself, and the later onCallRecordsDeleted callback, are handled by the
        // controller.
        controller.show2(supportFragmentManager)
    }

    private fun shareRecordings(selectedRecordings: List<String>) {
        val emailIntent = Intent(Intent.ACTION_SEND_MULTIPLE)
        emailIntent.type = "message/rfc822"
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(""))
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.call_recording))

        val attachments = ArrayList<Uri>()
        // Sharing is all or nothing: the first missing or unreadable file shows an error toast and
        // aborts without sending anything.
        for (pathToAppend in selectedRecordings) {
            val file = File(recordingsDir, pathToAppend)

            if (file.exists() && file.canRead()) {
                attachments.add(
                    FileProvider.getUriForFile(
                        this,
                        "com.we.kall.provider.file",
                        file
                    )
                )
            } else {
                Toast.makeText(app.applicationContext, R.string.attachment_error, Toast.LENGTH_SHORT).show()
                return
            }
        }
        emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments)

        // Assigning flags replaces any previous ones, so the read grant is set first and NEW_TASK
        // is then added to it.
        emailIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            // The chooser lets the user pick the sending app; if none can handle it, the catch
            // shows a toast instead of crashing.
            startActivity(Intent.createChooser(emailIntent, "Send mail..."))
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(app.applicationContext, R.string.no_email_client, Toast.LENGTH_SHORT).show()
        }
    }
}

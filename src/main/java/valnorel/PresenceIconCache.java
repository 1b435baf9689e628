/*
 * Maps presence status codes to drawables and selector resource ids through a lazily created
 * singleton. The seven icons are loaded once from app resources when the instance is built, and
 * getIconFor simply reads a record's status code and maps it the same way.
 */
package valnorel;

import android.graphics.drawable.Drawable;

import com.we.kall.R;
import com.valnorel.android.phone.ValnorelApp;

/**
 * The drawables load as fields when the singleton is built, so ValnorelApp must exist by the first
 * getInstance().
 */
@SuppressWarnings("javadoc")
public class PresenceIconCache {
    private Drawable offIcon = ValnorelApp.getInstance().getResources().getDrawable(R.drawable.presence_off);
    private Drawable dndIcon =  ValnorelApp.getInstance().getResources().getDrawable(R.drawable.presence_dnd);
    private Drawable beRightBackIcon = ValnorelApp.getInstance().getResources().getDrawable(R.drawable.presence_brb);
    private Drawable awayIcon = ValnorelApp.getInstance().getResources().getDrawable(R.drawable.presence_away);
    private Drawable onlineIcon = ValnorelApp.getInstance().getResources().getDrawable(R.drawable.presence_on);
    private Drawable onPhoneIcon = ValnorelApp.getInstance().getResources().getDrawable(R.drawable.presence_on_phone);
    private Drawable lunchIcon = ValnorelApp.getInstance().getResources().getDrawable(R.drawable.presence_lunch);
	private static PresenceIconCache instance;
	
	private PresenceIconCache(){
		
	}

	public Drawable getIconFor(final PresenceRecord record){
		return getIconForStatus(record.status);
	}

	// status codes as in PresenceRecord.status
	public Drawable getIconForStatus(int status) {
		// Codes 1 and 3 to 7 each get their own icon; 2, 0, 8 and any other value all fall to the
		// offline icon.
		switch (status) {
		case 3:
			return awayIcon;
		case 4:
			return beRightBackIcon;
		case 5:
			return lunchIcon;
		case 6:
			return onPhoneIcon;
		case 7:
			return dndIcon;
		case 1:
			return onlineIcon;
		case 2:
			return offIcon;
		default:
			return offIcon;
		}
	}
	
	/**
	 * The first call builds the instance, and all seven icons load at that moment.
	 */
	public static PresenceIconCache getInstance(){
		if(instance == null){
			instance = new PresenceIconCache();
		}
		return instance;
	}


	public int getSelectorResId(int status) {
		// Same mapping as getIconForStatus, except that 0, 2, 8 and any other value return the
		// unavailable selector rather than an offline icon.
		switch (status) {
		case 3:
			return R.drawable.presence_away_selector;
		case 4:
			return R.drawable.presence_be_back_selector;
		case 5:
			return R.drawable.presence_lunch_selector;
		case 6:
			return R.drawable.presence_on_phone_selector;
		case 7:
			return R.drawable.presence_dnd_selector;
		case 1:
			return R.drawable.presence_online_selector;
		case 0:
		case 2:
		default:
			return R.drawable.presence_unavailable_selector;
		}
	}
}

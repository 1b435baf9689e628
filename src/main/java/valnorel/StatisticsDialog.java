/*
 * Shows live call network statistics in a translucent, title-less dialog that hides itself on any
 * touch. The constructor inflates one layout, caches every value view and fills it with zero
 * placeholders, then caches the label and row views. Callers push data in through
 * updateStatistics, which fills the counters, security, codec and sample-rate rows, or through
 * updateFromCall, which fills only the counters and then puts the labels back to their defaults
 * and hides the codec, sample-rate and security rows. Both methods only change cached views and
 * then request a redraw, so the dialog can be updated while hidden and shown again later.
 */
package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.we.kall.R;

/**
 * The Class StatisticsDialog.
 */
public class StatisticsDialog extends Dialog implements View.OnTouchListener
{
	
	/** The statistic value views. */
	private TextView currentInputBitrateValue, currentOutputBitrateValue, currentInputLossPermillValue, currentInputJitterMsValue, currentOutgoingInterarrivalJitterMsValue, currentPacketsLostPermilValue, currentRoundtripTimeMsValue, totalPacketsLostValue, securityText, codecType, sampleRateValue, totalInputPacketsValue, totalInputBytesValue, totalInputBytesPayloadValue, averageInputBitrateValue, totalOutputPacketsValue, totalOutputBytesValue, totalOutputBytesPayloadValue, averageOutputBitrateValue;
	
	/** The main layout. */
	private final View mainLayout;
	
	/** The security icon. */
	private ImageView securityIcon;
	
	/** The codec, sample rate and security layouts. */
	private final LinearLayout codecLayout, sampleRateLayout, securityLayout;
	
	/** The input and output label views. */
	private final TextView currentInputBitrate, currentOutputBitrate, currentInputJitterMs, currentInputLossPermill;
	
	/** The outgoing label views. */
	private TextView currentOutgoingInterarrivalJitterMs, currentPacketsLostPermil, currentRoundtripTimeMs;

	/**
	 * Instantiates a new statistics dialog.
	 *
	 * @param context the context
	 */
	public StatisticsDialog(Context context)
	{
		super(context);
		// Must come before setContentView, because the window feature cannot be requested once
		// content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mainLayout = inflater.inflate(R.layout.statistics_layout, (ViewGroup) this.findViewById(R.id.main));
		// Any touch anywhere on the content closes the dialog through onTouch.
		mainLayout.setOnTouchListener(this);

		// bindViews searches mainLayout directly rather than the dialog, so it works here before
		// the layout becomes the dialog's content.
		bindViews(context, mainLayout);

		Drawable backgroundDrawable = new ColorDrawable(Color.BLACK);
		// An alpha of 130 out of 255 makes the black background about half opaque, so the screen
		// behind stays visible.
		backgroundDrawable.setAlpha(130);
		this.getWindow().setBackgroundDrawable(backgroundDrawable);

		this.setContentView(mainLayout);

		// These lookups go through the dialog and so must follow setContentView; moving them above
		// it would leave the final fields unresolved.
		codecLayout = (LinearLayout) this.findViewById(R.id.network_statistics_codec_layout);
		sampleRateLayout = (LinearLayout) this.findViewById(R.id.network_statistics_sample_rate);
		securityLayout = (LinearLayout) this.findViewById(R.id.network_statistics_security_layout);

		currentInputBitrate = (TextView) this.findViewById(R.id.currentInputBitrate);
		currentOutputBitrate = (TextView) this.findViewById(R.id.currentOutputBitrate);
		currentInputJitterMs = (TextView) this.findViewById(R.id.currentInputJitterMs);
		currentInputLossPermill = (TextView) this.findViewById(R.id.currentInputLossPermill);
		currentOutgoingInterarrivalJitterMs = (TextView) this.findViewById(R.id.currentOutgoingInterarrivalJitterMs);
		currentPacketsLostPermil = (TextView) this.findViewById(R.id.currentPacketsLostPermil);
		currentRoundtripTimeMs = (TextView) this.findViewById(R.id.currentRoundtripTimeMs);
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// performClick is called so accessibility services see the touch as a click.
		v.performClick();
		// hide rather than dismiss keeps the dialog and its cached views for the next show;
		// returning false leaves the touch event unconsumed.
		hide();
		return false;
	}

	/**
	 * Reset labels.
	 */
	private void resetLabels()
	{
		// Only updateFromCall calls this. It hides the three optional rows and writes the default
		// label strings, undoing any label changes made elsewhere.
		codecLayout.setVisibility(View.GONE);
		sampleRateLayout.setVisibility(View.GONE);
		securityLayout.setVisibility(View.GONE);
		currentInputBitrate.setText(R.string.last_input_bitrate);
		currentOutputBitrate.setText(R.string.last_output_bitrate);
		currentInputJitterMs.setText(R.string.last_input_jitter_ms);
		currentInputLossPermill.setText(R.string.last_input_loss_permill);
		currentOutgoingInterarrivalJitterMs.setText(R.string.last_input_jitter_ms);
		currentPacketsLostPermil.setText(R.string.last_input_loss_permill);
		currentRoundtripTimeMs.setText(R.string.last_outgoing_roundtrip_time);
	}

	/**
	 * Bind views.
	 *
	 * @param context the context
	 * @param mainLayout the main layout
	 */
	private void bindViews(Context context, View mainLayout)
	{
		totalInputPacketsValue = (TextView) mainLayout.findViewById(R.id.totalInputPacketsValue);
		totalInputBytesValue = (TextView) mainLayout.findViewById(R.id.totalInputBytesValue);
		totalInputBytesPayloadValue = (TextView) mainLayout.findViewById(R.id.totalInputBytesPayloadValue);
		currentInputBitrateValue = (TextView) mainLayout.findViewById(R.id.currentInputBitrateValue);
		averageInputBitrateValue = (TextView) mainLayout.findViewById(R.id.averageInputBitrateValue);
		totalOutputPacketsValue = (TextView) mainLayout.findViewById(R.id.totalOutputPacketsValue);
		totalOutputBytesValue = (TextView) mainLayout.findViewById(R.id.totalOutputBytesValue);
		totalOutputBytesPayloadValue = (TextView) mainLayout.findViewById(R.id.totalOutputBytesPayloadValue);
		currentOutputBitrateValue = (TextView) mainLayout.findViewById(R.id.currentOutputBitrateValue);
		averageOutputBitrateValue = (TextView) mainLayout.findViewById(R.id.averageOutputBitrateValue);
		currentInputLossPermillValue = (TextView) mainLayout.findViewById(R.id.currentInputLossPermillValue);
		currentInputJitterMsValue = (TextView) mainLayout.findViewById(R.id.currentInputJitterMsValue);
		currentOutgoingInterarrivalJitterMsValue = (TextView) mainLayout.findViewById(R.id.currentOutgoingInterarrivalJitterMsValue);
		currentPacketsLostPermilValue = (TextView) mainLayout.findViewById(R.id.currentPacketsLostPermilValue);
		currentRoundtripTimeMsValue = (TextView) mainLayout.findViewById(R.id.currentRoundtripTimeMsValue);
		totalPacketsLostValue = (TextView) mainLayout.findViewById(R.id.totalPacketsLostValue);
		securityText = (TextView) mainLayout.findViewById(R.id.network_statistics_security_text);
		securityIcon = (ImageView) mainLayout.findViewById(R.id.network_statistics_security_icon);
		codecType = (TextView) mainLayout.findViewById(R.id.network_statistics_codec_type);
		sampleRateValue = (TextView) mainLayout.findViewById(R.id.network_statistics_sample_rate_value);

		// Every counter starts as zero formatted with the same helpers the update methods use, so
		// the dialog never shows empty fields before the first update.
		totalInputPacketsValue.setText(String.valueOf(0L));
		totalInputBytesValue.setText(NetworkStatsFormatter.formatDataSize(context, 0L));
		totalInputBytesPayloadValue.setText(NetworkStatsFormatter.formatDataSize(context, 0L));
		currentInputBitrateValue.setText(NetworkStatsFormatter.formatBitRate(context, 0L));
		averageInputBitrateValue.setText(NetworkStatsFormatter.formatBitRate(context, 0L));

		totalOutputPacketsValue.setText(String.valueOf(0L));
		totalOutputBytesValue.setText(NetworkStatsFormatter.formatDataSize(context, 0L));
		totalOutputBytesPayloadValue.setText(NetworkStatsFormatter.formatDataSize(context, 0L));
		currentOutputBitrateValue.setText(NetworkStatsFormatter.formatBitRate(context, 0L));
		averageOutputBitrateValue.setText(NetworkStatsFormatter.formatBitRate(context, 0L));

		currentInputLossPermillValue.setText(formatPercent(0L, context));
		currentInputJitterMsValue.setText(formatMilliseconds(0L, context));

		currentOutgoingInterarrivalJitterMsValue.setText(formatMilliseconds(0L, context));
		currentPacketsLostPermilValue.setText(formatPercent(0L, context));
		currentRoundtripTimeMsValue.setText(formatMilliseconds(0L, context));
		totalPacketsLostValue.setText(formatPercent(0L, context));
	}

	/**
	 * Update input stats.
	 *
	 * @param context the context
	 * @param source the source
	 */
	private void updateInputStats(Context context, CallSource source)
	{
		// Besides the input counters, this also fills every output packet, byte and bitrate
		// counter from the same source object; updateOutputStats covers only the jitter,
		// round-trip and loss values.
		totalInputPacketsValue.setText(String.valueOf(source.getTotalInputPackets()));
		totalInputBytesValue.setText(NetworkStatsFormatter.formatDataSize(context, source.getTotalInputBytes()));
		totalInputBytesPayloadValue.setText(NetworkStatsFormatter.formatDataSize(context, source.getTotalInputBytesPayload()));
		currentInputBitrateValue.setText(NetworkStatsFormatter.formatBitRate(context, source.getCurrentInputBitrate()));
		averageInputBitrateValue.setText(NetworkStatsFormatter.formatBitRate(context, source.getAverageInputBitrate()));

		totalOutputPacketsValue.setText(String.valueOf(source.getTotalOutputPackets()));
		totalOutputBytesValue.setText(NetworkStatsFormatter.formatDataSize(context, source.getTotalOutputBytes()));
		totalOutputBytesPayloadValue.setText(NetworkStatsFormatter.formatDataSize(context, source.getTotalOutputBytesPayload()));
		currentOutputBitrateValue.setText(NetworkStatsFormatter.formatBitRate(context, source.getCurrentOutputBitrate()));
		averageOutputBitrateValue.setText(NetworkStatsFormatter.formatBitRate(context, source.getAverageOutputBitrate()));

		// Values go to formatPercent without scaling, so a source value of 25 is shown as 25
		// followed by the percent label.
		currentInputLossPermillValue.setText(formatPercent(source.getCurrentInputLossPermill(), context));
		currentInputJitterMsValue.setText(formatMilliseconds(source.getCurrentInputJitterMs(), context));
	}

	/**
	 * Update output stats.
	 *
	 * @param context the context
	 * @param status the status
	 */
	private void updateOutputStats(Context context, CallStatus status)
	{
		currentOutgoingInterarrivalJitterMsValue.setText(formatMilliseconds(status.getCurrentInterarrivalJitterMs(), context));
		currentRoundtripTimeMsValue.setText(formatMilliseconds(status.getCurrentRoundtripTimeMs(), context));
		currentPacketsLostPermilValue.setText(formatPercent(status.getCurrentPacketsLostPermil(), context));
		totalPacketsLostValue.setText(formatPercent(status.getTotalPacketsLost(), context));
	}

	/**
	 * Update security.
	 *
	 * @param context the context
	 * @param drawable the drawable
	 * @param callSecurity the call security
	 */
	private void updateSecurity(Context context, Drawable drawable, CallSecurity callSecurity)
	{
		// The icon is set from the caller's drawable as given, whatever the security value is.
		securityIcon.setImageDrawable(drawable);
		// Only the three listed security values get their own text; every other value falls
		// through to the none text.
		if (callSecurity.equals(CallSecurity.E_CALL_SECURITY_ZRTP_UNCOFRIMED))
		{
			securityText.setText(context.getString(R.string.network_statistics_unconfirmed));
		}
		else if (callSecurity.equals(CallSecurity.E_CALL_SECURITY_SDES_SRTP))
		{
			securityText.setText(context.getString(R.string.network_statistics_sdes));
		}
		else if (callSecurity.equals(CallSecurity.E_CALL_SECURITY_ZRTP_SRTP))
		{
			securityText.setText(context.getString(R.string.network_statistics_zrtp));
		}
		else
		{
			securityText.setText(context.getString(R.string.network_statistics_none));
		}
	}

	/**
	 * Update codec.
	 *
	 * @param codecType2 the codec type2
	 */
	private void updateCodec(CodecType codecType2)
	{
		// Sets the codec name with no null check; updateSampleRate, called right after in
		// updateStatistics, does check for null.
		codecType.setText(ProfileNameResolver.getEntryName(codecType2));
	}

	/**
	 * Update sample rate.
	 *
	 * @param context the context
	 * @param codecType2 the codec type2
	 */
	private void updateSampleRate(Context context, CodecType codecType2)
	{
		// For a null codec the previous sample-rate text stays as it was instead of being cleared.
		if (codecType2 != null)
		{
			// For example, CODEC_G722 maps to 16, giving "16 " followed by the kilohertz label.
			String sampleRateText = codecSampleRate(codecType2) + " " + context.getString(R.string.network_statistics_kilohertz);
			sampleRateValue.setText(sampleRateText);
		}
	}

	/**
	 * Update statistics.
	 *
	 * @param context the context
	 * @param source the source
	 * @param status the status
	 * @param drawable the drawable
	 * @param callSecurity the call security
	 * @param codecType2 the codec type2
	 */
	public void updateStatistics(Context context, CallSource source, CallStatus status, Drawable drawable, CallSecurity callSecurity, CodecType codecType2)
	{
		// Unlike updateFromCall, this path never calls resetLabels, so row visibility and label
		// text stay as they were.
		updateInputStats(context, source);
		updateSecurity(context, drawable, callSecurity);
		updateCodec(codecType2);
		updateSampleRate(context, codecType2);

		updateOutputStats(context, status);

		// postInvalidate queues the redraw instead of drawing at once and may be called from a
		// thread other than the UI thread.
		mainLayout.postInvalidate();
	}

	/**
	 * Update from call.
	 *
	 * @param context the context
	 * @param callStats the call stats
	 */
	public void updateFromCall(Context context, CallStatistics callStats)
	{
		updateInputStats(context, callStats.callSource);
		updateOutputStats(context, callStats.callStatus);

		// Runs after the values are written; it changes only the labels and row visibility, not
		// the numbers just set.
		resetLabels();
		mainLayout.postInvalidate();
	}

	/**
	 * Codec sample rate.
	 *
	 * @param codecType2 the codec type2
	 * @return the sample rate in kHz
	 */
	private static int codecSampleRate(CodecType codecType2)
	{
		// Returns the sample rate in kilohertz. Codecs in the same group share a value, for
		// example CODEC_OPUS_SUPER gives 24 and CODEC_OPUS_FULL gives 48.
		switch (codecType2)
		{
			case CODEC_AMR:
			case CODEC_PCMU:
			case CODEC_PCMA:
			case CODEC_GSM:
			case CODEC_G726:
			case CODEC_G729:
			case CODEC_iLBC_20:
			case CODEC_iLBC_30:
			case CODEC_SPEEX_NARROW:
			case CODEC_OPUS_NARROW:
				return 8;
			case CODEC_AMR_WB:
			case CODEC_G722:
			case CODEC_SPEEX_WIDE:
			case CODEC_OPUS_WIDE:
				return 16;
			case CODEC_SPEEX_ULTRA:
				return 32;
			case CODEC_OPUS_SUPER:
				return 24;
			case CODEC_OPUS_FULL:
				return 48;
		}
		// Any codec not named in the switch falls back to the narrowband value of 8.
		return 8;
	}

	/**
	 * Format percent.
	 *
	 * @param percent the percent
	 * @param context the context
	 * @return the string
	 */
	private static String formatPercent(long percent, Context context)
	{
		// Joins the number, one space and the percent label; the number is printed as given, so 0
		// becomes "0 " followed by the label.
		return Long.toString(percent) + " " + context.getString(R.string.network_statistics_percent);
	}

	/**
	 * Format milliseconds.
	 *
	 * @param milliseconds the milliseconds
	 * @param context the context
	 * @return the string
	 */
	private static String formatMilliseconds(long milliseconds, Context context)
	{
		// Same layout as formatPercent, with the milliseconds label, for example 120 becomes "120
		// " followed by that label.
		return Long.toString(milliseconds) + " " + context.getString(R.string.network_statistics_milliseconds);
	}
}

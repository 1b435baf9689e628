/*
 * Voicemail extension dialog whose positive button is enabled, and coloured as active, only while
 * its text field is non-empty. onCreate looks up the field and the button in the root view bound
 * by the base class, registers this dialog as the field's TextWatcher and starts with the button
 * disabled. Each later text change recomputes both the enabled state and the colour.
 */
package valnorel;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.we.kall.R;

public class VoicemailExtensionDialogController extends GenericDialog implements TextWatcher
{
	private EditText editText;
	private Button positiveButton;
	/**
	 * Cached colour, so that setTextColor runs only when the colour actually changes.
	 */
	private int textColor;

	public VoicemailExtensionDialogController(Context context)
	{
		super(context);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		positiveButton.setEnabled(!isEmpty(editText));
		updateButtonColor();
	}

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        editText = (EditText) getRootView().findViewById(R.id.voicemail_extension_edittext);
        editText.addTextChangedListener(this);
        
        positiveButton = (Button) getRootView().findViewById(R.id.posButton);
        positiveButton.setEnabled(false);
        
        // Starting from the enabled colour makes the first updateButtonColor call, with the field
        // empty, apply the disabled colour.
        textColor = ThemeColorPalette.getInstance().getColor(R.color.dialog_buttons_text_color);
        updateButtonColor();
    }
    
    private void updateButtonColor() 
    {
		ThemeColors colorRes = ThemeColorPalette.getInstance();
		int color;
	
		if(!isEmpty(editText))
		{
			color = colorRes.getColor(R.color.dialog_buttons_text_color);
		}
		else
		{
			color = colorRes.getColor(R.color.disable_button_text_color);
		}
		if(textColor != color)
		{
			positiveButton.setTextColor(color);
			textColor = color;
		}
	}

	private boolean isEmpty(EditText text)
	{
		// Only zero-length text counts as empty; a single space enables the button.
		return text == null || text.getText().toString() == null || text.getText().toString().equals("");
	}

	@Override
	public void afterTextChanged(Editable s)
	{	
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{	
	}
}

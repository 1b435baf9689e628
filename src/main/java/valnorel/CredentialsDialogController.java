/*
 * Username and password dialog whose positive button stays disabled, and drawn in the disabled
 * text colour, until both fields hold text. Each text change re-checks the fields through
 * isInputValid and updates the button's enabled state and colour. onCreate must run first, because
 * it looks up the fields and the button inside the root view that the base class binds.
 */
package valnorel;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.we.kall.R;

public class CredentialsDialogController extends GenericDialog implements TextWatcher 
{
	private EditText passwordEdit;
	private EditText usernameEdit;
	private Button positiveButton;
	/**
	 * Last colour applied to the button, cached so that setTextColor runs only when the colour
	 * actually changes.
	 */
	private int textColor;
    private ThemeColors resources = ThemeColorPalette.getInstance();

	public CredentialsDialogController(Context context)
	{
		super(context);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		positiveButton.setEnabled(isInputValid());
		updateButtonColor();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		passwordEdit = (EditText) getRootView().findViewById(R.id.password);
		passwordEdit.addTextChangedListener(this);
		
		usernameEdit = (EditText) getRootView().findViewById(R.id.username);
		usernameEdit.addTextChangedListener(this);
		
		positiveButton = (Button) getRootView().findViewById(R.id.posButton);
		positiveButton.setEnabled(false);

		// Seeded with the enabled colour so the following updateButtonColor call, with both fields
		// empty, sees a difference and applies the disabled colour.
		textColor = resources.getColor(R.color.dialog_buttons_text_color);
		updateButtonColor();
	}
	
	private void updateButtonColor() 
	{
		int color;
	
		if(isInputValid())
		{
			color = resources.getColor(R.color.dialog_buttons_text_color);
		}
		else
		{
			color = resources.getColor(R.color.disable_button_text_color);
		}

		if(textColor != color)
		{
			positiveButton.setTextColor(color);
			textColor = color;
		}
	}

	private boolean isInputValid()
	{
		boolean isValid = true;
		
		// Both fields must be non-empty; for example, username "a" with an empty password gives
		// false.
		isValid &= !isEmpty(usernameEdit);
		isValid &= !isEmpty(passwordEdit);
		
		return isValid;
	}
	
	private boolean isEmpty(EditText text)
	{
		// A field not yet looked up counts as empty, as does zero-length text; whitespace alone
		// counts as content.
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

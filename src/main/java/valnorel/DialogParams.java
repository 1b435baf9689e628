/*
 * Mutable title, message and button labels for a GenericDialog; each setter returns the same
 * object so calls can be chained. GenericDialog shows the title, the message and the negative
 * button only when their text is non-null, while the positive button is always shown.
 */
package valnorel;

public class DialogParams
{
	private String title;
	private boolean cancelOnTouchOutside;
	private String negativeText;
	/**
	 * Defaults to "OK"; the positive button is shown whatever this holds.
	 */
	private String positiveText = "OK";
	private String message;

	public String getTitle()
	{
		return title;
	}

	public DialogParams setTitle(String title)
	{
		this.title = title;
		return this;
	}

	public String getMessage()
	{
		return message;
	}

	public DialogParams setMessage(String message)
	{
		this.message = message;
		return this;
	}

	public String getNegativeText()
	{
		return negativeText;
	}

	public DialogParams setNegativeText(String negativeText)
	{
		this.negativeText = negativeText;
		return this;
	}

	public String getPositiveText()
	{
		return positiveText;
	}

	public DialogParams setPositiveText(String positiveText)
	{
		this.positiveText = positiveText;
		return this;
	}

	/**
	 * setPositiveLabel, setPositiveButton and setPositiveButtonText are aliases with the same
	 * effect; the negative aliases below work the same way.
	 */
	public DialogParams setPositiveLabel(String positiveText)
	{
		return setPositiveText(positiveText);
	}

	public DialogParams setPositiveButton(String positiveText)
	{
		return setPositiveText(positiveText);
	}

	public DialogParams setPositiveButtonText(String positiveText)
	{
		return setPositiveText(positiveText);
	}

	public DialogParams setNegativeLabel(String negativeText)
	{
		return setNegativeText(negativeText);
	}

	public DialogParams setNegativeButton(String negativeText)
	{
		return setNegativeText(negativeText);
	}

	public DialogParams setNegativeButtonText(String negativeText)
	{
		return setNegativeText(negativeText);
	}

	public boolean isCancelable()
	{
		return cancelOnTouchOutside;
	}
}

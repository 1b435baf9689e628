/*
 * Headless fragment that holds one arbitrary object across configuration changes.
 * setRetainInstance keeps the same instance, so the field is never serialized and survives only
 * while the process lives.
 */
package valnorel;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class SaveStateFragment extends Fragment
{
	private Object data;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if(SipStatus.isSipAvailable())
		{
			DebugLog.log("SaveStateFragment", "onCreate, savedInstanceState= " + savedInstanceState + ", activity= " + getActivity());
		}

		setRetainInstance(true);
	}

	public Object getData()
	{
		if(SipStatus.isSipAvailable())
		{
			DebugLog.log("SaveStateFragment", "getData()" + data);
		}

		return data;
	}

	public void setData2(Object data)
	{
		if(SipStatus.isSipAvailable())
		{
			DebugLog.log("SaveStateFragment", "setData()" + data);
		}

		this.data = data;
	}
}

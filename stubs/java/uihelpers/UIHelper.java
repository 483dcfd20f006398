/*
 * Stand-in for the outside uihelpers library: the dialog and enabling helpers that the app calls.
 */
package uihelpers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

public class UIHelper
{
	public static AlertDialog initialiseDialog(Context context, String title, String message, String buttonText,
			DialogInterface.OnClickListener listener)
	{
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(buttonText, listener).create();
	}

	public static void enableDisableView(View view, boolean enabled)
	{
		view.setEnabled(enabled);
		if (view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup)view;
			for (int i = 0; i < group.getChildCount(); i++)
			{
				enableDisableView(group.getChildAt(i), enabled);
			}
		}
	}
}

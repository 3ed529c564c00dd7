/*
 * Shows alert, confirm and text-input dialogs over one activity and reports each outcome once
 * through a ResultCallback. Only one dialog is tracked at a time: each show method cancels a
 * still-showing previous dialog, which fires that dialog's own listeners, before showing the new
 * one. Every listener checks or sets the callback's finished flag, so whichever of button, back
 * key, cancel or dismiss fires first decides the result and later ones stay silent.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

public class DialogHelper
{

	/**
	 * The most recently shown dialog, used to replace or cancel it; stays null until a show
	 * succeeds.
	 */
	private AlertDialog dialog;

	private final Activity activity;

	public DialogHelper(final Activity activity)
	{
		this.activity = activity;
	}

	public void showAlert(final String message, final ResultCallback callback)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(message);
		builder.setTitle("Alert");
		builder.setCancelable(true);
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						callback.finished = true;
						callback.onResult(true, null);
					}
				});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				if (!callback.finished)
				{
					callback.finished = true;
					callback.onResult(false, null);
				}
			}
		});
		builder.setOnKeyListener(new DialogInterface.OnKeyListener()
		{

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event)
			{
				// Back reports true for the alert and returns false so the dialog still handles
				// the key and cancels; the cancel listener then finds finished set. Any other key
				// returns true and is consumed here.
				if (keyCode == KeyEvent.KEYCODE_BACK)
				{
					if (!callback.finished)
					{
						callback.finished = true;
						callback.onResult(true, null);
					}
					return false;
				}
				return true;
			}
		});
		builder.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				if (callback != null && !callback.finished)
				{
					callback.finished = true;
					callback.onResult(false, null);
				}
			}
		});
		if (dialog != null && dialog.isShowing())
		{
			dialog.cancel();
		}
		// If the activity is finishing or destroyed nothing is shown and the callback is never
		// called, while dialog still holds the previous, now cancelled, instance.
		if(!activity.isDestroyed() && !activity.isFinishing()) {
			dialog = builder.show();
		}
	}

	public void showInputDialog(final String message, String defaultInput,
			final ResultCallback callback)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(message);
		// The field starts with defaultInput when one is given; OK reports its text, while Cancel
		// and every other way of closing report false with null input.
		final EditText editText = new EditText(activity);
        if (defaultInput != null)
        {
            editText.setText(defaultInput);
        }
		builder.setView(editText);
		builder.setCancelable(true);
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						String input = editText.getText().toString();
						callback.finished = true;
						callback.onResult(true, input);
					}
				});
		builder.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						callback.finished = true;
						callback.onResult(false, null);
					}
				});
		builder.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				if (callback != null && !callback.finished)
				{
					callback.finished = true;
					callback.onResult(false, null);
				}
			}
		});
		if (dialog != null && dialog.isShowing())
		{
			dialog.cancel();
		}
		if(!activity.isDestroyed() && !activity.isFinishing()) {
			dialog = builder.show();
		}
	}

	/**
	 * Cancelling fires the open dialog's cancel and dismiss listeners, so a callback that has not
	 * finished receives false.
	 */
	public void dismissDialog()
	{
		if (dialog != null && dialog.isShowing())
		{
			dialog.cancel();
		}
	}

	public void showConfirm(final String message, final ResultCallback callback)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(message);
		builder.setTitle("Confirm");
		builder.setCancelable(true);
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						callback.finished = true;
						callback.onResult(true, null);
					}
				});
		builder.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						callback.finished = true;
						callback.onResult(false, null);
					}
				});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				if (!callback.finished)
				{
					callback.finished = true;
					callback.onResult(false, null);
				}
			}
		});
		builder.setOnKeyListener(new DialogInterface.OnKeyListener()
		{

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event)
			{
				if (keyCode == KeyEvent.KEYCODE_BACK)
				{
					if (!callback.finished)
					{
						callback.finished = true;
						// Unlike the alert, back in the confirm dialog reports false.
						callback.onResult(false, null);
					}
					return false;
				}
				return true;
			}
		});
		builder.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				if (callback != null && !callback.finished)
				{
					callback.finished = true;
					callback.onResult(false, null);
				}
			}
		});
		if (dialog != null && dialog.isShowing())
		{
			dialog.cancel();
		}
		if(!activity.isDestroyed() && !activity.isFinishing()) {
			dialog = builder.show();
		}
	}

	/**
	 * Holds one dialog's outcome; finished is package-private, set by the listeners and never
	 * reset, so an instance serves only one dialog. The callback must be non-null, since only the
	 * dismiss listeners check for null.
	 */
	public static abstract class ResultCallback
	{

		boolean finished = false;

		/**
		 * result is true for OK and for back on the alert; input is the typed text only on the
		 * input dialog's OK, otherwise null.
		 */
		public abstract void onResult(boolean result, String input);
	}
}

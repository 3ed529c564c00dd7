/*
 * Shows a password prompt for the package named by the launching intent's PackageName extra.
 * Entering the password stored under SuperPwd in the dict5 preferences broadcasts the pass action
 * and closes the prompt, but only when a package name was supplied. A wrong password, the left
 * button or Back instead kills that package's background processes, sends the user to the home
 * screen and closes the prompt. With no package name, those paths only close it.
 */
package com.dortarex.emm.UI;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dortarex.emm.Tools.ResourceUtils;

public class ConfirmPasswordActivity extends Activity
{
	public static final String ACTION_APPLICATION_PASSED = "com.appsplanet.appslockerapp.applicationpassedtest";
	public static final String BlockedActivityName = "locked activity name";
	public static final String BlockedPackageName = "locked package name";
	public static final String EXTRA_PACKAGE_NAME = "com.appsplanet.appslockerapp.extra.package.name";
	/**
	 * Set in onCreate to the most recently created prompt and not cleared in this class.
	 */
	public static ConfirmPasswordActivity instance = null;
	private SharedPreferences prefs;
	private String packageName;
	/**
	 * Loaded once in onCreate, with an empty string when the preference is unset.
	 */
	private String superPassword;

	private Button leftButton;
	private Button rightButton;

	private EditText passwordField;
	
	private ActivityManager mActivityManager;

	class RightButtonListener implements View.OnClickListener
	{
		RightButtonListener()
		{
		}

		public void onClick(View view)
		{
			// Both conditions are required: a correct password with no package name still takes
			// the reject path below.
			if (((ConfirmPasswordActivity.this.getText().equals(ConfirmPasswordActivity.this.superPassword))) && (ConfirmPasswordActivity.this.packageName != null && !ConfirmPasswordActivity.this.packageName.isEmpty()))
			{
				Intent intent = new Intent(ConfirmPasswordActivity.ACTION_APPLICATION_PASSED);
				ConfirmPasswordActivity.this.sendBroadcast(intent);
				ConfirmPasswordActivity.this.finish();
			}
			else
			{
				if(packageName != null && !packageName.isEmpty())
				{
					// Needs the KILL_BACKGROUND_PROCESSES permission; the home intent that follows
					// takes the user away from the locked app.
					mActivityManager.killBackgroundProcesses(packageName);
					
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_HOME);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					
					ConfirmPasswordActivity.this.startActivity(intent);
				}
				
				ConfirmPasswordActivity.this.finish();
			}
		}
	}

	class LeftButtonListener implements View.OnClickListener
	{
		LeftButtonListener()
		{
		}

		/**
		 * Cancel takes the same steps as a wrong password: kill the package, go home, close.
		 */
		public void onClick(View view)
		{
			if(packageName != null && !packageName.isEmpty())
			{
				mActivityManager.killBackgroundProcesses(packageName);
				
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				ConfirmPasswordActivity.this.startActivity(intent);
			}
			
			ConfirmPasswordActivity.this.finish();
		}
	}

	/**
	 * Reads the field's current contents each time, so it reflects what is typed when a button is
	 * pressed.
	 */
	public String getText()
	{
		return this.passwordField.getText().toString();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getLayoutId(this, "confirmpassword"));
		instance = this;
		this.leftButton = (Button)this.findViewById(ResourceUtils.getId(this, "btnCpLeft"));
		this.rightButton = (Button)this.findViewById(ResourceUtils.getId(this, "btnCpRight"));
		this.passwordField = (EditText)this.findViewById(ResourceUtils.getId(this, "passwordEdit"));

		Bundle extras = getIntent().getExtras();
		
		mActivityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);

		// Without extras packageName stays null, and every button and Back then only finish the
		// activity.
		if (extras != null)
			this.packageName = extras.getString("PackageName");
		this.prefs = getSharedPreferences("dict5", MODE_PRIVATE);
		this.superPassword = this.prefs.getString("SuperPwd", "");

		this.rightButton.setOnClickListener(new RightButtonListener());
		this.leftButton.setOnClickListener(new LeftButtonListener());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back acts like cancel.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(packageName != null && !packageName.isEmpty())
			{
				mActivityManager.killBackgroundProcesses(packageName);
				
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				this.startActivity(intent);
			}
			this.finish();
		}
		// Back has already started finishing above, and the superclass then handles it as usual;
		// every other key goes straight to the superclass.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}
}

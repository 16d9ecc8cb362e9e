/*
 * Shows a screen of buttons and starts the video SDK's initialization with a callback object that
 * receives this activity. Each of the first three buttons is enabled according to whether
 * initialization has already completed when onCreate checks, and each gets its own click listener
 * built with this activity.
 */
package com.example.bestvplayerdemo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.belnodex.video.R;
import com.lanvezo.app.view.VideoViewShell;

public class MainActivity2 extends Activity {

	Button firstButton, secondButton,thirdButton;
	EditText firstEdit, secondEdit;
	Button fourthButton, fifthButton, sixthButton, seventhButton;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		//inits sdk
		VideoViewShell.InitShellApplicationContext(getApplicationContext(), new MainInitCallback(this));

		firstButton = (Button)findViewById(R.id.button1);
		secondButton = (Button)findViewById(R.id.button2);
		thirdButton = (Button)findViewById(R.id.button3);

		
		// The completion state is read only once here, so these buttons keep this setting unless
		// other code changes it after initialization finishes.
		firstButton.setEnabled(VideoViewShell.IsInitializedComplete());
		secondButton.setEnabled(VideoViewShell.IsInitializedComplete());
		thirdButton.setEnabled(VideoViewShell.IsInitializedComplete());
		
		firstButton.setOnClickListener(new FirstButtonClickListener(this));
		secondButton.setOnClickListener(new SecondButtonClickListener(this));
		thirdButton.setOnClickListener(new ThirdButtonClickListener(this));
	}
}

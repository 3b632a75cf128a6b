package com.elsarix.core;

import android.content.Intent;

/**
 * Receives the activity's lifecycle changes and results; every callback does nothing unless
 * overridden.
 */
public class ActivityStateListener
{
	public void onStart() {}

	public void onStop() {}

	public void onPause() {}

	public void onRestart() {}

	public void onDestroy() {}

	public void onResume() {}

	public void onActivityResult( int requestCode, int resultCode, Intent data ) {}
}

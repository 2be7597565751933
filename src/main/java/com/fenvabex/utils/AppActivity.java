/*
 * Hosts the game: it starts the Facebook SDK and OpenUDID, creates an LBFashionFantasyUtils bound
 * to itself, and passes each lifecycle step, activity result and back key to it. On start and
 * resume the platform runs first and the utils after. On pause, stop and destroy the utils go
 * first. The expansion file is extracted at creation, and only when isUseExpansionFile says one is
 * used.
 */
package com.fenvabex.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.FacebookSdk;

import org.OpenUDID.OpenUDID_manager;

import wj.utils.WJUtilsInterface;

public class AppActivity extends Activity implements WJUtilsInterface 
{
	LBFashionFantasyUtils utils;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		FacebookSdk.sdkInitialize(getApplicationContext());
		OpenUDID_manager.sync(this);
		
		utils = new LBFashionFantasyUtils();
		utils.start(this);
		utils.initFacebookSDK();
		if(LBFashionFantasyUtils.isUseExpansionFile())
		{
			utils.extractObbFile();
		}
	}
	
	@Override
	public Activity getActivity() 
	{
		return this;
	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();
		utils.onStart();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		utils.onResume();
	}
	
	@Override
	protected void onPause() 
	{
		utils.onPause();
		super.onPause();
	}
	
	@Override
	protected void onStop() 
	{
		utils.onStop();
		super.onStop();
	}
	
	@Override
	protected void onDestroy() 
	{
		utils.unRegisterIap();
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		utils.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() 
	{
		// "0": no ad took the back key
		if(utils.onBackPressed().equals("0") && utils.canExitGame())
		{
			// Reached only when no ad took the back key and canExitGame agrees. Because of the &&,
			// canExitGame is not asked when an ad took the key.
			super.onBackPressed();
		}
	}
}

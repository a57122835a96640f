/*
 * Opens message content in the inherited web view and, when launched with a list position, returns
 * that position with RESULT_OK on back.
 */
package com.evnotra.nurseforshulan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class MsgDetailActivity extends WebViewLoadContentActivity{

	private int position;
	
	@Override
	public void setUpUI(Bundle savedInstanceState) {
		super.setUpUI(savedInstanceState);
		// -1 marks that no position was passed.
		position = getIntent().getIntExtra("position", -1);
		getBackView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Without a position, back behaves as usual and no result is set.
		if (position >= 0) {
			Intent intent = new Intent();
			intent.putExtra("position", position);
			setResult(RESULT_OK, intent);
			finish();
		}else {
			super.onBackPressed();
		}
		
	}
}

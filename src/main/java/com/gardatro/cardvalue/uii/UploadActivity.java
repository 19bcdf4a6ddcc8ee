/*
 * Opens an untitled screen with no content: onCreate only requests the no-title window feature and
 * never sets a layout.
 */
package com.gardatro.cardvalue.uii;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class UploadActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//设置activity无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

}

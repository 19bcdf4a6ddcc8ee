/*
 * Activity that only runs the base onCreate and sets no content view.
 */
package com.gardatro.cardvalue.uii;

import android.app.Activity;
import android.os.Bundle;

public class ClawActivity extends Activity{
    @Override
    protected void onCreate(Bundle bundle){
    	super.onCreate(bundle);
    }
}

/*
 * Lists the phone numbers passed in the "tel" extra, one row per comma-separated number; tapping a
 * row's icon opens the dialer with that number filled in.
 */
package com.gardatro.cardvalue.uii;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BanktelActivity extends Activity {
	private String tel;
	private String[] banktel;

	private ListView tel_list;
	private teldataper td = new teldataper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tel);
		tel_list = (ListView) findViewById(R.id.tel_list);
		// The "tel" extra is required: without it tel is null and the split below throws.
		tel = getIntent().getStringExtra("tel");
		// An entry such as "95588,400-87-95588" gives two rows, and a single-number entry gives
		// one.
		banktel = tel.split(",");
		tel_list.setAdapter(td);

	}

	class teldataper extends BaseAdapter {

		@Override
		public int getCount() {
			return banktel.length;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			RelativeLayout layout = (RelativeLayout) LayoutInflater.from(
					BanktelActivity.this).inflate(R.layout.banktel, null);
			TextView txtName = (TextView) layout
					.findViewById(R.id.bank_name);
			txtName.setText(banktel[position]);
			ImageView imglogo = (ImageView) layout
					.findViewById(R.id.striped_icon);

			View.OnClickListener click = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// ACTION_DIAL only fills in the dialer; the user still places the call, so no
					// call permission is needed.
					Uri uri = Uri.parse("tel:" + banktel[position]);
					Intent intent = new Intent(Intent.ACTION_DIAL, uri);
					startActivity(intent);
				}
			};
			imglogo.setOnClickListener(click);

			return layout;
		}

	}

}

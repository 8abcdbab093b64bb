/*
 * Shows four countdown timers as rows of a list, each backed by a PortalCountDownService with
 * start, reset and remove buttons. The fragment, the adapter and the remove buttons all share the
 * services list: a removal edits that list and calls refreshAdapter to redraw. On Jelly Bean and
 * later, a broadcast receiver applies START and RESET actions to the row whose timer number
 * matches the intent. onDestroyView unregisters that receiver and cancels the attached rows'
 * timers and notifications. Unless MainActivity.isSupporterL1 is set, a banner ad is loaded, and a
 * click on it sets a shared flag that hides the banner on the next resume.
 */
package com.valdaza.ingresscalculator.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;
import com.valdaza.ingresscalculator.R;
import com.valdaza.ingresscalculator.activity.MainActivity;
import com.valdaza.ingresscalculator.service.PortalCountDownService;
import com.valdaza.ingresscalculator.utils.MyConstants;
import com.valdaza.ingresscalculator.utils.Prefs;

import java.util.ArrayList;
import java.util.List;

public class PortalTimers extends Fragment implements OnClickListener, MyConstants,
		AdListener {
	ListView list;
	/**
	 * Timers in display order; the adapter reads this list directly instead of its own storage, so
	 * removing from it is how a row disappears.
	 */
	ArrayList<PortalCountDownService> services;
	/**
	 * Set only when ads are loaded, so onResume and onDestroy check for null before touching the
	 * banner.
	 */
	AdView adView;
	LinearLayout adLyt;

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.timer_layout, null);
		if (!MainActivity.isSupporterL1) {
			AdRequest adRequest = new AdRequest();
			adView = (AdView) v.findViewById(R.id.adMob);
			adLyt = (LinearLayout) v.findViewById(R.id.ad_lyt);
			adView.loadAd(adRequest);
			// A click on the ad sets the shared flag that onResume uses to tear the banner down.
			adView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MainActivity.shouldHideAds = true;

				}
			});
			adView.setAdListener(this);
		} else {
			// A failure while hiding the ad layout is only printed, so view creation still
			// finishes.
			try {
				v.findViewById(R.id.ad_lyt).setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A new list of four timers is built each time the view is created.
		services = new ArrayList<PortalCountDownService>();
		// The last constructor argument is the timer's number, 1 to 4, which the receiver and
		// getItemViewType rely on. The durations 300 and 4 * 3600 = 14400 match the 05:00 and
		// 04:00:00 texts the rows show.
		services.add(new PortalCountDownService(getActivity(), 300, 1));
		Intent service = new Intent(getActivity(), PortalCountDownService.class);
		getActivity().startService(service);
		services.add(new PortalCountDownService(getActivity(), 300, 2));
		services.add(new PortalCountDownService(getActivity(), 300, 3));
		services.add(new PortalCountDownService(getActivity(), 4 * 3600, 4));
		v.findViewById(R.id.btn_furtherinfo).setOnClickListener(this);
		list = (ListView) v.findViewById(R.id.timersList);
		list.setAdapter(new MySimpleArrayAdapter(getActivity(),
				R.layout.portal_timer, services));
		// Registration and the unregister call in onDestroyView sit behind the same SDK check, so
		// they stay paired.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			
			IntentFilter filter = new IntentFilter();
			filter.addAction(Notifications.START);
			filter.addAction(Notifications.RESET);
			receiver = new BroadcastReceiver() {
				
				@Override
				public void onReceive(Context context, Intent intent) {
					// The default 0 matches no timer, so an intent without the extra changes
					// nothing.
					int which = intent.getIntExtra("which", 0);
					// The 1-based "which" extra picks the row whose timer has that number; the row's
					// tag holds the ViewHolder set in getView. A removed timer has no row.
					ViewHolder view = null;
					// Only rows currently attached to the list are searched.
					for (int i = 0; i < list.getChildCount(); i++) {
						ViewHolder holder = (ViewHolder) list.getChildAt(i).getTag();
						if (holder.service.which == which) {
							view = holder;
						}
					}
					if (view == null) {
						return;
					}
					// Mirrors the row's reset button: cancel, blue state, initial text, then the
					// notification is dropped.
					if(Notifications.RESET.equals(intent.getAction())){
						view.service.getTimer().cancel();
						view.imgState.setImageDrawable(getActivity()
								.getResources().getDrawable(R.color.BLUE));
						if (view.needsHours) {
							view.text.setText("04:00:00");
						} else {
							view.text.setText("05:00");
						}
						
						view.service.countDownTimer.cancelNotification();
					}else if(Notifications.START.equals(intent.getAction())){
						view.service.getTimer().start();
						view.imgState.setImageDrawable(getActivity()
								.getResources().getDrawable(R.color.MY_GRAY));
					}
					
				}
			};
			getActivity().registerReceiver(receiver, filter);
		}
		return v;
	}

	/**
	 * Per-row cache kept as the row's tag, tying a row's views to one timer; needsHours picks the
	 * text a reset restores.
	 */
	static class ViewHolder {
		public PortalCountDownService service;
		public boolean needsHours;
		public Button btnStart;
		public Button btnReset;
		public ImageButton btnRemove;
		public TextView text;
		public ImageView imgState;

	}

	public class MySimpleArrayAdapter extends ArrayAdapter<PortalCountDownService> {
		private final Context context;
		ArrayAdapter adapter;

		public MySimpleArrayAdapter(Context context, int textViewResourceId,
				List<PortalCountDownService> objects) {
			super(context, textViewResourceId, objects);
			this.context = context;
			adapter = this;

		}

		@Override
		public int getCount() {
			// Counting from services means a removal shows up as soon as notifyDataSetChanged
			// runs.
			return services.size();
		}

		@Override
		public PortalCountDownService getItem(int position) {
			return services.get(position);
		}

		/**
		 * Each timer is a view type of its own, so the list hands a recycled row back only to the
		 * timer that it shows, also after a removal.
		 */
		@Override
		public int getViewTypeCount() {
			return 4;
		}

		@Override
		public int getItemViewType(int position) {
			// Maps timer numbers 1–4 to view types 0–3, inside the count of 4; for example the
			// hour timer, number 4, gets type 3.
			return services.get(position).which - 1;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			final View rowView;
			// One-based copy of the position used by the remove button; a row bound at position 2
			// has pos 3 and removes index 2.
			final int pos = position + 1;

			// A row is built only when none is recycled; its timer is fixed here and given this
			// row's text and image views to update while counting.
			if (convertView == null) {
				holder = new ViewHolder();
				rowView = LayoutInflater.from(context).inflate(
						R.layout.portal_timer, null);
				holder.text = (TextView) rowView.findViewById(R.id.txt_time);
				holder.btnRemove = (ImageButton) rowView
						.findViewById(R.id.btn_remove);
				holder.btnReset = (Button) rowView.findViewById(R.id.btn_reset);
				holder.btnStart = (Button) rowView.findViewById(R.id.btn_start);
				holder.imgState = (ImageView) rowView
						.findViewById(R.id.img_state);
				holder.service = services.get(position);

				holder.service.getTimer().setTimerTextView(holder.text);
				holder.service.getTimer().setImgState(holder.imgState);
				holder.service.getTimer().getImgState()
						.setImageDrawable(getActivity().getResources().getDrawable(R.color.BLUE));
				// The fourth timer counts hours, the others minutes
				if (position == 3) {
					holder.needsHours = true;
					holder.text.setText("04:00:00");
				} else {
					holder.needsHours = false;
					holder.text.setText("05:00");
				}

			} else {
				rowView = convertView;
				holder = (ViewHolder) convertView.getTag();
			}
			// Set on each call so the receiver and onDestroyView can reach the holder from the
			// row.
			rowView.setTag(holder);
			// Listeners are rebound on every getView.
			holder.btnStart.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					holder.service.getTimer().start();
					holder.imgState.setImageDrawable(getActivity()
							.getResources().getDrawable(R.color.MY_GRAY));

				}
			});
			holder.btnReset.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reset stops the count and restores the idle look; a failing notification
					// cancel is only printed and does not undo the reset.
					holder.service.getTimer().cancel();
					holder.imgState.setImageDrawable(getActivity()
							.getResources().getDrawable(R.color.BLUE));
					if (holder.needsHours) {
						holder.text.setText("04:00:00");
					} else {
						holder.text.setText("05:00");
					}
					try{
						holder.service.countDownTimer.cancelNotification();
					}catch(Exception e){
						e.printStackTrace();
					}

				}
			});
			holder.btnRemove.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The timer and its notification are stopped before the entry leaves the list,
					// since no row will reach that timer afterwards.
					holder.service.getTimer().cancel();
					try{
						holder.service.countDownTimer.cancelNotification();
					}catch(Exception e){
						e.printStackTrace();
					}
					// After this, refreshAdapter reruns getView, so the remaining rows get
					// listeners carrying their new positions.
					services.remove(pos - 1);
					refreshAdapter();
				}
			});

			return rowView;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Shows the about-timers text in a themed dialog that closes on OK or on back.
		case R.id.btn_furtherinfo:
			new AlertDialog.Builder(new ContextThemeWrapper(v.getContext(),
					R.style.DialogTheme))
					.setTitle(getString(R.string.PORTAL_TIMERS))
					.setMessage(getActivity().getResources().getString(R.string.ABOUT_TIMER))
					.setCancelable(true)
					.setPositiveButton(getString(R.string.OK), null).create().show();
			break;

		}

	}

	/**
	 * Makes the list call getCount and getView again against the current services list.
	 */
	public void refreshAdapter() {
		((ArrayAdapter) list.getAdapter()).notifyDataSetChanged();

	}
	
	private BroadcastReceiver receiver;
	@Override
	public void onDestroyView() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			
			getActivity().unregisterReceiver(receiver);
			
			// Only attached rows are visited, so a timer without a visible row keeps running.
			for(int i=0;i<list.getChildCount();i++){
				
				ViewHolder view =  (ViewHolder) list.getChildAt(i).getTag();
				view.service.getTimer().cancel();
				view.service.getTimer().cancelNotification();
				

				
			}
		}
		super.onDestroyView();
		
	}

	@Override
	public void onPresentScreen(Ad ad) {
		// Runs when the ad opens its screen: it sets the hide flag, tells the user, logs the event
		// and adds one to the stored banner click count.
		MainActivity.shouldHideAds = true;
		Toast.makeText(getActivity(), getString(R.string.ADS_CLICKED_MESSAGE),
				Toast.LENGTH_LONG).show();
		EasyTracker.getTracker().trackEvent("Clicks", "Ad timers", "clicked",
				0L);
		int clicks = Prefs.getInstance(getActivity()).getBannerClicks();
		Prefs.getInstance(getActivity()).updateBannerClicks(clicks + 1);
	}

	@Override
	public void onResume() {
		// adLyt is set together with adView, so both are present whenever this branch runs.
		if (MainActivity.shouldHideAds && adView != null) {
			adView.destroy();
			adView.setVisibility(View.GONE);
			adLyt.setVisibility(View.GONE);

		}

		super.onResume();
	}

	@Override
	public void onDismissScreen(Ad arg0) {}

	@Override
	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {}

	@Override
	public void onLeaveApplication(Ad arg0) {}

	@Override
	public void onReceiveAd(Ad arg0) {}

	@Override
	public void onDestroy() {
		if (adView != null) {

			adView.destroy();

		}

		super.onDestroy();
	}

}

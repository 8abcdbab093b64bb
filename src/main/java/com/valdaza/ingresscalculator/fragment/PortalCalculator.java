/*
 * A fragment that works out a portal's level, energy and range from the levels of eight resonators
 * shown in a grid. onCreateView builds the grid, fills eight resonators and nine level bitmaps,
 * and starts the portal pulse. Level changes come from the per-cell arrows, a per-cell dialog, or
 * a dialog on the portal image that sets all eight. Each of them updates the Resonator objects and
 * takes its image from bitmaps by level, then calls checkResonators to recompute the sum, the
 * average level, the energy and the range, and to play the activation animation when the portal
 * fills or stops being full. Banner ads load unless the supporter flag is set, and an ad click
 * sets the static shouldHideAds, which onResume uses to remove the banner.
 */
package com.valdaza.ingresscalculator.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;
import com.valdaza.ingresscalculator.R;
import com.valdaza.ingresscalculator.activity.DistanceActivity;
import com.valdaza.ingresscalculator.activity.MainActivity;
import com.valdaza.ingresscalculator.pojo.Resonator;
import com.valdaza.ingresscalculator.utils.MyConstants;
import com.valdaza.ingresscalculator.utils.Prefs;
import com.valdaza.ingresscalculator.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PortalCalculator extends Fragment implements OnClickListener,
		AdListener, MyConstants {
	GridView grid;
	/**
	 * One entry per grid cell, indexed by grid position, and getView reads it as
	 * resonators.get(position).
	 */
	ArrayList<Resonator> resonators = new ArrayList<Resonator>();
	/**
	 * The index equals the resonator level, so this must hold nine images for levels 0 to 8 in
	 * order, because every level change does bitmaps.get(level).
	 */
	ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();

	AdView adView;
	Button btnRange;
	TextView lvl, reallvl, energy, distance, lvlSum;
	/**
	 * Integer portal level (sum of levels divided by 8) from the last checkResonators call, kept
	 * so the level label only flashes when that value changes.
	 */
	int currentLvl = 0;
	ImageView imgPortal;
	/**
	 * True when the last check found all eight resonators above level 0, so doAnim runs once on
	 * each change between full and not full.
	 */
	boolean complete = false;
	/**
	 * Each animation starts the other when it ends, so together they loop for as long as the
	 * fragment shows.
	 */
	AlphaAnimation animation1, animation2;
	View bg;
	LinearLayout adLyt;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.portal_calculator_layout, null);
		grid = (GridView) v.findViewById(R.id.gridView);
		grid.setAdapter(new MyAdapter(getActivity(), R.layout.resonator));
		bg = v.findViewById(R.id.container);

		// This runs after the MyAdapter constructor on the line above, so these values (25 or 90)
		// replace the 40 or 100 the constructor sets.
		if (Prefs.getInstance(getActivity()).getShowArrows()) {
			grid.setVerticalSpacing(25);
		} else {
			grid.setVerticalSpacing(90);
		}

		// For supporters, adView and adLyt stay null, which is why onResume and onDestroy test
		// adView for null.
		if (!MainActivity.isSupporterL3) {
			AdRequest adRequest = new AdRequest();
			adView = (AdView) v.findViewById(R.id.adMob);
			adLyt = (LinearLayout) v.findViewById(R.id.ad_lyt);
			adView.loadAd(adRequest);
			adView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A banner click sets the shared flag, and the next onResume of this fragment
					// then destroys and hides the banner.
					MainActivity.shouldHideAds = true;
				}
			});
			adView.setAdListener(this);
		} else {
			v.findViewById(R.id.ad_lyt).setVisibility(View.GONE);
		}

		btnRange = (Button) v.findViewById(R.id.btn_range);
		btnRange.setOnClickListener(this);

		lvl = (TextView) v.findViewById(R.id.txt_lvl);
		reallvl = (TextView) v.findViewById(R.id.txt_reallvl);
		energy = (TextView) v.findViewById(R.id.txt_energy);
		distance = (TextView) v.findViewById(R.id.txt_range);
		lvlSum = (TextView) v.findViewById(R.id.txt_lvlSum);
		imgPortal = (ImageView) v.findViewById(R.id.image_portal);

		// Needs imgPortal, which is assigned just above.
		updatePortalColor();

		// getCount always returns 8, so this list must hold exactly eight resonators before the
		// grid asks for views. The fragment keeps its fields when its view is built again, so the
		// lists are emptied first.
		resonators.clear();
		for (int x = 0; x < 8; x++) {
			resonators.add(new Resonator(getActivity()));
		}

		// Cleared before the nine adds so that the list index stays equal to the level on every
		// rebuild.
		bitmaps.clear();
		bitmaps.add(BitmapFactory.decodeResource(getActivity().getResources(),
				R.drawable.lvl0));
		bitmaps.add(BitmapFactory.decodeResource(getActivity().getResources(),
				R.drawable.lvl1));
		bitmaps.add(BitmapFactory.decodeResource(getActivity().getResources(),
				R.drawable.lvl2));
		bitmaps.add(BitmapFactory.decodeResource(getActivity().getResources(),
				R.drawable.lvl3));
		bitmaps.add(BitmapFactory.decodeResource(getActivity().getResources(),
				R.drawable.lvl4));
		bitmaps.add(BitmapFactory.decodeResource(getActivity().getResources(),
				R.drawable.lvl5));
		bitmaps.add(BitmapFactory.decodeResource(getActivity().getResources(),
				R.drawable.lvl6));
		bitmaps.add(BitmapFactory.decodeResource(getActivity().getResources(),
				R.drawable.lvl7));
		bitmaps.add(BitmapFactory.decodeResource(getActivity().getResources(),
				R.drawable.lvl8));

		// Must run after imgPortal is assigned, since both animations are started on it.
		runPulseAnimation();

		imgPortal.setOnClickListener(new OnClickListener() {
			// Kept as a field so that lvlSetListener can close the dialog; each tap builds and
			// shows a new dialog.
			AlertDialog dialog;

			@SuppressLint("InflateParams")
			@Override
			public void onClick(View v) {

				Builder builder = new Builder(new ContextThemeWrapper(
						v.getContext(), R.style.DialogTheme));
				builder.setTitle(getString(R.string.SET_PORTAL_LVL));
				View view = LayoutInflater.from(v.getContext()).inflate(
						R.layout.lvl_selector, null);
				builder.setView(view);

				view.findViewById(R.id.button0).setOnClickListener(
						lvlSetListener);
				view.findViewById(R.id.button1).setOnClickListener(
						lvlSetListener);
				view.findViewById(R.id.button2).setOnClickListener(
						lvlSetListener);
				view.findViewById(R.id.button3).setOnClickListener(
						lvlSetListener);
				view.findViewById(R.id.button4).setOnClickListener(
						lvlSetListener);
				view.findViewById(R.id.button5).setOnClickListener(
						lvlSetListener);
				view.findViewById(R.id.button6).setOnClickListener(
						lvlSetListener);
				view.findViewById(R.id.button7).setOnClickListener(
						lvlSetListener);
				view.findViewById(R.id.button8).setOnClickListener(
						lvlSetListener);

				builder.setNegativeButton(getString(R.string.CANCEL), null);
				dialog = builder.create();
				dialog.show();
			}

			// Parses the tapped button's text as the level for all eight resonators, so the text
			// must be an integer from 0 to 8 for the bitmap lookup. For example, "5" sets every
			// resonator to 5 with bitmaps.get(5). Because the cells' holders are not touched here,
			// notifyDataSetChanged is needed to redraw them.
			OnClickListener lvlSetListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					Button b = (Button) v;
					dialog.cancel();

					for (int x = 0; x < resonators.size(); x++) {
						Resonator resonator = resonators.get(x);
						resonator.setLvl(Integer.parseInt(b.getText()
								.toString()));
						resonator.setImage(bitmaps.get(resonator.getLvl()));
					}
					checkResonators();
					((MyAdapter) grid.getAdapter()).notifyDataSetChanged();
				}
			};
		});

		return v;
	}

	/**
	 * Updates the portal color based on which side the user selected.
	 */
	private void updatePortalColor() {
		// Any other side value leaves the current image in place.
		switch (Prefs.getInstance(getActivity()).getSide()) {
		// Any other side value falls to default and leaves the current image in place.
		case Side.NEUTRAL:
			imgPortal.setImageResource(R.drawable.portal);
			break;
		case Side.ENLIGHTENED:
			imgPortal.setImageResource(R.drawable.portal_enlightened);
			break;
		case Side.RESISTANCE:
			imgPortal.setImageResource(R.drawable.portal_resistance);
			break;

		default:
			break;
		}
	}

	/**
	 * Runs pulsing animation on portal background image.
	 */
	private void runPulseAnimation() {
		// Fades in from 0.1 to full over 2 s after a 2 s delay, then animation2 fades out after a
		// 5 s delay, and the cycle repeats. Each call replaces both fields and restarts the loop
		// on imgPortal.
		animation1 = new AlphaAnimation(.1f, 1.0f);
		animation1.setDuration(2000);
		animation1.setStartOffset(2000);
		animation1.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				imgPortal.startAnimation(animation2);
			}
		});
		animation2 = new AlphaAnimation(1.0f, .1f);
		animation2.setDuration(2000);
		animation2.setStartOffset(5000);
		animation2.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				imgPortal.startAnimation(animation1);
			}
		});

		imgPortal.startAnimation(animation1);
	}

	/**
	 * Cell data comes from the outer resonators list by position rather than from the adapter's
	 * own items, whose count is fixed at eight.
	 */
	public class MyAdapter extends ArrayAdapter<String> {
		Context ctx;
		int layout;

		public MyAdapter(Context context, int resourceId) {
			super(context, resourceId);
			layout = resourceId;
			ctx = context;

			// Uses the outer grid field, so grid must be assigned before this adapter is built;
			// onCreateView then overwrites this spacing.
			if (Prefs.getInstance(getActivity()).getShowArrows()) {
				grid.setVerticalSpacing(40);
			} else {
				grid.setVerticalSpacing(100);
			}
		}

		@Override
		public int getCount() {
			// Must match resonators.size(), since getView indexes that list by position.
			return 8;
		}

		@SuppressLint({ "InflateParams", "NewApi" })
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			// Final so that the listeners created below act on this position's resonator.
			final Resonator res = resonators.get(position);
			// A recycled cell reuses the views cached in its tag instead of searching for them
			// again.
			if (convertView == null) {
				convertView = LayoutInflater.from(ctx).inflate(layout, parent,
						false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.img);
				holder.btnUp = (ImageButton) convertView
						.findViewById(R.id.btn_up);
				holder.btnDown = (ImageButton) convertView
						.findViewById(R.id.btn_down);
				holder.tv = (TextView) convertView.findViewById(R.id.tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.image.setImageBitmap(res.getImage());
			holder.tv.setText("L" + res.getLvl());
			// At level 0 the label is hidden with INVISIBLE, so it still keeps its space in the
			// cell.
			if (res.getLvl() == 0) {
				holder.tv.setVisibility(View.INVISIBLE);
			} else {
				holder.tv.setVisibility(View.VISIBLE);
			}

			// The arrow preference is read on every bind, so a rebind through notifyDataSetChanged
			// applies a changed setting.
			if (Prefs.getInstance(getActivity()).getShowArrows()) {
				holder.btnDown.setVisibility(View.VISIBLE);
				holder.btnUp.setVisibility(View.VISIBLE);
			} else {
				holder.btnDown.setVisibility(View.GONE);
				holder.btnUp.setVisibility(View.GONE);
			}

			// Listeners are set again on every bind, so a recycled cell acts on the resonator and
			// holder of its current position.
			holder.btnUp.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The upper bound keeps the bitmap index within 0 to 8, so a tap at level 8
					// does nothing.
					if (res.getLvl() < 8) {
						res.setLvl(res.getLvl() + 1);
						res.setImage(bitmaps.get(res.getLvl()));
						holder.image.setImageBitmap(res.getImage());
						holder.tv.setVisibility(View.VISIBLE);
						holder.tv.setText("L" + res.getLvl());
						checkResonators();
					}
				}
			});
			holder.btnDown.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The lower bound stops at 0, and reaching 0 hides the label again.
					if (res.getLvl() > 0) {
						res.setLvl(res.getLvl() - 1);
						res.setImage(bitmaps.get(res.getLvl()));
						holder.image.setImageBitmap(res.getImage());
						if (res.getLvl() == 0) {
							holder.tv.setVisibility(View.INVISIBLE);
						}
						holder.tv.setText("L" + res.getLvl());
						checkResonators();
					}
				}
			});

			holder.image.setOnClickListener(new OnClickListener() {
				// One dialog per cell tap, held so that lvlSetListener can cancel it.
				AlertDialog dialog;

				@SuppressLint("InflateParams")
				@Override
				public void onClick(View v) {

					Builder builder = new Builder(new ContextThemeWrapper(
							v.getContext(), R.style.DialogTheme));
					builder.setTitle(getString(R.string.SET_PORTAL_LVL));
					View view = LayoutInflater.from(v.getContext()).inflate(
							R.layout.lvl_selector, null);
					builder.setView(view);

					view.findViewById(R.id.button0).setOnClickListener(
							lvlSetListener);
					view.findViewById(R.id.button1).setOnClickListener(
							lvlSetListener);
					view.findViewById(R.id.button2).setOnClickListener(
							lvlSetListener);
					view.findViewById(R.id.button3).setOnClickListener(
							lvlSetListener);
					view.findViewById(R.id.button4).setOnClickListener(
							lvlSetListener);
					view.findViewById(R.id.button5).setOnClickListener(
							lvlSetListener);
					view.findViewById(R.id.button6).setOnClickListener(
							lvlSetListener);
					view.findViewById(R.id.button7).setOnClickListener(
							lvlSetListener);
					view.findViewById(R.id.button8).setOnClickListener(
							lvlSetListener);

					builder.setNegativeButton(getString(R.string.CANCEL), null);
					dialog = builder.create();
					dialog.show();
				}

				// Changes only this cell's resonator and updates its holder directly, so no
				// adapter refresh is needed here.
				OnClickListener lvlSetListener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						Button b = (Button) v;
						dialog.cancel();
						res.setLvl(Integer.parseInt(b.getText().toString()));
						res.setImage(bitmaps.get(res.getLvl()));
						holder.image.setImageBitmap(res.getImage());
						if (res.getLvl() == 0) {
							holder.tv.setVisibility(View.INVISIBLE);
						} else {
							holder.tv.setVisibility(View.VISIBLE);
						}
						holder.tv.setText("L" + res.getLvl());
						checkResonators();
					}
				};
			});
			return convertView;
		}

		/**
		 * Holds the views of one resonator cell.
		 */
		private class ViewHolder {
			ImageView image;
			ImageButton btnUp, btnDown;
			TextView tv;
		}
	}

	/**
	 * Checks how many resonators are in the portal and updates calculations
	 * accordingly.
	 */
	public void checkResonators() {
		// Example: eight level-1 resonators give a sum of 8, energy 8.0K, label L1, exact level
		// 1.0, and a range of 160 m. Levels 8,8,8,8,7,7,6,6 give a sum of 58, energy 24+10+8 =
		// 42.0K, L7 and 7.25.
		int empty = 0;
		int lvl = 0;
		float energy = 0;
		for (Resonator r : resonators) {
			if (r.getLvl() == 0)
				empty++;
			lvl += r.getLvl();
			switch (r.getLvl()) {
			case 0:
				break;
			case 1:
				energy += 1;
				break;
			case 2:
				energy += 1.5;
				break;
			case 3:
				energy += 2;
				break;
			case 4:
				energy += 2.5;
				break;
			case 5:
				energy += 3;
				break;
			case 6:
				energy += 4;
				break;
			case 7:
				energy += 5;
				break;
			case 8:
				energy += 6;
				break;
			}
		}

		lvlSum.setText(getString(R.string.SUM) + ": " + lvl);
		this.energy.setText(energy + "K");
		// Integer division, shown as at least L1 when the sum is below 8.
		this.lvl.setText("L" + (lvl / 8 == 0 ? 1 : lvl / 8));
		// The flash plays only when the integer level differs from currentLvl and the new level is
		// not 1, so going from 0 to 1 does not flash.
		if (lvl / 8 != 1) {
			if (currentLvl != lvl / 8) {
				AlphaAnimation anim = new AlphaAnimation(.2f, 1.0f);
				anim.setDuration(1000);
				this.lvl.startAnimation(anim);
			}
		}
		currentLvl = lvl / 8;

		// getResources needs the fragment to be attached to an activity, so the colour step is
		// skipped when it is not.
		if (isAdded()) {
			switch (lvl / 8) {
			case 0:
			case 1:
				this.lvl.setTextColor(getResources().getColor(R.color.L1));
				break;
			case 2:
				this.lvl.setTextColor(getResources().getColor(R.color.L2));
				break;
			case 3:
				this.lvl.setTextColor(getResources().getColor(R.color.L3));
				break;
			case 4:
				this.lvl.setTextColor(getResources().getColor(R.color.L4));
				break;
			case 5:
				this.lvl.setTextColor(getResources().getColor(R.color.L5));
				break;
			case 6:
				this.lvl.setTextColor(getResources().getColor(R.color.L6));
				break;
			case 7:
				this.lvl.setTextColor(getResources().getColor(R.color.L7));
				break;
			case 8:
				this.lvl.setTextColor(getResources().getColor(R.color.L8));
				break;
			}
		}

		// The exact average as a float, for example 58 / 8f = 7.25.
		reallvl.setText(lvl / 8f + "");
		// Any level-0 slot means there is no range. Only a change in the complete flag runs
		// doAnim, so later edits within the same state do not replay it.
		if (empty > 0) {
			distance.setText("---");
			if (complete) {
				doAnim();
				complete = false;
			}
		} else {
			if (!complete) {
				doAnim();
				complete = true;
			}
			// Range in metres is 160 times the exact level to the fourth power. For 7.25, that is
			// 2762.816 × 160 ≈ 442050.6 m.
			float m = (float) Math.pow(lvl / 8f, 4) * 160f;
			int mint = (int) m;
			DecimalFormat df = new DecimalFormat("#.##");
			// For miles, the metre value m is passed to Utils.kmToMiles and the result is divided
			// by 1000.
			if (Prefs.getInstance(getActivity()).getDistInMiles()) {
				distance.setText(df.format(Utils.kmToMiles(m) / 1000f)
						+ getString(R.string.MILES_SHORT));
			} else {
				// Above 1000 m the truncated metres are shown as kilometres to at most two
				// decimals, so 442050 becomes 442.05. Otherwise whole metres are shown.
				if (m > 1000) {
					distance.setText(df.format(mint / 1000f)
							+ getString(R.string.KM));
				} else {
					distance.setText(mint + getString(R.string.METERS_SHORT));
				}
			}
		}

	}

	/**
	 * Runs portal activation animation.
	 */
	@SuppressWarnings("deprecation")
	private void doAnim() {
		// The completion animation replaces the pulse on imgPortal, and there is a 20 ms
		// vibration. The Handler belongs to the calling thread's looper, which is the UI thread
		// for these callers, and after 1000 ms it restarts the pulse loop.
		Animation anim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.completion_anim);
		imgPortal.startAnimation(anim);
		((Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE))
				.vibrate(20);
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				runPulseAnimation();
			}
		}, 1000);
	}

	@Override
	public void onClick(View v) {
		// Only the range button is handled: it opens DistanceActivity and records an analytics
		// click event.
		switch (v.getId()) {
		case R.id.btn_range:
			startActivity(new Intent(getActivity(), DistanceActivity.class));
			EasyTracker.getTracker().trackEvent("Clicks", "Range", "clicked",
					0L);
			break;
		}
	}

	/**
	 * Refreshes calculator.
	 */
	public void refreshDistances() {
		// Recomputes every output and rebinds all cells, so a changed unit or arrow preference
		// shows without editing a resonator.
		checkResonators();
		((MyAdapter) grid.getAdapter()).notifyDataSetChanged();
	}

	/**
	 * Refreshes portal background image color based on team selected.
	 */
	public void refreshPortalColor() {
		updatePortalColor();
	}

	@Override
	public void onResume() {
		// Once a click has set the flag, the banner and its layout are removed on resume. adView
		// is null for supporters.
		if (MainActivity.shouldHideAds && adView != null) {
			adView.destroy();
			adView.setVisibility(View.GONE);
			adLyt.setVisibility(View.GONE);
		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Releases the ad view when the fragment is destroyed, if one was created.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onDismissScreen(Ad arg0) {

	}

	@Override
	public void onFailedToReceiveAd(Ad arg0, ErrorCode arg1) {

	}

	@Override
	public void onLeaveApplication(Ad arg0) {

	}

	@Override
	public void onPresentScreen(Ad arg0) {
		// Sets the shared hide flag, shows a notice, logs the click, and raises the stored banner
		// click count by reading it and writing it back plus one.
		MainActivity.shouldHideAds = true;
		Toast.makeText(getActivity(), getString(R.string.ADS_CLICKED_MESSAGE),
				Toast.LENGTH_LONG).show();
		EasyTracker.getTracker().trackEvent("Clicks", "Ad portal", "clicked",
				0L);
		int clicks = Prefs.getInstance(getActivity()).getBannerClicks();
		Prefs.getInstance(getActivity()).updateBannerClicks(clicks + 1);

	}

	@Override
	public void onReceiveAd(Ad arg0) {

	}
}

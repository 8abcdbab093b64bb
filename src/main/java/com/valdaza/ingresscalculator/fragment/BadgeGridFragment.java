/*
 * Shows the badges in a grid, reading unlock flags from a slash-separated preference string, where
 * "0" marks a locked badge. The adapter dims locked badges; a click toasts for a locked one or
 * opens BadgeAwardActivity with the grid position as the badge value. The flags are read in
 * onCreateView, before onActivityCreated attaches the adapter, because the count, drawing and
 * clicks all depend on them.
 */
package com.valdaza.ingresscalculator.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.valdaza.ingresscalculator.R;
import com.valdaza.ingresscalculator.activity.BadgeAwardActivity;
import com.valdaza.ingresscalculator.utils.MyConstants;
import com.valdaza.ingresscalculator.utils.Prefs;

public class BadgeGridFragment extends Fragment {

	public GridView grid;
	public MyAdapter adapter;
	public View v;
	/**
	 * One entry per grid cell; for example "1/0/0" gives three cells with only the first unlocked.
	 */
	String[] badges;
	/**
	 * Images by grid position, so the flags string must not have more entries than this array has
	 * images.
	 */
	int[] badgesImages = { R.drawable.badge_premium,
			R.drawable.badge_supporter_l1, R.drawable.badge_supporter_l2,
			R.drawable.badge_supporter_l3, R.drawable.badge_agent_l1,
			R.drawable.badge_agent_l2, R.drawable.badge_agent_l3 };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_badges_grid, null);
		badges = Prefs.getInstance(getActivity()).getBadges().split("/");
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		grid = (GridView) v.findViewById(R.id.grid_badges);
		adapter = new MyAdapter(getActivity(), R.layout.badge);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// Only an exact "0" counts as locked; any other entry opens the award screen.
				if ("0".equals(badges[pos])) {
					Toast.makeText(view.getContext(), "Locked!",
							Toast.LENGTH_SHORT).show();
				} else {
					Intent i = new Intent(getActivity(), BadgeAwardActivity.class);
					i.putExtra(MyConstants.Badges.BADGE, pos);
					startActivity(i);
				}
			}
		});
	}

	public class MyAdapter extends ArrayAdapter<String> {
		int layout;
		Context ctx;

		public MyAdapter(Context context, int resourceId) {
			// No backing list is given; the cell count comes from the getCount override instead.
			super(context, resourceId);
			layout = resourceId;
			ctx = context;
		}

		@Override
		public int getCount() {
			return badges.length;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled view reuses the holder kept in its tag, so the image is looked up only
			// once per inflated cell.
			if (convertView == null) {
				convertView = LayoutInflater.from(ctx).inflate(layout, parent,
						false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.img_badge);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.image.setImageResource(badgesImages[position]);
			// Alpha 100 of 255 dims locked badges; unlocked ones are set back to full opacity.
			if ("0".equals(badges[position])) {
				if (holder.image.getDrawable() != null) {
					holder.image.getDrawable().setAlpha(100);
				}
			} else {
				if (holder.image.getDrawable() != null) {
					holder.image.getDrawable().setAlpha(255);
				}
			}
			return convertView;
		}

		private class ViewHolder {
			ImageView image;
		}
	}

}

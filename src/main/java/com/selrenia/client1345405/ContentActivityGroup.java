/*
 * Shows a top tab bar of action items and embeds the chosen action's activity below it. Items come
 * from a ZIDInfo extra or, when that is absent, an MItem extra; every branch tests item first.
 * onCreate sizes the grid columns, picks the first item flagged DefaultAction and calls
 * SwitchActivity. SwitchActivity builds the intent with ActionHandle.GetIntent and either starts
 * it as a separate activity or loads it into container through the local activity manager.
 * DefaultIndex is shared by SwitchActivity and the adapter, and the adapter uses it to highlight
 * the selected tab.
 */
package com.selrenia.client1345405;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cnzz.mobile.android.sdk.MobileProbe;
import com.selrenia.client1345405.api.Func;
import com.selrenia.client1345405.api.ImageDownloaderTask;
import com.selrenia.client1345405.api.Model;
import com.selrenia.client1345405.api.URLParam;
import com.nd.analytics.NdAnalytics;

import java.util.ArrayList;

public class ContentActivityGroup extends ActivityGroup {
	public LinearLayout container;
	TextView title;
	int CurrentTabIndex = 0;
	Model.ZIDInfo item;
	Model.MItem mitem;
	private ImageDownloaderTask imageDownload;
	int ZID = 0;
	int itemwidth = 60;
	private ImageTextAdapter topImgAdapter;
	private GridView gvTopBar;
	int DefaultIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getString(R.string.AnalyticsType).equals("2"))
		{
			MobileProbe.onCreate(this);
		}
		
		MyApplication.mApp.addActivity(this);
		
		// Restores the saved login string when the in-memory copy is empty, for example after the
		// process restarts.
		if(URLParam.LoginStr.equals(""))
		{
			SharedPreferences userInfo = this.getSharedPreferences("login", MODE_PRIVATE);
			URLParam.LoginStr = userInfo.getString("loginstr", "");
		}
	
		Intent intent = this.getIntent();
		
		// At least one of these two extras must be present, because everything below falls back to
		// mitem when item is null.
		item = (Model.ZIDInfo) intent.getSerializableExtra("zidinfo");
		mitem = (Model.MItem)intent.getSerializableExtra("mitem");
		
		setContentView(R.layout.contenttab);

		this.imageDownload = new ImageDownloaderTask(this);
			
		// gridview
		gvTopBar = this.findViewById(R.id.TopBar);
		if (item != null)
			gvTopBar.setNumColumns(item.ActionItems.size());
		else
			gvTopBar.setNumColumns(mitem.ActionItems.size());
		gvTopBar.setGravity(Gravity.CENTER);
		if(item!=null)
			itemwidth = getWindowManager().getDefaultDisplay().getWidth() / item.ActionItems.size();
		else
			itemwidth = getWindowManager().getDefaultDisplay().getWidth() / mitem.ActionItems.size();
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// For example, a screen 480 px wide gives (480-40)/4 = 110. Widths of 320 or less give 60,
		// and anything wider than 480 gives 120.
		int maxwidth=metrics.widthPixels - 40;		
		if (metrics.widthPixels <= 320)			
			itemwidth = 60;
		else if (metrics.widthPixels <= 480)			
			itemwidth = maxwidth/4;
		else
			itemwidth = 120;
		
		if(itemwidth<60)
			itemwidth=60;
		gvTopBar.setColumnWidth(itemwidth);
		
		// body
		container = this.findViewById(R.id.Container);
		// Defaults to the first tab. The first item flagged DefaultAction wins when several are
		// flagged.
		DefaultIndex = 0;
		if (item != null) {
			for (int i = 0; i < item.ActionItems.size(); i++) {
				if (item.ActionItems.get(i).DefaultAction) {
					DefaultIndex = i;
					break;
				}
			}
			topImgAdapter = new ImageTextAdapter(this, item.ActionItems,
					itemwidth, 55, 0);
		} else {
			for (int i = 0; i < mitem.ActionItems.size(); i++) {
				if (mitem.ActionItems.get(i).DefaultAction) {
					DefaultIndex = i;
					break;
				}
			}
			topImgAdapter = new ImageTextAdapter(this, mitem.ActionItems,
					itemwidth, 55, 0);
		}
		gvTopBar.setAdapter(topImgAdapter);

		SwitchActivity(DefaultIndex);
		
		
	}//end oncreate
	
	@Override
	protected void onResume() {
		super.onResume();
		if (getString(R.string.AnalyticsType).equals("1")) {
			NdAnalytics.onStartSession(this);
		} else if (getString(R.string.AnalyticsType).equals("2")) {
			MobileProbe.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (getString(R.string.AnalyticsType).equals("1")) {
			NdAnalytics.onStopSession(this);
		} else if (getString(R.string.AnalyticsType).equals("2")) {
			MobileProbe.onPause(this);
		}
	}
	
	/**
	 * Supplies the tab bar cells. Each cell shows an icon and a name, and switches the embedded
	 * content when clicked.
	 */
	class ImageTextAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;
		ArrayList<Model.ActionItem> ActionItems;

		private class Holder {
			ImageView tabicon;
			TextView tabtext;
		}

		public ImageTextAdapter(Context context,
				ArrayList<Model.ActionItem> _actionItems, int tabWidth,
				int tabHeight, int defaultPos) {
			this.mContext = context;
			ActionItems = _actionItems;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return ActionItems.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			View view;
			// Views recycled by the grid are reused along with the Holder stored in their tag.
			if (convertView == null) {
				holder = new Holder();
				view = mInflater.inflate(R.layout.tabitem, null);
				holder.tabicon = view.findViewById(R.id.tabicon);
				holder.tabtext = view.findViewById(R.id.tabtext);
				view.setTag(holder);
			}
			else 
			{				
				view=convertView;
				holder = (Holder) view.getTag();
			}
			
			// The icon is looked up by name, so ActionID 5 looks for toolbar_5. A result of 0
			// means no such drawable, and toolbar_0 is used instead.
			int resid = 0;
			if (item != null)
				resid = Func.getDrawableID(mContext,
						"toolbar_" + item.ActionItems.get(position).ActionID);
			else
				resid = Func.getDrawableID(mContext,
						"toolbar_" + mitem.ActionItems.get(position).ActionID);
			if (resid == 0) {
				resid = R.drawable.toolbar_0;
			}
			holder.tabicon.setImageResource(resid);

			// A non-empty IMG URL is passed to the downloader for this icon, with R.drawable.icon
			// as its placeholder argument.
			if (!ActionItems.get(position).IMG.equals("")) {
				imageDownload.download(mContext,
						ActionItems.get(position).IMG, holder.tabicon,
						R.drawable.icon, 0, 0, null, 0);
			}

			holder.tabtext.setText(ActionItems.get(position).ActionName);
			
			// Highlights the current tab. SwitchActivity changes DefaultIndex, then
			// notifyDataSetChanged redraws the cells with the new colours.
			if (DefaultIndex == position) 
				view.setBackgroundColor(view.getResources().getColor(R.color.navitempressColor));
			else
				view.setBackgroundColor(view.getResources().getColor(R.color.navitemunpressColor)); 
		  
			view.setClickable(true);
			
			// A new listener is bound to this position each time, so a recycled view switches to
			// the tab it now shows.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SwitchActivity(position);
				}
			});
			return view;
		}
	}
	
	void SwitchActivity(int index) {
		// Updated even when the intent opens outside the group.
		DefaultIndex = index;
		Intent intent=null;
		if(item!=null)
			intent = ActionHandle.GetIntent(this,
						item.ActionItems.get(index), "");
		else
			intent = ActionHandle.GetIntent(this,
						mitem.ActionItems.get(index), "");
	
		// Flags equal to 10239 mark a page outside the group. It is started as a separate
		// activity, the container keeps its current view, and the tab bar is not redrawn.
		if(intent.getFlags()==10239)//非组内页面标识
		{
			startActivity(intent);
		}
		else
		{
			// Removes the previous tab's view before the new one is added.
			container.removeAllViews();
	
			// Tells the embedded activity it runs inside the group, and gives it a title taken
			// from ZName or Title.
			intent.putExtra("innerGroup", true);
			if(item!=null)
				intent.putExtra("innerBasicTitle", item.ZName);
			else
				intent.putExtra("innerBasicTitle", mitem.Title);
	
			// Each tab index gets its own id in the local activity manager, and the returned
			// window's decor view fills the container.
			Window subActivity = getLocalActivityManager().startActivity(
					"subActivity" + index, intent);
			container.addView(subActivity.getDecorView(), ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT);
	
			topImgAdapter.notifyDataSetChanged();
		}
		
	}
}// end class

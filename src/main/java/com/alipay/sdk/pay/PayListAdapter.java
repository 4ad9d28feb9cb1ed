/*
 * List adapter for payment platforms that copies the given list and draws each PayListBean into a
 * recycled row. On a row tap it tells the hosting PayActivity which platform id to start. The
 * context must be that PayActivity, since onClick casts it.
 */
package com.alipay.sdk.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornetia.mojodroid.sg.pure.R;

import java.util.ArrayList;
import java.util.List;

public class PayListAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * The adapter's own copy, so later changes to the caller's list do not show unless passed to
	 * addData.
	 */
	private List payList = new ArrayList();
	private LayoutInflater lf;
	private Context context;

	public PayListAdapter(Context context, List list) {
		this.context = context;

		if(list != null){
			this.payList.addAll(list);
		}
		lf = LayoutInflater.from(this.context);
	}

	public void addData(List mList) {

		// Null is ignored; otherwise rows are appended and the list is refreshed.
		if(mList != null){
			this.payList.addAll(mList);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return payList.size();
	}

	@Override
	public Object getItem(int position) {
		return payList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		View layout ;
		// A row is inflated only when no recycled view is offered. Its ViewHolder is kept in the
		// tag so recycled rows skip the view lookups.
		if (convertView == null) {

			layout = (RelativeLayout) lf.inflate(R.layout.phb_paylist_item, null);
			holder = new ViewHolder();
			holder.headIcon = (ImageView) layout.findViewById(R.id.list_item_headIcon);
			holder.titleView = (TextView) layout.findViewById(R.id.list_item_title);
			holder.detailView = (TextView) layout.findViewById(R.id.list_item_desc);
			holder.feeView = (TextView) layout.findViewById(R.id.list_item_fee);
			layout.setTag(holder);
		
		} else {
			layout = convertView;
			holder = (ViewHolder) layout.getTag();
		}

		PayListBean payListBean = (PayListBean) payList.get(position);

		holder.headIcon.setBackgroundResource(payListBean.getImgID());
		holder.titleView.setText(payListBean.getTitle());
		holder.detailView.setText(payListBean.getDetail());

		// The fee text shows only a non-empty discount. Otherwise it is hidden, which also keeps a
		// recycled row's earlier value out of view.
		if(payListBean.getDiscount() == null || payListBean.getDiscount().length() == 0){
			holder.feeView.setVisibility(View.GONE);
		} else {
			holder.feeView.setText(payListBean.getDiscount());
			holder.feeView.setVisibility(View.VISIBLE);
		}
		// the row position is stored as the view id so onClick can find the item
		layout.setId(position);
		layout.setOnClickListener(this);
		return layout;
	}

	@Override
	public void onClick(View v) {
		// The view id set in getView is the row position.
		PayListBean payListBean = (PayListBean) payList.get(v.getId());
		
		PayActivity activity = (PayActivity) context;
		activity.startContoler(payListBean.getPlatformId());
		
	}
	
	public class ViewHolder {
		ImageView headIcon;
		TextView titleView;
		TextView detailView;
		TextView feeView;
	}

}

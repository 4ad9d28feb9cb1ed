/*
 * Adapts a list of RedPayListBean rows to a ListView and routes taps back to the hosting
 * RedPayActivity. Rows live in the adapter's own list; getView reuses row views through a
 * ViewHolder tag and stores each row's position as its view id, which onClick uses to find the
 * bean and call startContoler.
 */
package com.dornetia.android.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornetia.paysuper.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付列表适配器
 */
public class RedPayListAdapter extends BaseAdapter implements View.OnClickListener{
	private List payList = new ArrayList();
	private Context context;
	private LayoutInflater lf;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = (RelativeLayout) lf.inflate(R.layout.redpay_android_pay_select_adapter, null);
			holder = new ViewHolder();
			holder.headIcon = (ImageView) convertView.findViewById(R.id.redpay_platform_icon);
			holder.titleView = (TextView) convertView.findViewById(R.id.redpay_platform_title);
			holder.detailView = (TextView) convertView.findViewById(R.id.redpay_platform_detail);
			holder.feeView = (TextView) convertView.findViewById(R.id.redpay_platform_fee);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		RedPayListBean redPayListBean = (RedPayListBean)payList.get(position);
		
		holder.headIcon.setBackgroundResource(redPayListBean.getImgID());
		holder.titleView.setText(redPayListBean.getTitle());
		holder.detailView.setText(redPayListBean.getDetail());	
		// Both branches set visibility because a recycled row may still carry the previous row's
		// discount state.
		if(redPayListBean.getDiscount() != null && redPayListBean.getDiscount().length() != 0){
		   holder.feeView.setText(redPayListBean.getDiscount());
		   holder.feeView.setVisibility(TextView.VISIBLE);
		}else{
		   holder.feeView.setVisibility(TextView.GONE);
		}
		
		// Must be refreshed on every bind, since recycled views move between positions and onClick
		// reads this id.
		convertView.setId(position);
		convertView.setOnClickListener(this);
		return convertView;
	}
	
	@Override
	public void onClick(View arg0) {
		// The context must be a RedPayActivity, or this cast throws.
		RedPayListBean redPayListBean = (RedPayListBean)payList.get(arg0.getId());
		
		((RedPayActivity)context).startContoler(redPayListBean.getPlatformId());
	}

	// 存储相关组件引用
	public class ViewHolder {
		ImageView headIcon;
		TextView detailView;
		TextView feeView;
		TextView titleView;
	}

	/**
	 * Copies the rows into payList, so later changes to the caller's list are not seen; a null
	 * list leaves the adapter empty.
	 */
	public RedPayListAdapter(Context context, List list) {
		this.context = context;
		if (list != null)
			payList.addAll(list);
		lf = LayoutInflater.from(this.context);
	}

	/**
	 * 给适配器添加数据
	 */
	public void addData(List list) {
		if (list != null) {
			payList.addAll(list);
			this.notifyDataSetChanged();   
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
}

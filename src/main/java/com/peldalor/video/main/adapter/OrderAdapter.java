/*
 * Binds a VIP order to one list row: order number, product name, product id, masked account and a
 * coloured payment status. The product name is a fixed prefix plus a duration chosen from the
 * price type, and the status code chooses both the text and its colour resource.
 */
package com.peldalor.video.main.adapter;

import android.content.Context;

import com.zenrarel.module.common.device.StringUtils;
import com.zenrarel.module.common.widget.recycler.adapter.BaseRecyclerAdapter;
import com.zenrarel.module.common.widget.recycler.adapter.ViewHolder;
import com.peldalor.video.main.R;
import com.peldalor.video.main.entity.VipOrder;

import java.util.List;

public class OrderAdapter extends BaseRecyclerAdapter<VipOrder> {

    public OrderAdapter(Context context, List<VipOrder> list, int... layoutId) {
        super(context, list, layoutId);
    }

    @Override
    protected void convert(ViewHolder holder, int position, VipOrder entity) {
        super.convert(holder, position, entity);
        if(entity!=null){
            holder.setText(R.id.tv_order, "订单编号："+entity.getOrderNo());
            String productName="悠优宝贝 ";
            int price_type=entity.getPriceType();
            // Price types 4, 3 and 2 map to 12, 6 and 3 months; any other value, including 0 or 1,
            // falls back to one month.
            if(price_type==4){
                productName+="12个月VIP";
            }else if(price_type==3){
                productName+="6个月VIP";
            }else if(price_type==2){
                productName+="3个月VIP";
            }else{
                productName+="1个月VIP";
            }
            holder.setText(R.id.tv_good_name,productName);
            // The product id shown is the raw price type number, for example 4 for the 12-month
            // plan.
            holder.setText(R.id.tv_good_id, "商品编号："+price_type);
            // The account is masked before display, not shown in full.
            holder.setText(R.id.tv_user_id, "用户账号："+StringUtils.maskAccount(entity.getAccount()));
            int status=entity.getStatus();
            // Status 2 shows success and status 1 shows failure; any other value, such as 0, shows
            // pending payment.
            if(status==2){
                holder.setTextColorRes(R.id.tv_stauts, R.color.vip_stauts1);
                holder.setText(R.id.tv_stauts,"成功");
            }else if(status==1){
                holder.setTextColorRes(R.id.tv_stauts, R.color.vip_stauts2);
                holder.setText(R.id.tv_stauts,"失败");
            }else{
                holder.setTextColorRes(R.id.tv_stauts, R.color.vip_stauts3);
                holder.setText(R.id.tv_stauts,"待支付");
            }
        }
    }
}

/*
 * Binds one gold-coin record row into the same layout as cash records, without the tips line. It
 * shows the type text, the creation time and the coin change with a 金币 suffix.
 */
package com.yixia.quick8.login.viewholder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.mpuser.R;
import com.yixia.quick8.income.bean.GoldBean;
import com.yixia.recycler.d.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 金币记录列表
 */
public class GoldHolder extends BaseViewHolder<GoldBean> {

    private TextView messageView, timeView, numberView;

    public GoldHolder(View parent) {
        super((ViewGroup) parent, R.layout.mpuser_item_cashlist);
    }

    @Override
    protected void initViews() {
        messageView = (TextView) findView(R.id.mpuser_message);
        timeView = (TextView) findView(R.id.mpuser_time);
        numberView = (TextView) findView(R.id.mpuser_number);
    }

    @Override
    public void onBindData(GoldBean data) {
        if (data != null) {
            // An empty or null type still overwrites the text, so a reused row does not keep the
            // previous record's label.
            if(TextUtils.isEmpty(data.getType())){
                messageView.setText("");
            }else {
                messageView.setText(data.getType());
            }
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Seconds times 1000L give milliseconds for Date.
            String date = simpleDateFormat.format(new Date(data.getCreate_time() * 1000L));
            timeView.setText(date);
            // Non-negative counts get a plus sign, e.g. 10 shows +10金币, while negatives keep their
            // own sign, e.g. -3 shows -3金币, each in its own colour.
            if(data.getCoin_num() >= 0){
                numberView.setText("+"+data.getCoin_num()+"金币");
                numberView.setTextColor(Color.parseColor("#FFFF5900"));
            }else {
                numberView.setText(data.getCoin_num()+"金币");
                numberView.setTextColor(Color.parseColor("#FF38C649"));
            }
        }
    }
}

/*
 * Binds one cash record row: type text, creation time, and a signed amount coloured by its sign.
 * An optional tips line takes its visibility and colour from the status code.
 */
package com.yixia.quick8.login.viewholder;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.mpuser.R;
import com.yixia.quick8.income.bean.CashBean;
import com.yixia.recycler.d.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 提现列表
 */
public class CashHolder extends BaseViewHolder<CashBean> {

    private TextView messageView, timeView, numberView;
    private TextView tipsView;

    public CashHolder(View parent) {
        super((ViewGroup) parent, R.layout.mpuser_item_cashlist);
    }

    @Override
    protected void initViews() {
        messageView = (TextView) findView(R.id.mpuser_message);
        timeView = (TextView) findView(R.id.mpuser_time);
        numberView = (TextView) findView(R.id.mpuser_number);
        tipsView = (TextView) findView(R.id.mpuser_tips);
    }

    @Override
    public void onBindData(CashBean data) {
        if (data != null) {
            messageView.setText(data.getType());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // create_time is in seconds; multiplying by 1000L gives milliseconds, which are
            // formatted in the default locale and time zone.
            String date = simpleDateFormat.format(new Date(data.getCreate_time() * 1000L));
            timeView.setText(date);
            // Zero and positive amounts get an explicit plus sign and one colour, e.g. 5 shows +5.
            // Negative amounts already carry their minus sign, e.g. -5 shows -5, in another
            // colour.
            if(data.getMoney() >= 0){
                numberView.setText("+"+data.getMoney());
                numberView.setTextColor(Color.parseColor("#FFFF5900"));
            }else {
                numberView.setText(""+data.getMoney());
                numberView.setTextColor(Color.parseColor("#FF38C649"));
            }
            // Status 4 hides the tips. Every other status shows them, in one colour for statuses 3
            // and 5 and a second colour for the rest.
            if(data.getStatus() == 4){
                tipsView.setVisibility(View.GONE);
            }else {
                tipsView.setVisibility(View.VISIBLE);
                tipsView.setText(data.getTips());
                tipsView.setTextColor(Color.parseColor(data.getStatus() == 3 || data.getStatus() == 5 ?"#FFFFC200":"#FF666666"));
            }

        }
    }
}

/*
 * Vertical panel showing one vehicle record. setvalue clears it, then shows either only the info
 * text (state 9) or ten labelled showview rows.
 */
package com.landerex;

import android.content.Context;
import android.widget.LinearLayout;

import com.calvovan.R;

public class vehinfo extends LinearLayout
{

    private int id = 0;
    public boolean rom=false;
    private Context ctx = null;
    public vehinfo(Context context)
    {
        super(context);
        this.ctx = context;
        setPadding(8, 4, 8, 4);
        setBackgroundDrawable(getResources().getDrawable(R.drawable.buttonbg));
        setOrientation(LinearLayout.VERTICAL);
        removeAllViews();
    }

    /**
     * Reapplies padding, background and orientation, then clears, so each call replaces the
     * previous record instead of appending.
     */
    public void setvalue(vehicle item)
    {
        setPadding(8, 4, 8, 4);
        setBackgroundDrawable(getResources().getDrawable(R.drawable.buttonbg));
        setOrientation(LinearLayout.VERTICAL);
        removeAllViews();
        // Only the info text is shown when state is 9; any other state gets the labelled rows.
        if (item.state == 9)
        {
            addView(new t(ctx, item.info));
        }
        else
        {
            addView(new showview(ctx, "号牌种类", item.号牌种类));
            addView(new showview(ctx, "号牌号码", item.号牌号码));
            addView(new showview(ctx, "中文品牌", item.中文品牌));
            addView(new showview(ctx, "车辆型号", item.车辆型号));
            addView(new showview(ctx, "车辆类型", item.车辆类型));
            addView(new showview(ctx, "车身颜色", item.车身颜色));
            addView(new showview(ctx, "检验有效期止", item.检验有效期止));
            addView(new showview(ctx, "强制报废期止", item.强制报废期止));
            // The label differs from the field: 机动车状态 is shown under 车辆状态.
            addView(new showview(ctx, "车辆状态", item.机动车状态));
            addView(new showview(ctx, "机动车所有人", item.机动车所有人));
        }
    }

}

/*
 * Vertical panel listing a vehicle's traffic-violation records. Add replaces the content with
 * either a no-records message or a count header, a line with summed fines and points, and one
 * wfline per record. Each wfline has a header button that toggles a detail block. The block holds
 * share, copy and SMS buttons, every name/value column and, when a cookie longer than one
 * character was given to Add, a detail button. Add must set cookie before building lines because
 * each wfline reads it in its constructor.
 */
package com.landerex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.calvovan.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class vehwfs extends LinearLayout
{

    private Context ctx = null;
    private int id;
    private Context ctx0 = null;
    /**
     * Set by Add before the lines are built. Each wfline checks its length and passes it on to
     * detailinfo.
     */
    private String cookie = "";

    public vehwfs(Context context,String vehid)
    {
        super(context);
        this.ctx = context;
        this.ctx0 = ctx;
        setPadding(8, 4, 8, 4);
        setBackgroundColor(Color.WHITE);
        setBackgroundDrawable(getResources().getDrawable(R.drawable.wfbg));
        setOrientation(LinearLayout.VERTICAL);
        removeAllViews();
        // vehid must be an integer string, otherwise the constructor throws NumberFormatException.
        id = Integer.parseInt(vehid);
    }

    public void Add(List<wfinfo> wfs,String c)
    {
    	// Assigned first because the wfline constructors below read it.
    	cookie=c;
        removeAllViews();
        setPadding(8, 4, 8, 4);
        if (wfs.size() == 0)
        {
            addView(new t(ctx, "没有交通违法记录"));
        }
        else
        {
            // Called with the record count, and only when there is at least one record.
            new database().addwfs(wfs.size());
            setBackgroundColor(Color.WHITE);
            setBackgroundDrawable(getResources().getDrawable(R.drawable.wfbg));
            setOrientation(LinearLayout.VERTICAL);
            addView(new t(ctx, "交通违法记录[" + wfs.size() + "]"));
            int fk = 0;
            int jf = 0;
            for (int i = 0; i < wfs.size(); i++)
            {
                String s1 = wfs.get(i).getvalue("违法金额");
                String s2 = wfs.get(i).getvalue("违法记分");
                // Removes every non-digit, e.g. "200元" becomes "200" and "3分" becomes "3". Values
                // with no digits become empty and are skipped.
                String regEx = "[^0-9]";

                Pattern p = Pattern.compile(regEx);
                Matcher m = p.matcher(s1);
                s1 = m.replaceAll("").trim();
                m = p.matcher(s2);
                s2 = m.replaceAll("").trim();

                if (s1.length() > 0)
                {
                    fk += Integer.parseInt(s1);
                }
                if (s2.length() > 0)
                {
                    jf += Integer.parseInt(s2);
                }
            }
            // With two records of 200 and 100 yuan and 3 and 6 points, this shows "合计罚款金额:300元
            // 扣分:9分".
            addView(new t(ctx, "合计罚款金额:" + fk + "元 扣分:" + jf + "分"));
            // Records are numbered from 1 in list order; number 1 starts expanded.
            for (int i = 0; i < wfs.size(); i++)
            {
                addView(new wfline(ctx, wfs.get(i), i + 1));
            }
        }
    }

    class wfline extends LinearLayout
    {

        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        private wfinfo obj = null;
        private Context ctx = null;
        /**
         * Tracks whether showinfo is visible; clickshowinfo flips it together with the visibility.
         */
        private Boolean isshow = false;
        private LinearLayout showinfo = null;
        

        private wfline(Context context, wfinfo item, int noid)
        {
            super(context);
            LinearLayout.LayoutParams lps1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    1.0f);
            this.ctx = context;
            newbutton bt0 = new newbutton(ctx, "[" + noid + "]违法时间"
                    + item.getvalue("违法时间"), 1);
            bt0.setOnClickListener(new clickshowinfo());
            this.addView(bt0, lps1);

            showinfo = new LinearLayout(ctx);
            // Only the first record's details start open; the others start GONE.
            if (noid == 1)
            {
                showinfo.setVisibility(VISIBLE);
                isshow = true;
            }
            else
            {
                showinfo.setVisibility(GONE);
            }
            showinfo.setBackgroundColor(Color.WHITE);
            showinfo.setOrientation(LinearLayout.VERTICAL);

            obj = item;
            setPadding(2, 2, 2, 2);

            LinearLayout ln2 = new LinearLayout(context);
            lps1.setMargins(1, 0, 1, 0);
            setBackgroundColor(Color.WHITE);
            setOrientation(LinearLayout.VERTICAL);
            this.addView(showinfo, lps1);
            ln2.setBackgroundColor(0xffaaa6a6);

            LinearLayout lnbutton = new LinearLayout(ctx);
            Button bt1 = new Button(context);
            bt1.setText("信息分享");
            bt1.setOnClickListener(new onclickbt());
            Button bt3 = new Button(context);
            bt3.setText("信息复制");
            bt3.setOnClickListener(new onclickcopy());
            Button bt5 = new Button(context);
            bt5.setText("短信通知");
            bt5.setOnClickListener(new onclicksms());
            lnbutton.addView(bt1, lps1);
            lnbutton.addView(bt3, lps1);
            lnbutton.addView(bt5, lps1);

            showinfo.addView(lnbutton, lps1);

            // One showview per column, from 0 to cols - 1, using the record's name and value at
            // that index.
            for (int i = 0; i < item.cols; i++)
            {
                showinfo
                        .addView(new showview(context, item.getname(i), item
                                .getvalue(i)), lps1);
            }
            // Reads the outer vehwfs cookie, so the detail button appears only if Add was given a
            // value longer than one character.
            if(cookie.length()>1)
            {
                Button bt2 = new Button(context);
                bt2.setText("查看详细");
	            bt2.setOnClickListener(new onclickdetail());
	            showinfo.addView(bt2, lps1);
            }
        }
        class clickshowinfo implements OnClickListener
        {
            @Override
            public void onClick(View v)
            {
                if (isshow == true)
                {
                    showinfo.setVisibility(GONE);
                    isshow = false;
                }
                else
                {
                    isshow = true;
                    showinfo.setVisibility(VISIBLE);
                }
            }
        }

        /**
         * Looks up the mobile number by the record's 号牌号码 value, the key vehicleadd.save writes
         * with setValue. It then sends allValue through ctx0.
         */
        class onclicksms implements OnClickListener
        {

            @Override
            public void onClick(View v)
            {
                String mobile = new database().getValue(obj.getvalue("号牌号码")); 
                new system().sendSMS(ctx0,mobile, obj.allValue());
            }
        }

        /**
         * Shares allValue with subject 违章信息 through a chooser titled with the app name.
         */
        class onclickbt implements OnClickListener
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "违章信息");
                intent.putExtra(Intent.EXTRA_TEXT, obj.allValue());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(Intent.createChooser(intent,getResources().getString(R.string.app_name)));
            }
        }

        /**
         * Hands the record's URL and plate, plus the cookie from Add, to detailinfo.
         */
        class onclickdetail implements OnClickListener
        {

            @Override
            public void onClick(View v)
            {
                Intent it = new Intent();
                it.setClass(ctx,detailinfo.class);
                it.putExtra("url", obj.getvalue("URL"));
                it.putExtra("hphm", obj.getvalue("号牌号码"));
                it.putExtra("cookie", cookie);
                ctx.startActivity(it);
            }
        }

        /**
         * Copies the record's allValue text through system().copy.
         */
        class onclickcopy implements OnClickListener
        {

            @Override
            public void onClick(View v)
            {
                new system().copy(ctx, obj.allValue());
            }
        }

    }

}

/*
 * Screen for adding or editing one vehicle: province prefix, plate type, plate number, the field
 * labelled by vinLabel and an SMS mobile number. onCreate sets up the window and calls init, which
 * builds the title bar and the form. init then prefills the form from intent extras when an "id"
 * extra is present, and otherwise sets the default province. save validates the fields, then
 * updates or inserts a r_vehicle row through database, stores the mobile number keyed by the full
 * plate, and logs the vehicle. The query and save buttons both go through save first; share and
 * customer-service send the unsaved field text.
 */
package com.landerex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.calvovan.R;
import com.wz.newb;
import com.wz.openurl;

public class vehicleadd extends Activity
{

    /**
     * Row id of the vehicle being edited, empty when adding. A non-empty value makes save issue an
     * update instead of an insert, and save fills it in after an insert.
     */
    private String id = "";
    /**
     * Values taken from the intent extras in edit mode, used only to prefill the edit fields.
     */
    private String hphm = "";
    private String engine = "";
    private String zs = "";

    private ScrollView scrollview = null;
    private LinearLayout contentLayout = null;

    // 号牌类别, 号牌号码
    private hpzl plateTypeView = null;
    /**
     * Holds the plate prefix. save reads it with getCurrentValue, and in edit mode init sets it
     * from the first two characters of the full plate.
     */
    private sf provinceView = null;
    
    /**
     * Shared by the form row, the validation message and the share and customer-service text.
     */
    private String vinLabel="车辆识别代号";
    private String zsLabel="";
    /**
     * Used for the form row and in its validation message.
     */
    private String mobileLabel = "短信通知号码";

    /**
     * Alias of this activity so the inner listener classes can start activities and build views.
     */
    private Activity act = this;
    /**
     * Filled by save and read by onclickquery; an insert replaces it with the row reloaded from
     * the database.
     */
    private vehicle vehicle0 = new vehicle();

    // 编辑框
    private EditText plateNumberEdit = null;
    private EditText engineNumberEdit = null;
    private EditText zsEdit = null;
    private EditText mobileEdit = null;
    /**
     * One instance is reused for every edit field and row, so the setMargins call in init applies
     * to all of them.
     */
    private LinearLayout.LayoutParams fillParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT,
            ViewGroup.LayoutParams.FILL_PARENT, 1.0f);
    private LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT,
            ViewGroup.LayoutParams.FILL_PARENT, 1.0f);
    /**
     * Reused for separators, rows and buttons; onCreate sets its margins before any view uses it.
     */
    private LinearLayout.LayoutParams lpLineAdd = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Done before init so every view added with lpLineAdd gets a 4-pixel margin on each side.
        lpLineAdd.setMargins(4, 4, 4, 4);
        // Android requires window features to be requested before setContentView adds content,
        // otherwise it throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.vehicleadd);
        // init appends everything to this container, so it must be looked up before init runs.
        contentLayout = (LinearLayout) findViewById(R.id.lnvehicleadd);
        // 打开数据库
        new database(this);
        this.init();
    }

    /**
     * Applies system().strpre to all four edit fields. save, onclickTj and onclickconvertkf call
     * it first, so they read the fields after this step.
     */
    public void predo()
    {
        new system().strpre(plateNumberEdit);
        new system().strpre(engineNumberEdit);
        new system().strpre(zsEdit);
        new system().strpre(mobileEdit);
    }

    /**
     * Builds in order: title buttons, form rows, prefill from the intent, then assembly of the
     * form card and the action buttons.
     */
    public void init()
    {

        RelativeLayout.LayoutParams rlp = null;

        RelativeLayout rltitle = (RelativeLayout) this
                .findViewById(R.id.rlvehicleaddmaintitle);
        // 返回按钮
        rlp = new RelativeLayout.LayoutParams(
                new system().getScreenWidth(act) / 4,
                ViewGroup.LayoutParams.FILL_PARENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        newb newbback = new newb(act, "返回", 1);
        rltitle.addView(newbback, rlp);
        newbback.setOnClickListener(new onclickexit());
        
        // 帮助按钮
        RelativeLayout.LayoutParams rlpright = new RelativeLayout.LayoutParams(
                new system().getScreenWidth(act) / 4,
                ViewGroup.LayoutParams.FILL_PARENT);
        rlpright.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlpright.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        newb newbhelp = new newb(act, "帮助", 2);
        rltitle.addView(newbhelp, rlpright);
        newbhelp.setOnClickListener(new onclickhelp());
        
        RelativeLayout.LayoutParams rlpcenter = new RelativeLayout.LayoutParams(
                new system().getScreenWidth(act) / 2,
                ViewGroup.LayoutParams.FILL_PARENT);
        rlpcenter.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rlpcenter.addRule(RelativeLayout.CENTER_VERTICAL);
        newb buttoncenter = new newb(act, "保存", 3);
        rltitle.addView(buttoncenter, rlpcenter);
        // Uses the same handler as the lower 保存信息 button, so both validate, save, return result 1
        // and close.
        buttoncenter.setOnClickListener(new onclicksave());

        fillParams.setMargins(0, 0, 0, 0);

        LinearLayout line1 = new LinearLayout(this);
        line1.setBackgroundColor(0xffa8a9a8);
        contentLayout.addView(new addgg(act));

        LinearLayout lnhpzl = new LinearLayout(this);
        lnhpzl
                .addView(new t(act, "号牌类别"),
                        labelParams);
        // Both views are created here, before the intent is read, so the edit-mode prefill below
        // can set their values.
        plateTypeView = new hpzl(act);
        provinceView = new sf(act);
        lnhpzl.addView(plateTypeView, fillParams);

        // 号牌号码
        LinearLayout ln2 = new LinearLayout(this);

        plateNumberEdit = new EditText(this);
        plateNumberEdit.setTextSize(20);

        LinearLayout lnhp = new LinearLayout(act);
        lnhp.addView(provinceView,labelParams);
        plateNumberEdit.setText("");
        lnhp.addView(plateNumberEdit, fillParams);
        ln2.addView(lnhp, fillParams);

        // 车辆识别代号
        engineNumberEdit = new EditText(this);
        engineNumberEdit.setTextSize(20);
        LinearLayout ln4 = new LinearLayout(this);
        ln4.addView(new t(act, vinLabel), labelParams);
        ln4.addView(engineNumberEdit, fillParams);

        zsEdit = new EditText(this);
        zsEdit.setTextSize(20);
        LinearLayout ln6 = new LinearLayout(this);
        ln6.addView(new t(act, zsLabel), labelParams);
        ln6.addView(zsEdit, fillParams);

        // 手机
        mobileEdit = new EditText(this);
        mobileEdit.setTextSize(20);
        LinearLayout ln7 = new LinearLayout(this);
        ln7.addView(new t(act, mobileLabel), labelParams);
        ln7.addView(mobileEdit, fillParams);

        LinearLayout ln5 = new LinearLayout(this);

        // Edit mode is chosen only by a non-null "id" extra.
        Intent it = act.getIntent();
        id = it.getStringExtra("id");
        if (id != null)
        {
            // 获取车辆信息
            hphm = it.getStringExtra("hphm");
            engine = it.getStringExtra("engine");
            zs = it.getStringExtra("zs");
            engineNumberEdit.setText(engine);
            zsEdit.setText(zs);
            // Full plate is the "sf" extra followed by "hphm". For example, "黑D" and "12345" give
            // "黑D12345", so substring(0, 2) is "黑D" for provinceView and substring(2) is "12345"
            // for the plate field. The same full plate is the key under which save stores the
            // mobile number.
            String hphm1=it.getStringExtra("sf") + hphm;

            provinceView.setValue(hphm1.substring(0, 2));
            plateNumberEdit.setText(hphm1.substring(2));
            plateTypeView.setValue(it.getStringExtra("hpzl"));
            mobileEdit.setText(new database().getValue(hphm1));
        }
        else
        {
            // getStringExtra returned null here. Resetting to empty makes save take the insert
            // path.
            id = "";
            // 默认黑D
             provinceView.setValue("黑D");
        }

        // The card holds the type, plate, VIN and mobile rows in that order, with a line view
        // between each pair.
        LinearLayout lninputLayout = new LinearLayout(act);
        lninputLayout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.addbg));
        lninputLayout.setOrientation(LinearLayout.VERTICAL);
        lninputLayout.addView(lnhpzl,fillParams);
        lninputLayout.addView(new line(act), lpLineAdd);
        lninputLayout.addView(ln2, fillParams);
        lninputLayout.addView(new line(act), lpLineAdd);
        lninputLayout.addView(ln4);
        lninputLayout.addView(new line(act), lpLineAdd);
        lninputLayout.addView(ln7);
        
        contentLayout.addView(lninputLayout, lpLineAdd);
        contentLayout.addView(ln5, lpLineAdd);

        // 添加按钮
        newbutton buttonquery = new newbutton(this, "立即查询");
        contentLayout.addView(buttonquery, lpLineAdd);
        buttonquery.setOnClickListener(new onclickquery());

        newbutton buttonsave = new newbutton(this, "保存信息");
        contentLayout.addView(buttonsave, lpLineAdd);
        buttonsave.setOnClickListener(new onclicksave());
        // 分享

        newbutton tjbutton = new newbutton(this, "车辆信息转发");
        contentLayout.addView(tjbutton, lpLineAdd);
        tjbutton.setOnClickListener(new onclickTj());

        newbutton bt2 = new newbutton(this, "转至客服");
        contentLayout.addView(bt2, lpLineAdd);
        bt2.setOnClickListener(new onclickconvertkf());

        // 添加说明
        contentLayout.addView(new text(act, getResources().getString(R.string.addinfo)),
                lpLineAdd);
        
    }

    /**
     * Returns true only when validation passes and the write is issued. It returns false after a
     * validation toast or when the id cannot be parsed. The checks run in order and only the first
     * failure is reported.
     */
    public boolean save()
    {
        predo();
        // 检查输入
        if (plateNumberEdit.getText().length() != 5)
        {
            this.alert("号牌号码填写不正确.");
        }
        else if (engineNumberEdit.getText().length() < 6)
        {
            this.alert(vinLabel+"填写不正确，重新填写。");
        }
        else if(mobileEdit.getText().length() != 11 && mobileEdit.getText().length() != 0)
        {
        	this.alert(mobileLabel+"填写不正确，重新填写。");
        }
        else
        {
            // Values are trimmed and upper-cased before they are stored or logged.
            String d_number = plateNumberEdit.getText().toString()
                    .trim().toUpperCase();
            String d_engine = engineNumberEdit.getText().toString()
                    .trim().toUpperCase();
            String d_zs = zsEdit.getText().toString().trim().toUpperCase();
            String d_mobile = mobileEdit.getText().toString().trim().toUpperCase();
            String d_sf = provinceView.getCurrentValue();
            String d_hpzl = plateTypeView.getValue();

            vehicle0.hphm = d_number;
            vehicle0.sf = d_sf;
            vehicle0.engine = d_engine;
            vehicle0.hpzl = d_hpzl;
            vehicle0.id = id;
            // The full plate, e.g. "黑D" + "12345", is the key for the reload after an insert and
            // for the stored mobile number.
            vehicle0.号牌号码 = vehicle0.sf + vehicle0.hphm;
            // 单引号转义，防止拼接的 SQL 出错
            if (id.length() > 0)
            {
                long rowId;
                try
                {
                    // The id is parsed to a long so only a number goes into the where clause. A
                    // non-numeric id ends the save with a toast and returns false.
                    rowId = Long.parseLong(id.trim());
                }
                catch (NumberFormatException e)
                {
                    this.alert("修改失败");
                    return false;
                }
                // String.valueOf turns a null d_sf or d_hpzl into "null" instead of throwing on
                // replace.
                String sql = "update r_vehicle set d_sf='" + String.valueOf(d_sf).replace("'", "''") + "',d_hpzl='"
                        + String.valueOf(d_hpzl).replace("'", "''") + "',d_number='" + d_number.toUpperCase().replace("'", "''")
                        + "',d_eng='" + d_engine.replace("'", "''") + "' where id=" + rowId;

                database db = new database();
                db.exec(sql);
                this.alert("修改成功");
            }
            else
            {
                String sql = "insert into r_vehicle(d_hpzl,d_sf,d_number,d_eng)values('"
                        + String.valueOf(d_hpzl).replace("'", "''")
                        + "','"
                        + String.valueOf(d_sf).replace("'", "''")
                        + "','"
                        + d_number.toUpperCase().replace("'", "''")
                        + "','"
                        + d_engine.replace("'", "''")
                        + "')";

                database db = new database();
                db.exec(sql);
                // The row is reloaded by full plate so that vehicle0 carries the new row's id,
                // which onclickquery passes on. Any field set above is replaced by what the reload
                // returns. The screen keeps the id too, so a later save updates this row.
                vehicle0 = new database().getonevehicle(vehicle0.号牌号码);
                id = vehicle0.id;
                this.alert("保存成功");
            }
            
            // Runs for both insert and update. An empty mobile is stored as an empty string under
            // the full plate, which is the key init and vehwfs.onclicksms read back.
            new database().setValue(vehicle0.号牌号码,d_mobile);
            
            // Marks the log entry as a save before saveLog receives the vehicle.
            vehicle0.detail="save";
            
            new system().saveLog(vehicle0);
            return true;
        }
        return false;
    }

    public void alert(String ts)
    {
        Toast.makeText(this, ts, Toast.LENGTH_LONG).show();
    }

    class onclickCancle implements View.OnClickListener
    {

        @Override
        public void onClick(View v)
        {
            finish();
        }

    }

    /**
     * Shares the current field contents without validating or saving them.
     */
    class onclickTj implements View.OnClickListener
    {

        @Override
        public void onClick(View v)
        {
        	predo();
            // Share text joins province, plate, plate type and the VIN, then appends the
            // app name and the update link string.
            String s = "号牌号码:" + provinceView.getCurrentValue()
                    + plateNumberEdit.getText() + ";号牌类别:"
                    + plateTypeView.getValue() + ";" + vinLabel+":"
                    + engineNumberEdit.getText();
            // Plain-text send intent in a new task, offered through a chooser titled with the
            // activity title.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "");
            intent.putExtra(Intent.EXTRA_TEXT, s
            		+ getResources().getString(R.string.app_name)
            		+ getResources().getString(R.string.updateurl));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Intent.createChooser(intent, getTitle()));
        }

    }
    /**
     * Builds the same text as the share handler and hands it to chat in the "str" extra, again
     * without saving.
     */
    class onclickconvertkf implements View.OnClickListener
    {

        @Override
        public void onClick(View v)
        {
        	predo();
            String s = "号牌号码:" + provinceView.getCurrentValue()
                    + plateNumberEdit.getText() + ";号牌类别:"
                    + plateTypeView.getValue() + ";" + vinLabel+":"
                    + engineNumberEdit.getText();
            Intent it = new Intent();
            it.putExtra("str", s);
            it.setClass(act, chat.class);
            act.startActivity(it);
        }

    }
    
    class onclickexit implements View.OnClickListener
    {

        @Override
        public void onClick(View view)
        {
            finish();
        }
    }
    
    /**
     * Opens the help page in openurl with request code 1.
     */
    class onclickhelp implements View.OnClickListener
    {

        @Override
        public void onClick(View v)
        {
 
            Intent intent3 = new Intent();
            intent3.setClass(act, openurl.class);
            intent3.putExtra("url","http://m.vehicle-help.example/help/add.asp");
            act.startActivityForResult(intent3,1);
        }
        
    }
    /**
     * After an insert, vehicle0 has been reloaded, so the "id" extra is the new row's id.
     */
    class onclickquery implements View.OnClickListener
    {

        @Override
        public void onClick(View v)
        {
        	if(save())
        	{
        		Intent it = new Intent();
        		it.putExtra("id", vehicle0.id);
        		it.putExtra("sf", vehicle0.sf);
        		it.putExtra("hpzl", vehicle0.hpzl);
        		it.putExtra("zs", vehicle0.zs);
                it.putExtra("hphm", vehicle0.hphm);
                it.putExtra("engine", vehicle0.engine);
                it.setClass(act, infolist.class);
                act.startActivity(it);
        	}
        }
        
    }

    /**
     * On success, returns result code 1 with an empty intent and closes; on failure the screen
     * stays open with the toast shown.
     */
    class onclicksave implements View.OnClickListener
    {

        @Override
        public void onClick(View v)
        {
        	if(save())
        	{
	            Intent it = new Intent();
	            setResult(1, it);
	            finish();
        	}
        }
    }
}

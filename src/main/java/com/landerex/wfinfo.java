package com.landerex;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class wfinfo{
	
	public int cols=0;
	
    public String[] field="号牌号码,号牌种类,违法时间,违法地点,违法行为,违法金额,违法记分,缴款状态,处理状态,决定书编号,采集机关".split(",");
	
	private Map<String,String> map=new HashMap<String, String>();

	public void setvalue(String value){
		// cols is set even when the split fails, so getSaveValue and allValue still loop over all
		// fields.
		cols=this.field.length;
		// Fields are separated by the literal "<#>". Empty pieces are kept, so an empty last field
		// still counts; a record written by getSaveValue ends with "<#>" and so has one more,
		// empty, piece.
		String []vs=value.split("<#>",-1);
		Log.d("test1",this.field.length+":"+vs.length);
		// A value with any other count is ignored, leaving the map empty; getvalue then throws
		// NullPointerException.
		if(this.field.length==vs.length||this.field.length+1==vs.length&&vs[this.field.length].length()==0){
			for(int i=0;i<this.field.length;i++){
				map.put(field[i], vs[i]);
			}
		}
	}
	
	// The detail address is kept apart from the fields, so getSaveValue leaves it out.
	public void seturl(String url){
		map.put("URL", url);
	}
	
	public String getsavevaluestr(){
		return map.get("号牌号码")+"|"+
				map.get("违法时间")+"|"+
				map.get("违法地点")+"|"+
				map.get("违法行为")+"|"+
				map.get("违法金额")+"|"+
				map.get("违法记分")+"|";
	}
	
	public String getname(int index){
		return field[index];
	}
	
	public String getvalue(int index){
		return map.get(field[index]).toString();
	}
	
	public String getvalue(String field){
		return map.get(field).toString();
	}
	
	public String getSaveValue(){
		StringBuilder sb=new StringBuilder();
		for(int i=0;i<cols;i++){
			sb.append(getvalue(i)+"<#>");
		}
		return sb.toString();
	}
	
	public String allValue(){
		StringBuilder sb=new StringBuilder();
		for(int i=0;i<cols;i++){
			sb.append(getname(i)+":"+getvalue(i)+";");
		}
		return sb.toString();
	}
}

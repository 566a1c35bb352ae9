/*
 * Converts a list of RecordItem objects to a JSON string and back, using one Gson instance made in
 * the constructor.
 */
package com.galnovik.soundrecorder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class RecordAdapter {
	Gson gson=null;
	 
	public RecordAdapter(){
		gson=new Gson();
	}

	    public String setJsonString(List<RecordItem> items) {
	        String strList = gson.toJson(items);
	        return strList;
	    }
	 
	    public  List<RecordItem> getJsonString(String orderString){
	    	// The anonymous TypeToken subclass keeps the full List<RecordItem> type, so Gson
	    	// builds RecordItem elements rather than generic maps.
	    	List<RecordItem> list=gson.fromJson(orderString, new TypeToken<List<RecordItem>>() {}.getType());
	        return list;
	 
	    }
	 
}

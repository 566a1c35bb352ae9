/*
 * Adapts a list of RecordItem entries into list rows that show each item's name, its length
 * formatted as hours, minutes and seconds, and its creation time. The adapter has two modes,
 * chosen by flag. In normal mode the row checkbox is hidden; in delete mode it is shown and set
 * from isCheck, a map from row position to checked state. Callers switch modes with setDelete and
 * setNormal and read or reset the check states through getPositionList and setIsCheck.
 */
package com.galnovik.soundrecorder;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecorderListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * True means normal mode with checkboxes hidden, false means delete mode with checkboxes
     * shown.
     */
    private Boolean flag = true;
    private List<Integer> positionList = new ArrayList<Integer>();
    private List<String> mList;
    private List<String> RecorderLength;
    /**
     * Keys run from 0 to getCount() minus one and are filled with false wherever the map is built
     * or reset.
     */
    public HashMap<Integer, Boolean> isCheck;
    public List<RecordItem> mRecordItemList;

    public RecorderListAdapter(Context context, List<RecordItem> items) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        mRecordItemList = items;
        // Seeds an unchecked entry for every initial row; a null item list gives a count of zero
        // and an empty map.
        isCheck = new HashMap<Integer, Boolean>();
        int temp = getCount();
        for (int i = 0; i < temp; i++) {
            isCheck.put(i, false);
        }
    }

    public void setRecordItem(List<RecordItem> items) {
        mRecordItemList = items;
    }

    public List<RecordItem> getRecordItem() {
        return mRecordItemList;
    }

    public String getName(int tempi) {
        // Gives an empty string when no item list is set.
        return mRecordItemList != null ? mRecordItemList.get(tempi).getName()
                : "";
    }

    public HashMap<Integer, Boolean> getPositionList() {
        // Returns the live check-state map itself, so changes a caller makes to it show up on the
        // next getView.
        return isCheck;
    }

    public void setIsCheck() {
        // Replaces the map rather than clearing it, so a reference taken earlier from
        // getPositionList keeps its old entries.
        isCheck = new HashMap<Integer, Boolean>();
        int temp = getCount();
        for (int i = 0; i < temp; i++) {
            isCheck.put(i, false);
        }
    }

    public void setDelete() {
        flag = false;
    }

    public void setNormal() {
        // Leaving delete mode also unticks every row in the existing map.
        flag = true;
        int temp = getCount();
        for (int i = 0; i < temp; i++) {
            isCheck.put(i, false);
        }
    }

    public void setList(List<String> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mRecordItemList == null ? 0 : mRecordItemList.size();
    }

    public boolean getFlag() {
        return this.flag;
    }

    public Object getItem(int position) {
        return mRecordItemList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder as a tag, so the child views are looked up
        // only when a new row is inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.expandable_list_item, null);
            holder.filename = (TextView) convertView.findViewById(R.id.text);
            holder.recorderlength = (TextView)convertView.findViewById(R.id.recorderlength);
            holder.createtime = (TextView)convertView.findViewById(R.id.createtime);
            holder.cb = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        setTextView(holder, position);
        return convertView;
    }
    
    private void swap(List list, int firstIndex, int secondIndex) { 
        Object obj_1 = list.get(firstIndex); 
        list.set(firstIndex, (list.get(secondIndex))); 
        list.set(secondIndex, obj_1); 
 
    } 
    private void setTextView(ViewHolder holder, int position) {
        if (flag) {
            holder.cb.setVisibility(View.GONE);
        } else {
            holder.cb.setVisibility(View.VISIBLE);
            // Only rows that have an entry in isCheck can be ticked here, so the map must cover
            // the row's position.
            holder.cb.setChecked(isCheck.get(position));
        }
        holder.filename.setVisibility(View.VISIBLE);
        try {
            String name = mRecordItemList.get(position).getName();
            holder.filename.setText(name);
            String length = mRecordItemList.get(position).getLength();
            String CreateTime = mRecordItemList.get(position).getCreatetime();
            Log.e("呵呵哒",CreateTime+"...");
            // The length is read as a whole number of seconds; for example 3725 gives hour 1,
            // minute 2 and second 5, shown as 1:02:05.
            long durationInSeconds = Long.parseLong(length);
            long hour = durationInSeconds/3600;
            long minute = durationInSeconds%3600/60;
            long second = durationInSeconds%60;
            String rhour;
            String rminute;
            String rsecond;
            // Hours get no zero padding, so 36000 seconds shows as 10:00:00.
            if(hour != 0){
            	rhour = hour+":";
            }else{
            	rhour = "0:";
            }
            // Minutes and seconds below ten get a leading zero, and zero shows as two zeros.
            if(minute > 9){
            	rminute = minute+":";
            }else if(minute != 0){
            	rminute = "0"+minute+":";
            }else{
            	rminute = "00:";
            }
            if(second > 9){
            	rsecond = second+"";
            }else if(second != 0){
            	rsecond = "0"+second;
            }else{
            	rsecond = "00";
            }
            holder.recorderlength.setText(rhour+rminute+rsecond);
            holder.createtime.setText(CreateTime);
        } catch (Exception e) {
            // a missing or non-numeric length leaves the row partly filled; a recycled row is
            // cleared so that it shows nothing of its previous item
            holder.recorderlength.setText("");
            holder.createtime.setText("");
        }
    }

    private static class ViewHolder {
        CheckBox cb;
        TextView filename;
        TextView recorderlength;
        TextView createtime;
    }
}

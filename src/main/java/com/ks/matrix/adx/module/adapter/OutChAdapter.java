/*
 * Binds output channel entities to reusable button rows and marks each one selected from a static
 * map of position to Boolean. Under each button it shows the source name held for that position in
 * a static string array. Both the map and the array are class-wide, so the latest constructor call
 * replaces the names for every instance. The static accessors and setSelectAll act on the same
 * state that the rows read.
 */
package com.ks.matrix.adx.module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ks.matrix.adx.R;
import com.ks.matrix.adx.module.entity.MatrixChEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OutChAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<MatrixChEntity> chList; //输出通道的数据列表
    /**
     * Indexed by row position, so it must be at least as long as the channel list. A null entry
     * marks a row with no name to show.
     */
    private static String[] inputChs_name;
    private static Map<Integer,Boolean> ch_selectState = new HashMap<>();  //存放每个通道列表项的选中状态

    public OutChAdapter(Context context, List<MatrixChEntity> chList,String[] inputChs_name) {
        this.inflater = LayoutInflater.from(context);
        this.chList = chList;
        OutChAdapter.inputChs_name = inputChs_name;
    }

    @Override
    public int getCount() {
        return chList.size();
    }

    @Override
    public Object getItem(int position) {
        return chList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {//重用和缓存
        ViewHolder holder;
        if(view == null){
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.bt, null);
            holder.bt = view.findViewById(R.id.bt);
            holder.inputChName = view.findViewById(R.id.inputCh_name);
            //代码中setTag是和setText内容和setOnClickListener等功能并列的一种功能
            view.setTag(holder);//把ViewHolder对象当作一个tag存储到view中
        }else{
            holder = (ViewHolder)view.getTag();//如果复用,那么就取出之前保存的holder
        }

        // 从 ch_selectState 中读取按钮选择状态
        Button bt = holder.bt;
        // The map value is unboxed here, so each drawn position needs an entry.
        bt.setSelected(ch_selectState.get(position));
        MatrixChEntity entity = chList.get(position);
        bt.setText(entity.getName());

        // 显示对应的信号源名字
        String chName = inputChs_name[position];
        // A null entry shows no name, so a reused row drops the name of the row it showed before.
        if(chName != null){
            holder.inputChName.setText(chName);
        }else{
            holder.inputChName.setText("");
        }

        return view;
    }

    public static Map<Integer, Boolean> getChSelectState() {
        return ch_selectState;
    }

    public static void setChSelectState(Map<Integer, Boolean> ch_selectState) {
        OutChAdapter.ch_selectState = ch_selectState;
    }

    /**
     * Touches only the existing keys 0 to size-1. With three entries, setSelectAll(true) makes all
     * three true, and an empty map stays empty.
     */
    public static void setSelectAll(boolean isSelectAll){
        for(int i = 0 ; i<ch_selectState.size(); i++)
        {
            ch_selectState.put(i,isSelectAll);
        }
    }

    private static class ViewHolder{
        Button bt;
        TextView inputChName;
    }
}

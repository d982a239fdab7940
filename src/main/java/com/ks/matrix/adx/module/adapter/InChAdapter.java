/*
 * Binds a list of channel entities to reusable button rows, and marks each button selected from a
 * static map of row position to Boolean. The map is static, so every InChAdapter instance and
 * every caller of the static accessors share one selection state. setRadio rewrites that state so
 * at most one position stays true, and the list must be redrawn afterward for the buttons to show
 * it.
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

public class InChAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<MatrixChEntity> ch_list;
    /**
     * Shared by all instances. getView unboxes the entry for each drawn position, so keys 0 to
     * count-1 must be present before the list is shown.
     */
    private static Map<Integer,Boolean> ch_selectState = new HashMap<>();  //存放每个通道列表项的选中状态

    public InChAdapter(Context context, List<MatrixChEntity> ch_list){
        this.inflater = LayoutInflater.from(context);
        this.ch_list = ch_list;
    }

    @Override
    public int getCount() {
        return ch_list.size();
    }

    @Override
    public Object getItem(int position) {
        return ch_list.get(position);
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
        holder.bt.setSelected(ch_selectState.get(position));

        MatrixChEntity entity = ch_list.get(position);
        holder.bt.setText(entity.getName());
        return view;
    }

    public static Map<Integer, Boolean> getChSelectState() {
        return ch_selectState;
    }

    public static void setChSelectState(Map<Integer, Boolean> ch_selectState) {
        InChAdapter.ch_selectState = ch_selectState;
    }

    /**
     * Rewrites only the existing keys 0 to size-1 and never adds a position. With four entries,
     * setRadio(2) leaves 0, 1 and 3 false and 2 true. A position outside that range clears all of
     * them.
     */
    public static void setRadio(int position){
        for(int i = 0 ; i<ch_selectState.size(); i++)
        {
            ch_selectState.put(i,(i == position));
        }
    }

    private static class ViewHolder{
        Button bt;
        TextView inputChName;
    }
}

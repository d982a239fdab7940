/*
 * Binds scene entities to reusable button rows, each marked selected from a static map of position
 * to Boolean that every SceneAdapter instance shares. Callers fill or swap the map through the
 * static accessors and use setRadio for single selection. The list must then be redrawn for the
 * buttons to change.
 */
package com.ks.matrix.adx.module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.ks.matrix.adx.R;
import com.ks.matrix.adx.module.entity.MatrixSceneEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SceneAdapter extends BaseAdapter{
    private final LayoutInflater inflater;
    private final List<MatrixSceneEntity> scene_list;
    private static Map<Integer,Boolean> scene_selectState = new HashMap<>();

    public SceneAdapter(Context context, List<MatrixSceneEntity> scene_list) {
        this.inflater = LayoutInflater.from(context);
        this.scene_list = scene_list;
    }

    @Override
    public int getCount() {
        return scene_list.size();
    }

    @Override
    public Object getItem(int position) {
        return scene_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null){
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.bt,null);
            holder.bt = view.findViewById(R.id.bt);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }

        // The value is unboxed, so the map needs an entry for every drawn position.
        holder.bt.setSelected(scene_selectState.get(position));

        MatrixSceneEntity entity = scene_list.get(position);
        holder.bt.setText(entity.getName());
        return view;
    }


    private static class ViewHolder{
        Button bt;
    }

    public static Map<Integer,Boolean> getSceneSelectState(){ return scene_selectState; }
    public static void setSceneSelectState(Map<Integer, Boolean> hashMap){ scene_selectState = hashMap; }
    /**
     * Loops over the current keys 0 to size-1 only. With three entries, setRadio(0) gives true,
     * false, false, and a position outside the range leaves all of them false.
     */
    public static void setRadio(int position){
        for(int i = 0 ; i<scene_selectState.size(); i++)
        {
            scene_selectState.put(i,(i == position));
        }
    }
}

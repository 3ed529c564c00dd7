/*
 * Fragment that shows a fixed grid of portal app shortcuts. newInstance packs the app list and a
 * maximum count into the arguments. onCreateView inflates the layout and loads up to size apps
 * into data, then onActivityCreated wires the grid, its adapter and click handling to that view
 * and list. A tap on the home_more entry opens MoreServiceActivity; a tap on any other app opens
 * it through AppCacheUtil.
 */
package com.telnomex.home;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.AppCacheUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PortalModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GridViewFragment extends KDBaseFragment implements AdapterView.OnItemClickListener {
    protected Activity mActivity;
    private GridView gridView;
    private View view;
    private MyGridViewAdapter adapter;
    // 接收数据类型
    List<PortalModel> data = new ArrayList<PortalModel>();

    /**
     * Reads the arguments written by newInstance, which must be set. The list is cut to size
     * entries: 12 apps with size 8 keep the first 8. A missing size reads as 0 and leaves data
     * empty. If the list is null, data keeps its previous contents.
     */
    private void loadArguments() {
        List<PortalModel> datas = (List<PortalModel>) getArguments().getSerializable("data");
        int size = getArguments().getInt("size");
        if (datas != null) {
            if (datas.size() > size) {
                datas = datas.subList(0, size);
            }
            data.clear();
            data.addAll(datas);
        }
    }

    public static Fragment newInstance(List<PortalModel> data, int size) {
        GridViewFragment listFragment = new GridViewFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", (Serializable) data);
        args.putInt("size", size);
        if (listFragment.getArguments() != null) {
            listFragment.getArguments().clear();
        }
        listFragment.setArguments(args);
        return listFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Relies on onCreateView having stored view and filled data, which the fragment lifecycle
        // does before this callback.
        gridView = (GridView) view.findViewById(R.id.my_gridview);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new MyGridViewAdapter(data,getActivity());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        gridView.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every ACTION_MOVE stops the grid from scrolling, while DOWN and UP
                // still reach it, so taps still register as item clicks.
                if(MotionEvent.ACTION_MOVE == event.getAction()){
                    return true;
                }
                return false;
            }
        });
    }



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.grid_fragment, container, false);
        loadArguments();
        return view;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
             PortalModel portalModel = data.get(position);
             if(portalModel!=null){
                 // The More entry is recognised by a defaultDrawableId equal to the home_more
                 // resource id; the null check comes first because parseInt rejects null.
                 if(portalModel.getDefaultDrawableId()!=null && R.drawable.home_more==Integer.parseInt(portalModel.getDefaultDrawableId())){
                     ActivityNavigator.startActivityNewTask(getActivity(),
                             MoreServiceActivity.class);
                 }else {
                     AppCacheUtil.openPortalAppDefault(getActivity(), portalModel);
                 }
             }
    }
}

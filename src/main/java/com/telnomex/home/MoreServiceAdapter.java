/*
 * Feeds a RecyclerView from a flat list of PortalModel rows, building a title row with an
 * operation link, an app row with name and icon, or a spacer for each entry. setData swaps in the
 * caller's list and redraws everything. App-row taps reach the adapter's own onClick, which reads
 * the model that onBindViewHolder stored as the row's tag, while title-row taps report their
 * position instead. Both click paths go to the optional AppItemListener and do nothing while it is
 * null.
 */
package com.telnomex.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.DisplayUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PortalModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for a flat list of PortalModel rows. getType() 1 is a section title, 2 an app, 3 a
 * bottom spacer, and any other value maps to view type 0, an empty row.
 */
public class MoreServiceAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Starts empty so getItemCount returns 0 before setData; setData keeps the passed list itself,
     * so that list must not be null.
     */
    private List<PortalModel> items;
    private Context mContext;
    private AppItemListener listener = null;

    /**
     * Callbacks for row taps: onAppClick receives the tapped app's model, and onOperationClick
     * receives the adapter position of the title row whose operation text was tapped.
     */
    public interface AppItemListener {

        void onAppClick(PortalModel item);

        void onOperationClick(int position);
    }

    public MoreServiceAdapter( Context context) {

        items = new ArrayList<>();
        this.mContext = context;

    }

    public void setData(List<PortalModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setListener(AppItemListener listener) {
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Model types 1, 2 and 3 map to the same view type; any other value, for example 7, falls
        // to 0 and gets an empty row.
        if (items.get(position).getType() == 1) {
            return 1;
        } else if (items.get(position).getType() == 2) {
            return 2;
        } else if (items.get(position).getType() == 3) {
            return 3;
        } else {
            return 0;
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The view type is derived again from the position, so each cast matches the holder that
        // onCreateViewHolder built for that type; types 0 and 3 have nothing to bind.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 1:
                ViewHolderType holderType = (ViewHolderType) holder;
                holderType.typeView.setText(items.get(position).getAppName());
                // A new listener is set on every bind so that it reports the position this row was
                // bound at.
                holderType.operationView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onOperationClick(position);
                        }
                    }
                });
                break;
            case 2:
                ViewHolderAPP holderAPP = (ViewHolderAPP) holder;
                holderAPP.appName.setText(items.get(position).getAppName());
                ImageLoader.displayAppIcon(mContext,items.get(position).getAppLogo(), holderAPP.appLogo,R.drawable.app_img_app_normal,true);
                // Stores the model on the row view so the shared onClick can hand it to the
                // listener without a position lookup.
                holder.itemView.setTag(items.get(position));
                break;


        }
    }

    @Override
    public void onClick(View v) {

        if (listener != null) {
            // The cast relies on onBindViewHolder having tagged the view; only app rows get this
            // adapter as their click listener.
            listener.onAppClick((PortalModel) v.getTag());
        }


    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Read when the holder is created, so the spacer keeps that height even if the list is
        // resized later.
        int height=parent.getHeight();

        switch (viewType) {
            case 1:

                holder = new ViewHolderType(LayoutInflater.from(mContext).inflate(R.layout.fragment_more_title_item, parent, false));

                break;
            case 2:
                View view = LayoutInflater.from(mContext).inflate(R.layout.more_service_item, parent, false);
                holder = new ViewHolderAPP(view);
                // One listener, this adapter, serves every app row; the tapped model comes from
                // the view tag.
                view.setOnClickListener(this);
                break;
            case 3:
                // For example, a 1920 px list with 75 dp converting to 225 px at density 3 gives a
                // 1695 px spacer.
                View v = new View(mContext);
                // 底部占位高度为列表高度减去75dp
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height-DisplayUtils.dip2px(mContext,75f));
                v.setLayoutParams(params);
                holder = new ViewHolderFooter(v);
                break;

            default:
                // Unknown view types get a bare View with no content.
                holder = new ViewHolderFooter(new View(mContext));
                break;
        }

        return holder;
    }

    public class ViewHolderFooter extends RecyclerView.ViewHolder {

        public ViewHolderFooter(View itemView) {
            super(itemView);
        }
    }

    public class ViewHolderType extends RecyclerView.ViewHolder {
        private final TextView typeView;
        private final TextView operationView;
        public ViewHolderType(View view) {
            super(view);
            typeView = (TextView)view.findViewById(R.id.type_tv);
            operationView = (TextView)view.findViewById(R.id.operation_tv);
        }

    }
    public class ViewHolderAPP extends RecyclerView.ViewHolder {
        private final ImageView appLogo;
        private final TextView appName;
        public ViewHolderAPP(View view) {
            super(view);
            appLogo = (ImageView)view.findViewById(R.id.app_logo);
            appName = (TextView)view.findViewById(R.id.app_name);
        }

    }
}

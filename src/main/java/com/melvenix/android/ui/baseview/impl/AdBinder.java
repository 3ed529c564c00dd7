/*
 * Shows or hides a single ad row and wires its close and open clicks. One shared binder serves
 * every row. obtain points it at a view, and bindAd fills that view. The last key and view it
 * bound decide whether a repeat call can skip the work. bindAdWithModule runs bindAd, then swaps
 * the open click for one that routes the link and records the click for the given module.
 */
package com.melvenix.android.ui.baseview.impl;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.team.AdPrefs;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.baseview.ViewHolderBinder;
import com.melvenix.android.util.AppLinkUtils;
import com.melvenix.android.util.TraceUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.xuntong.lightapp.runtime.AppRouter;
import com.galvonex.web.ui.WebLauncher;

public class AdBinder extends ViewHolderBinder {

    /**
     * Shared by every caller, so itemView, holder, lastAdKey and lastAdView always belong to the
     * most recent bind.
     */
    private static AdBinder instance = null;

    //上一个ad的key
    private String lastAdKey = null;

    //上一个ad绑定的view
    private View lastAdView = null;

    /**
     * Must run before bindAd so that itemView and holder belong to the row being filled.
     */
    public static AdBinder obtain(View itemView) {
        if (instance == null) {
            instance = new AdBinder();
        }
        instance.bind(itemView);
        return instance;
    }

    /**
     * Dropping the instance also forgets the last key and view, so the next bind of the same ad
     * redraws it.
     */
    public static void clearInstance() {
        instance = null;
    }

	@Override
	public AdHolder createHolder(View itemView) {
		return createAdHolder(itemView);
	}

	public AdHolder createAdHolder(View itemView) {
		return new AdHolder(itemView);
	}

    /**
     * A null ad hides the row, as does one closed earlier. A key equal to the last one bound to
     * this same view returns without touching the view, so it keeps its current visibility and listeners.
     */
    public void bindAd(int position, final CommonAd ad) {
        if (ad == null) {
            itemView.setVisibility(View.GONE);
            ((AdHolder) holder).adItemView.setVisibility(View.GONE);
            return;
        } else if (lastAdKey != null && lastAdKey.equals(ad.key) && lastAdView == itemView) {
            //检查当前获取到的广告key和上次绑定的一样，还是绑原来那个
            return;
        } else if (AdPrefs.isAdClosed(ad.key)) {
            //本地获取对应key的广告的关闭状态，如果关闭了就直接return
            lastAdKey = ad.key;
            lastAdView = itemView;
            itemView.setVisibility(View.GONE);
            ((AdHolder) holder).adItemView.setVisibility(View.GONE);
            return;
        }
        // Example: binding ad "A" to view V and then "A" to V again returns early. Binding "A" to
        // view W redraws W and makes W the last view, so a later "A" on V redraws V as well.
        lastAdKey = ad.key;
        lastAdView = itemView;
        itemView.setVisibility(View.VISIBLE);
        ((AdHolder) holder).adItemView.setVisibility(View.VISIBLE);
        ((AdHolder) holder).adCloseButton.setVisibility(ad.canClose ? View.VISIBLE : View.GONE);
        ImageLoader.loadImage(MelvenixApplication.getContext(), ad.pictureUrl, ((AdHolder) holder).adImage, 0);

        ((AdHolder) holder).adCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭广告
                itemView.setVisibility(View.GONE);
                ((AdHolder) holder).adItemView.setVisibility(View.GONE);
                // Other close types only hide the row. Without the saved flag, the ad shows again
                // on the next bind with a different key or view.
                if (1 == ad.closeType) {
                    //如果是用户关闭，就缓存当前广告的closed状态。
                    AdPrefs.setAdClosed(ad.key, true);
                }

            }
        });

        ((AdHolder) holder).adItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转
                if (!TextUtils.isEmpty(ad.detailUrl)) {
                    String title = TextUtils.isEmpty(ad.title) ? itemView.getContext().getString(
                            R.string.ad_banner_detail_title) : ad.title;
                    WebLauncher.openByUrlAndName(itemView.getContext(), ad.detailUrl, title);
                }
            }
        });
    }

    /**
     * Replaces the open listener that bindAd set, even when bindAd returned early, so clicks
     * always go through the module path.
     */
    public void bindAdWithModule(int position, final CommonAd ad, final String module) {
        bindAd(position, ad);
        ((AdHolder) holder).adItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ad can be null here because this listener is set even after bindAd hid the row.
                if (ad != null && !TextUtils.isEmpty(ad.detailUrl)) {
                    AppRouter.prefetchAd(ad);
                    AppLinkUtils.openUrl((Activity) itemView.getContext(), ad.detailUrl, null, null, ad.title, null);
                    //统计点击广告的用户
                    TraceUtil.traceAdClick(module, ad.key);
                    // module must be non-null, since equals is called on it.
                    if (module.equals("contact") && UserPrefs.isPersonalSpace()) {
                        TraceUtil.traceEvent("perspace_ext_contactAd");
                    }
                }

            }
        });
    }
}

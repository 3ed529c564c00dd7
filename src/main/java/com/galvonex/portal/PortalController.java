package com.galvonex.portal;

import android.app.Activity;
import android.view.View;

import com.galvonex.portal.js.PortalBean;
import com.galvonex.portal.vm.PortalViewModel;
import com.galvonex.web.core.JsBridge;

/**
 * The workbench's portal: the native header (text container and title bar background) above the
 * portal page, and the portal that the page shows. The page picks, reloads or hides a portal and
 * shows, opens or pins the header through the bridge (getPortalList, getPortalHeader are the
 * objects the bridge hands its operations); the controller keeps that state, moves the header with
 * the page's scroll and tells the fragment through its callback (each event under both of the
 * names that the fragments use).
 */
public class PortalController {

    /** The fragment's side; every method but getTitleBarHeight is optional. */
    public interface PortalCallback {
        /** Height of the fragment's title bar in px: the header's end height. */
        int getTitleBarHeight();

        default void onReload(PortalBean portalBean) {
        }

        default void onPortalReload(PortalBean bean) {
        }

        default void onOpenApp(PortalBean portalBean) {
        }

        default void onPortalSelected(PortalBean bean) {
        }

        default void onPortalTitleChanged(PortalBean bean) {
        }

        default void onHide(PortalBean portalBean) {
        }

        default void onScroll(int scrollY) {
        }

        default void onScrolled(int scrollY) {
        }
    }

    /** What the page does with its portals. */
    public interface PortalList {
        /** The page opens another portal: its app (appId, thirdUrl) is loaded. */
        void selectPortal(PortalBean portal);

        /** The page asks for the current portal to load again. */
        void reloadPortal();

        /** The page leaves the portal it opened and goes back to the workbench home. */
        void hidePortal();
    }

    /** What the page does with the native header. */
    public interface PortalHeader {
        void setShowHeader(boolean show);

        /** A pinned header stays where it is and blocks pull to refresh. */
        void setHeaderPinned(boolean pinned);
    }

    private final View textContainer;
    private final View titleBarBg;
    private final PortalCallback callback;
    private final PortalViewModel viewModel;

    private PortalBean currentPortal;
    private boolean portalOpened;
    private boolean showHeader = true;
    private boolean headerPinned;

    private final PortalList portalList = new PortalList() {
        @Override
        public void selectPortal(PortalBean portal) {
            if (portal == null) {
                return;
            }
            boolean titleChanged = currentPortal == null
                    || !android.text.TextUtils.equals(currentPortal.showTitle, portal.showTitle);
            currentPortal = portal;
            portalOpened = true;
            if (!portal.ignoreRememberPortal) {
                viewModel.setPortal(portal);
            }
            if (titleChanged) {
                callback.onPortalTitleChanged(portal);
            }
            // A newly opened portal starts with its header where it was before any scroll.
            resetHeader();
            callback.onOpenApp(portal);
            callback.onPortalSelected(portal);
        }

        @Override
        public void reloadPortal() {
            callback.onReload(currentPortal);
            callback.onPortalReload(currentPortal);
        }

        @Override
        public void hidePortal() {
            PortalBean portal = currentPortal;
            portalOpened = false;
            resetHeader();
            callback.onHide(portal);
        }
    };

    private final PortalHeader portalHeader = new PortalHeader() {
        @Override
        public void setShowHeader(boolean show) {
            showHeader = show;
            int visibility = show ? View.VISIBLE : View.GONE;
            if (textContainer != null) {
                textContainer.setVisibility(visibility);
            }
            // Without the header the title bar stands alone over the page, so it is fully shown.
            if (!show && titleBarBg != null) {
                titleBarBg.setAlpha(1f);
            }
        }

        @Override
        public void setHeaderPinned(boolean pinned) {
            headerPinned = pinned;
        }
    };

    /** The activity, root view, bridge and web view are the fragment's; the page reaches the
     * controller through the bridge (initPortal / bindPortal). */
    public PortalController(Activity activity, View rootView, JsBridge jsBridge, View textContainer,
                            View titleBarBg, PortalCallback callback, PortalViewModel viewModel,
                            View webView) {
        this.textContainer = textContainer;
        this.titleBarBg = titleBarBg;
        this.callback = callback;
        this.viewModel = viewModel;
        this.currentPortal = PortalManager.INSTANCE.getPortal();
    }

    private void resetHeader() {
        callback.onScroll(0);
        callback.onScrolled(0);
    }

    /**
     * True when the controller takes the page's scroll: with the header pinned, or hidden, the
     * header is not moved by it.
     */
    public boolean interceptScroll(int scrollY) {
        return headerPinned || !showHeader;
    }

    public boolean shouldBlockScroll(int scrollY) {
        return interceptScroll(scrollY);
    }

    /** A portal other than the workbench home is open. */
    public boolean isPortalOpened() {
        return portalOpened;
    }

    public boolean isHeaderPinned() {
        return headerPinned;
    }

    public boolean isShowHeader() {
        return showHeader;
    }

    /** The header's full height in px: from the top of the screen to the bottom of the text container. */
    public int getStartHeight() {
        if (textContainer == null || !showHeader) {
            return getEndHeight();
        }
        return Math.max(textContainer.getBottom(), textContainer.getHeight()) + getEndHeight();
    }

    /** The header's collapsed height in px: the title bar's. */
    public int getEndHeight() {
        return callback.getTitleBarHeight();
    }

    public PortalBean getCurrentPortal() {
        return currentPortal;
    }

    public PortalList getPortalList() {
        return portalList;
    }

    public PortalHeader getPortalHeader() {
        return portalHeader;
    }
}

/*
 * Pairs the search-detail view callbacks with a presenter that turns a page and keyword into a
 * shop or goods list request. Each presenter method shows the loader, wraps a listener in a
 * BaseCallback and passes it to SearhNewDetailMode, which enqueues the HTTP call. The listener
 * then forwards the raw result string or the error to the view and hides the loader when the
 * request completes. The model is built in init, so init must have run before either request
 * method is called, or the model field is still null.
 */
package com.velbelio.lizhifu.activity.searchnewdetail;

import android.content.Context;

import com.velbelio.lizhifu.base.IBasePresenter;
import com.velbelio.lizhifu.base.IBaseView;
import com.velbelio.lizhifu.utils.net.BaseCallback;
import com.velbelio.lizhifu.utils.net.NetworkRequestListener;

import okhttp3.Call;

public class SearchNewgDetailContract {
    public interface SearchNewgDetailView extends IBaseView {
        void sucessData(String result);

        void failData(String code, String msg);

    }

    public static class SearchNewgDetailPersent extends IBasePresenter<SearchNewgDetailView> {
        /**
         * Hold the latest Call of each kind; each new request replaces the stored one.
         */
        private Call shoplistCall, commdotitylistCall;
        private Context context;
        private SearhNewDetailMode searhNewDetailMode;

        public SearchNewgDetailPersent(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void init() {
            searhNewDetailMode = new SearhNewDetailMode(context);
        }

        public void getshoplist(String page, String keyword) {
            // The loader appears before the request is enqueued; onRequestBefore shows it again
            // and onRequestComplete hides it.
            mView.startLoadView();
            BaseCallback baseCallback = new BaseCallback(context, new NetworkRequestListener() {
                @Override
                public void onRequestBefore() {
                    mView.startLoadView();
                }

                @Override
                public void onRequestSuccess(String result) {
                    // The result goes to the view as the unparsed response string.
                    mView.sucessData(result);
                }

                @Override
                public void onRequestFail(String errCode, String msg) {
                    mView.failData(errCode, msg);
                }

                @Override
                public void onRequestComplete() {
                    mView.stopLoadView();
                }
            });
            shoplistCall = searhNewDetailMode.getshopList(baseCallback, page, keyword);
        }

        /**
         * Same flow as getshoplist, but it asks the model for the goods list endpoint.
         */
        public void getcommoditylist(String page, String keyword) {
            mView.startLoadView();
            BaseCallback baseCallback = new BaseCallback(context, new NetworkRequestListener() {
                @Override
                public void onRequestBefore() {
                    mView.startLoadView();
                }

                @Override
                public void onRequestSuccess(String result) {
                    mView.sucessData(result);
                }

                @Override
                public void onRequestFail(String errCode, String msg) {
                    mView.failData(errCode, msg);
                }

                @Override
                public void onRequestComplete() {
                    mView.stopLoadView();
                }
            });
            commdotitylistCall = searhNewDetailMode.getcommondityList(baseCallback, page, keyword);
        }
    }
}

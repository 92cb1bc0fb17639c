/*
 * Shows one merchant's details and a paged grid of its goods. onCreate registers the WeChat API
 * and creates the loader, then init binds the views and posts the detail request for the sid
 * passed in the intent. On success the header and slideshow are filled and getGoodsData loads page
 * 1 into list, which GoodsAdapter shares. Pull gestures reset or advance page and append to that
 * same list. Taps open item pages, another app, the reward screen or a share dialog whose choice
 * reaches toWX, and error codes 5 or 12 from either request clear the stored login flag and offer
 * the login screen.
 */
package com.velbelio.lizhifu.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.registerandlogin.newlogin.LoginNewAcitivity;
import com.velbelio.lizhifu.adapter.GoodsAdapter;
import com.velbelio.lizhifu.bean.GoodsBean;
import com.velbelio.lizhifu.bean.MerchantUpBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.Dialog.CustomDialog;
import com.velbelio.lizhifu.view.ShareView;
import com.velbelio.lizhifu.view.imageSlideshow.ImageSlideshow;
import com.velbelio.lizhifu.view.refreshView.MyGridView;
import com.velbelio.lizhifu.view.refreshView.PullToRefreshView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, refresh and share listener, so onClick, onHeaderRefresh,
 * onFooterRefresh and onShareClick all receive the events that init and onClick register against
 * this.
 */
public class OnlineShopDatailsActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener,ShareView.OnShareListener{
    private TextView ol_back_text;
	private LinearLayout ol_back_ly;
	private LinearLayout ol_reward_ly;
	private ImageSlideshow ol_imageSlideshow;
	private TextView ol_name_text;
	private TextView ol_phone_text;
	private TextView ol_address_text;
	private TextView ol_note_text;
	private PullToRefreshView ol_pull;
	private MyGridView ol_gridview;
	/**
	 * One-based page number sent as pagenow: set back to 1 by a header refresh, raised by a footer
	 * refresh and lowered again when that request fails above page 1.
	 */
	private int page = 1;
	/**
	 * Backing list shared with GoodsAdapter: getGoodsData only appends, a header refresh clears
	 * it, and grid clicks index it by position.
	 */
	private List<GoodsBean> list=new ArrayList<GoodsBean>();
	private GoodsAdapter adapter;
	/**
	 * Taken from the "sid" intent extra and sent as "id" in the detail request and as "sid" in
	 * every goods request.
	 */
	private String sid;
	private MyApplication myApplication;
	/**
	 * Null until the detail request succeeds; the address, reward and share taps check it, and
	 * toWX reads it without a check.
	 */
	private MerchantUpBean bean;
	private Loader loader;
    private LinearLayout ol_fx_ly;
    private IWXAPI api;//微信分享
    private String imgurl;//分享图片路径
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onlineshopsdetails);
		myApplication = (MyApplication) getApplication();
        //微信分享
        api= WXAPIFactory.createWXAPI(this, Url.WX_APPID, true);
        api.registerApp(Url.WX_APPID);
		// The loader must exist before init, because init shows it straight away.
		if(loader==null){
			loader=new Loader(this, R.style.loader);
		}
		init();
	}
	
	public void init(){
		ol_back_text=(TextView) findViewById(R.id.ol_back_text);
		ol_back_ly=(LinearLayout) findViewById(R.id.ol_back_ly);
		ol_back_ly.setOnClickListener(this);
		ol_address_text=(TextView) findViewById(R.id.ol_address_text);
		ol_address_text.setOnClickListener(this);
		ol_reward_ly=(LinearLayout) findViewById(R.id.ol_reward_ly);
		ol_reward_ly.setOnClickListener(this);
		ol_imageSlideshow=(ImageSlideshow) findViewById(R.id.ol_imageSlideshow);
		ol_name_text=(TextView) findViewById(R.id.ol_name_text);
		ol_phone_text=(TextView) findViewById(R.id.ol_phone_text);
		ol_pull=(PullToRefreshView) findViewById(R.id.ol_pull);
		ol_gridview=(MyGridView) findViewById(R.id.ol_gridview);
		ol_note_text=(TextView) findViewById(R.id.ol_note_text);
        ol_fx_ly=(LinearLayout) findViewById(R.id.ol_fx_ly);
        ol_fx_ly.setOnClickListener(this);
		ol_gridview.setFocusable(false);
		adapter=new GoodsAdapter(this, list);
		this.sid=getIntent().getStringExtra("sid");
		// Shown once here and dismissed by the detail request's error paths, or else by
		// getGoodsData's response, so on success it stays up through the first goods load.
		loader.showDailog(loader);
		FormBody.Builder builder=new FormBody.Builder();
		// Both requests send the same pair from shared preferences, with empty defaults; the
		// stored token goes under the key timestamp.
		builder.add("commparam", (String)SharedPreferenceUtil.receiveData(this, "commparam", ""));
		builder.add("timestamp", (String)SharedPreferenceUtil.receiveData(this, "token", ""));
		builder.add("id", sid);
		Httphelper.OkHttpPost(this, myApplication.getURL()+Url.DetailSh, builder.build(), new Httphelper.OnDataFinish() {
			
			@Override
			public void OnSuccess(String jsonData) {
				try {
					JSONObject jsonObject=new JSONObject(jsonData);
					// Errcode 0 is success, and only then is the data object parsed into the
					// merchant bean.
					if(jsonObject.getInt("errcode")==0){
						bean=GsonUtil.parseGson(jsonObject.getString("data"), MerchantUpBean.class);
						ol_name_text.setText(bean.getM_name());
						// The address field shows surl, which onClick then opens as a web page.
						ol_address_text.setText(bean.getSurl());
						ol_back_text.setText(bean.getM_name());
						// The slideshow gets a single image, the merchant's background, and commit
						// applies the settings made before it.
						ol_imageSlideshow.addImageUrl(bean.getUp_background_img());
						ol_imageSlideshow.setDotSpace(12);
						ol_imageSlideshow.setDotSize(0);
						ol_imageSlideshow.setDelay(3000);
						ol_imageSlideshow.commit();
						// Goods loading is chained here, so it runs only after the details
						// succeed, with page still at 1.
						getGoodsData();
					}else{
                        // Codes 5 and 12 count as a login problem: islogin is cleared and the
                        // stored isfirst flag picks between a timeout message and a not-logged-in
                        // message.
                        if (jsonObject.getInt("errcode")==5|jsonObject.getInt("errcode")==12){
                            loader.dismissDailog();

                            SharedPreferenceUtil.sendData(OnlineShopDatailsActivity.this, "islogin", false);
                            CustomDialog.Builder builder1 = new CustomDialog.Builder(OnlineShopDatailsActivity.this);
                            Boolean isfirst= (Boolean) SharedPreferenceUtil.receiveData(OnlineShopDatailsActivity.this, "isfirst", false);
                            if(isfirst){
                                builder1.setMessage("登录超时，请重新登录");
                            }else{
                                builder1.setMessage("您还未登录，请登录后操作。");
                            }
                            builder1.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Confirming opens the login screen on top; this activity is
                                    // not finished.
                                    Intent intent = new Intent(OnlineShopDatailsActivity.this, LoginNewAcitivity.class);
                                    startActivity(intent);
                                }
                            });
                            builder1.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder1.create().show();
                        }else {
                            // Any other error code shows the server's msg text as a toast.
                            loader.dismissDailog();
                            AppUtil.showToastExit(OnlineShopDatailsActivity.this, jsonObject.getString("msg"));
                        }
					}
				} catch (JSONException e) {
					// Malformed JSON only closes the loader; the page stays empty.
					loader.dismissDailog();
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFail() {
				loader.dismissDailog();
			}
		});
		ol_gridview.setAdapter(adapter);
		ol_pull.setOnHeaderRefreshListener(OnlineShopDatailsActivity.this);
		ol_pull.setOnFooterRefreshListener(OnlineShopDatailsActivity.this);
		// The refresh header starts out showing the current local time.
		ol_pull.setLastUpdated(new Date().toLocaleString());
		// Taps on slideshow images are received and ignored.
		ol_imageSlideshow.setOnItemClickListener(new ImageSlideshow.OnItemClickListener() {
			
			@Override
			public void onItemClick(View view, int position) {
			
				
			}
		});
		ol_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Routing by sys_type: taobao, tmall, jd and any other non-empty value open the
				// item url in CommonWebActivity with type "58", while an empty sys_type hands
				// item_id to an installed app. A url that is null, empty or the text "null" gives
				// a failure toast instead.
				if (list.get(position).getSys_type().equals("taobao")) {
					if (list.get(position).getUrl()!=null) {
						if (list.get(position).getUrl().equals("")||list.get(position).getUrl().equals("null")) {
							AppUtil.showToastExit(OnlineShopDatailsActivity.this, "URL获取失败");
						}else{
							Intent intent = new Intent(OnlineShopDatailsActivity.this, CommonWebActivity.class);
							intent.putExtra("type", "58");
							intent.putExtra("url", list.get(position).getUrl());
							startActivity(intent);
						}

					}else{
						AppUtil.showToastExit(OnlineShopDatailsActivity.this, "URL获取失败");
					}
				} else if(list.get(position).getSys_type().equals("tmall")){
					if (list.get(position).getUrl()!=null) {
						if (list.get(position).getUrl().equals("")||list.get(position).getUrl().equals("null")) {
							AppUtil.showToastExit(OnlineShopDatailsActivity.this, "URL获取失败");
						}else{
							Intent intent = new Intent(OnlineShopDatailsActivity.this, CommonWebActivity.class);
							intent.putExtra("type", "58");
							intent.putExtra("url", list.get(position).getUrl());
							startActivity(intent);
						}

					}else{
						AppUtil.showToastExit(OnlineShopDatailsActivity.this, "URL获取失败");
					}
				} else if(list.get(position).getSys_type().equals("")){
					// Only checks that the package is installed; the view intent below relies on
					// that app handling the custom scheme.
					boolean iswakuang = isApp(OnlineShopDatailsActivity.this,"com.opeiwei.app");
					if (iswakuang) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("znn://m.shop.example/?id="+list.get(position).getItem_id()));
						startActivity(intent);
					}else{
						AppUtil.showToastExit(OnlineShopDatailsActivity.this, "请安装欧佩薇商城后重试");
					}



				}else if(list.get(position).getSys_type().equals("jd")){
					if (list.get(position).getUrl()!=null) {
						if (list.get(position).getUrl().equals("")||list.get(position).getUrl().equals("null")) {
							AppUtil.showToastExit(OnlineShopDatailsActivity.this, "URL获取失败");
						}else{
							Intent intent = new Intent(OnlineShopDatailsActivity.this, CommonWebActivity.class);
							intent.putExtra("type", "58");
							intent.putExtra("url", list.get(position).getUrl());
							startActivity(intent);
						}

					}else{
						AppUtil.showToastExit(OnlineShopDatailsActivity.this, "URL获取失败");
					}
				}else{
					if (list.get(position).getUrl()!=null) {
						if (list.get(position).getUrl().equals("")||list.get(position).getUrl().equals("null")) {
							AppUtil.showToastExit(OnlineShopDatailsActivity.this, "URL获取失败");
						}else{
							Intent intent = new Intent(OnlineShopDatailsActivity.this, CommonWebActivity.class);
							intent.putExtra("type", "58");
							intent.putExtra("url", list.get(position).getUrl());
							startActivity(intent);
						}

					}else{
						AppUtil.showToastExit(OnlineShopDatailsActivity.this, "URL获取失败");
					}
				}
			}
		});	
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ol_back_ly:
			OnlineShopDatailsActivity.this.finish();
			break;
		case R.id.ol_address_text:
			// surl is both the text shown in the address field and the page opened when it is
			// tapped. Until the details have loaded there is none.
			if (bean != null && !StringUtils.isEmpty(bean.getSurl())) {
				Intent intent = new Intent(this, CommonWebActivity.class);
				intent.putExtra("type", "58");
				intent.putExtra("url", bean.getSurl());
				startActivity(intent);
			}else{
				AppUtil.showToastExit(this, "URL获取失败");
			}
			break;
		case R.id.ol_reward_ly:
			// The reward screen needs the stored islogin flag. It gets the merchant's name and id,
			// not the sid extra, so the tap does nothing until the details have loaded.
			if (bean == null) {
				break;
			}
			// islogin is the flag the error-code 5 and 12 paths clear, so after a session expiry
			// the reward tap only shows a toast.
			boolean isLogin = (boolean) SharedPreferenceUtil.receiveData(this, "islogin", false);
			if(isLogin){
				Intent intent = new Intent(OnlineShopDatailsActivity.this, GetRewardActivity.class);
				intent.putExtra("sname", bean.getM_name());
				// The reward screen receives the merchant_id from the loaded details under the key
				// "sid".
				intent.putExtra("sid", bean.getMerchant_id()); 
				startActivity(intent);			
			}else{
				AppUtil.showToastExit(this, "请登录后操作");
			}	
			break;
		case R.id.ol_fx_ly:
			if (bean == null) {
				break;
			}
		    // Passing this as the listener routes the chosen share target to onShareClick.
		    ShareView shareView=new ShareView(this,this);
			shareView.show();
			break;
		default:
			break;
		}

	}

    @Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The list is cleared and the adapter notified before reloading, so the grid empties at
		// once and page 1 refills it.
		list.clear();
		adapter.notifyDataSetChanged();
		page=1;
		getGoodsData();
		// Both completion calls run right after getGoodsData returns, not when its response
		// arrives.
		ol_pull.onHeaderRefreshComplete("更新于:"+Calendar.getInstance().getTime().toLocaleString());
		ol_pull.onHeaderRefreshComplete();

	}

    @Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The next page is appended to the existing list; if it comes back empty, the list is kept
		// and an all-loaded toast appears.
		page++;
		getGoodsData();
		ol_pull.onFooterRefreshComplete();
		

	}

	/**
	 * A NameNotFoundException leaves packageInfo null, so an uninstalled package returns false.
	 */
	private boolean isApp(Context context , String packageName){
		PackageInfo packageInfo = null;
		try{
			packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packageInfo ==null) {
			return false;
		} else{
			return true;
		}
	}
	/**
	 * Posts sid, the current page and up_below "1", then appends each parsed element of the data
	 * array to list. Every response path closes the loader.
	 */
	public void getGoodsData(){
		FormBody.Builder builder=new FormBody.Builder();
		builder.add("commparam", (String)SharedPreferenceUtil.receiveData(this, "commparam", ""));
		builder.add("timestamp", (String)SharedPreferenceUtil.receiveData(this, "token", ""));
		builder.add("sid", sid);
		builder.add("pagenow",String.valueOf(page));
		builder.add("up_below","1");
		Httphelper.OkHttpPost(this, myApplication.getURL()+Url.Goods, builder.build(), new Httphelper.OnDataFinish() {

			@Override
			public void OnSuccess(String jsonData) {
				try {
					JSONObject jsonObject=new JSONObject(jsonData);
					if(jsonObject.getInt("errcode")==0){
					   JSONArray jsonArray=jsonObject.getJSONArray("data");
						// Example: page 2 returning no items while list holds 10 hides the note
						// and toasts that all is loaded; page 1 returning none with an empty list
						// shows the note as the empty state.
						if(jsonArray.length()>0){	
							for(int i=0;i<jsonArray.length();i++){
								// This local bean shadows the merchant field of the same name; the
								// field is not touched here.
								GoodsBean bean=new GoodsBean();
								bean=GsonUtil.parseGson(jsonArray.getString(i), GoodsBean.class);
								list.add(bean);
							}
							ol_note_text.setVisibility(View.GONE);
						    adapter.notifyDataSetChanged();

						}else{
							if(list.size()>0){
								ol_note_text.setVisibility(View.GONE);
								AppUtil.showToastExit(OnlineShopDatailsActivity.this, "已全部加载");
								
							}else{
								adapter.notifyDataSetChanged();
								ol_note_text.setVisibility(View.VISIBLE);
							}							
						}
						loader.dismissDailog();
					}else{
                        // Same login handling as in the detail request, except that the loader is
                        // dismissed after the dialog is shown.
                        if (jsonObject.getInt("errcode")==5|jsonObject.getInt("errcode")==12){

                            SharedPreferenceUtil.sendData(OnlineShopDatailsActivity.this, "islogin", false);
                            CustomDialog.Builder builder1 = new CustomDialog.Builder(OnlineShopDatailsActivity.this);
                            Boolean isfirst= (Boolean) SharedPreferenceUtil.receiveData(OnlineShopDatailsActivity.this, "isfirst", false);
                            if(isfirst){
                                builder1.setMessage("登录超时，请重新登录");
                            }else{
                                builder1.setMessage("您还未登录，请登录后操作。");
                            }
                            builder1.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(OnlineShopDatailsActivity.this, LoginNewAcitivity.class);
                                    startActivity(intent);
                                }
                            });
                            builder1.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder1.create().show();
                            loader.dismissDailog();
                        }else {
                            AppUtil.showToastExit(OnlineShopDatailsActivity.this, jsonObject.getString("msg"));
                            loader.dismissDailog();
                        }
					}

				} catch (JSONException e) {
					loader.dismissDailog();
					e.printStackTrace();
				}

			}

			@Override
			public void onFail() {
				loader.dismissDailog();
				// A failed pull-up takes its page back, so the next pull asks for it again.
				if (page > 1)
					page--;
			}

		});
	
	}

    /**
     * 微信分享
     */
    public void toWX(int SCENE){
        // Builds a web-page share: the link is share_url with merchant_id appended, the title is
        // the merchant name and the description is site. It reads the merchant bean, which onClick
        // only allows once it is loaded.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = bean.getShare_url()+bean.getMerchant_id();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = bean. getM_name();
        msg.description = bean.getSite();
        // The bundled drawable is set first as the thumbnail, so there is one even before any
        // image lookup.
        msg.setThumbImage(BitmapFactory.decodeResource(getResources(), R.drawable.life));
        imgurl=bean.getData_img();
        // data_img can hold several images joined by "|", and only the first is used; relative
        // paths get Url.TXSERVICE in front. Example: "a.jpg|b.jpg" becomes TXSERVICE plus "a.jpg",
        // while a value starting with http keeps its first piece unchanged.
        if (imgurl.contains("|")) {
            String[] s = imgurl.split("\\|");
            if(imgurl.startsWith("http")){
                imgurl=s[0];
            }else{
                imgurl=Url.TXSERVICE+s[0];
            }
        } else {
            if (!imgurl.startsWith("http")) {
                imgurl=Url.TXSERVICE+imgurl;
            }
        }
        // A loaded image is scaled to 200 by 200 for the thumbnail; a null result keeps the
        // bundled drawable.
        if(getBitmap(imgurl)!=null){
            Bitmap bmp = Bitmap.createScaledBitmap(getBitmap(imgurl), 200, 200, true);
            msg.setThumbImage(bmp);
            bmp.recycle();
        }else{
            msg.setThumbImage(BitmapFactory.decodeResource(getResources(), R.drawable.life));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag is the fixed string "fx", and the scene passed in chooses where the
        // share goes.
        req.transaction = "fx";
        req.message = msg;
        req.scene = SCENE;
        api.sendReq(req);
    }


    /**
     * Loads the image synchronously through the shared ImageLoader, with memory and disk caching
     * enabled; toWX treats a null result as a failed load.
     */
    public Bitmap getBitmap(String urlString) {
        Bitmap bitmap = null;
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).build();
        bitmap = ImageLoader
                .getInstance().loadImageSync(urlString, options);
        return bitmap;
    }

    @Override
    public void onShareClick(int position) {
        // Position 0 shares to the WeChat timeline and 1 to a chat session; any other position
        // sends nothing.
        switch(position){
            case 0:
                toWX(SendMessageToWX.Req.WXSceneTimeline);
                break;
            case 1:
                toWX(SendMessageToWX.Req.WXSceneSession);
                break;
        }
    }
}

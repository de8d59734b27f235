/*
 * Runs network requests as background tasks on the TaskManager singleton and reports each outcome
 * to a single NotifyListener as an id plus a payload. Each public get method wraps its arguments
 * in an inner Task at normal priority and returns at once. The task's doTask fetches JSON through
 * Protocol, requires status "200" and a data object, builds model objects and calls onNotify with
 * the matching success id and payload, or with the failure id and null. The getJson helpers return
 * null or -1 in place of keys that are missing or JSON null.
 */
package com.android.mangoselect.manage;

import com.android.mangoselect.model.AllDetailsModel;
import com.android.mangoselect.model.AllListModel;
import com.android.mangoselect.model.ApiModel;
import com.android.mangoselect.task.Protocol;
import com.android.mangoselect.task.Task;
import com.android.mangoselect.task.TaskManager;
import com.android.mangoselect.utils.Debug;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class RequestManager{

	/**
	 * Receives every result from every task. Several failure paths call it without a null check,
	 * so callers must pass a non-null listener.
	 */
	private NotifyListener mNotifyListener;

	public RequestManager(NotifyListener nl) {
		this.mNotifyListener = nl;
	}

	// 获取功能接口配置
	public void getApiConfig(String getApiConfigUrl) {
		// The result arrives later through onNotify, as GET_API_CONFIG_SUCCESS with a
		// List<ApiModel> or GET_API_CONFIG_FAILURE with null.
		TaskManager.getInstance().submit(
				new ApiConfigTask(Task.TASK_PRIORITY_NORMAL, getApiConfigUrl));
	}

	
	//获取播放地址
	public void getPlayApi(String playUrl, String videourl,String websource ) {
		// playUrl is the endpoint that gets the POST; videourl and websource become its form
		// fields. On success the payload is the resolved play address as a String.
		TaskManager.getInstance().submit(
				new PlayApiTask(Task.TASK_PRIORITY_NORMAL, playUrl , videourl,websource));
	}

	// 获取每日精选列表
	public void getEverydaySelectionList(String url, boolean more) {
		// more only picks between two onNotify calls that send the same id and list, so the
		// listener cannot tell a load-more from a refresh.
		TaskManager.getInstance().submit(
				new EverydaySelectionListTask(Task.TASK_PRIORITY_NORMAL, url, more));
	}

	// 获取第四级分类
	public void getForthClassifyView(String url) {
		TaskManager.getInstance().submit(
				new ForthClassifyTask(Task.TASK_PRIORITY_NORMAL, url));
	}

	// 获取第四级分类列表
	public void getForthClassifyList(String url, boolean more) {
		TaskManager.getInstance().submit(
				new ForthClassifyListTask(Task.TASK_PRIORITY_NORMAL, url, more));
	}

	// 获取详情
	public void getDetails(String url) {
		TaskManager.getInstance().submit(
				new DetailsTask(Task.TASK_PRIORITY_NORMAL, url));
	}
	
	
	/**
	 * Posts the video URL and source to the play endpoint and reports the playurl of the first
	 * returned video. A non-200 status retries by calling doTask again on the same task object.
	 */
	class PlayApiTask extends Task {
		private String playurl, videourl, source;
		/**
		 * Counts replies with a non-200 status. It lives on the task object, so it carries across
		 * the recursive doTask calls and the third such reply ends the retries.
		 */
		private int count = 0;
		public PlayApiTask(int priority, String playurl, String videourl,String source) {
			super(priority);
			this.playurl = playurl;
			this.videourl = videourl ;
			this.source = source ;
			count = 0 ;
		}
		@Override
		protected void doTask() {
			try {
				Debug.e("PlayApi Url --->:" + playurl+"\nVideoUrl --->:"+videourl);
				// If either URL is null, no request is made and failure is reported at once.
				if(playurl!=null&&videourl!=null){
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("websource", source));
				params.add(new BasicNameValuePair("videourl", videourl));
				
				String result = Protocol.postRequestJsonData(playurl, params);
				JSONObject json = new JSONObject(result);
				// Worked case: status 500 three times in a row makes count 1, then 2, each time
				// running doTask again, then 3, which sends GET_PLAYURL_FAILURE. An exception in
				// any attempt goes to that attempt's catch and reports failure instead of
				// retrying.
				if (json.getInt("status") != 200) {
					// 最多重试三次
					count++ ;
					if (count>=3) {
						if (mNotifyListener != null) {
							mNotifyListener.onNotify(NotifyListener.GET_PLAYURL_FAILURE, null);
						}
					}else {
						doTask() ;
					}
				}else {
					// A 200 reply with an empty video array still counts as failure; a missing
					// data or video key throws and reaches the catch.
					JSONArray videos = json.getJSONObject("data").getJSONArray("video");
					if (videos.length()==0) {
						if (mNotifyListener!=null) {
							mNotifyListener.onNotify(NotifyListener.GET_PLAYURL_FAILURE, null);
						}
					}else {
						JSONObject video = (JSONObject) videos.get(0);
						String endplayurl = video.getString("playurl");
						// The ftype and vision values are discarded, but getString throws if
						// either key is absent, which sends the task to the catch and reports
						// failure.
						video.getString("ftype");
						video.getString("vision");
						Debug.e("解析得到的播放地址 endplayurl   --->"+endplayurl);
						if (mNotifyListener!=null) {
							mNotifyListener.onNotify(NotifyListener.GET_PLAYURL_SUCCESS, endplayurl);
						}
					}
				}
				}else {
					if (mNotifyListener!=null) {
						mNotifyListener.onNotify(NotifyListener.GET_PLAYURL_FAILURE, null);
					}
				}
			} catch (Exception e) {
				// Network, parse and missing-key errors all end up here with the same failure id.
				if (mNotifyListener!=null) {
					mNotifyListener.onNotify(NotifyListener.GET_PLAYURL_FAILURE, null);
				}
			}
			
		}

	}

	/**
	 * Loads the API configuration and merges two arrays into one List<ApiModel>. Entries of
	 * data.data use the three-argument ApiModel constructor and come first; entries of
	 * data.apilist use the four-argument one and follow.
	 */
	class ApiConfigTask extends Task {
		private String url;

		public ApiConfigTask(int priority, String url) {
			super(priority);
			this.url = url;
		}

		@Override
		protected void doTask() {
			Debug.e("ApiConfig Url --->:" + url);
			String strObject = Protocol.loadUrl(url);
			try {
				// A reply that is not a JSON object throws here and is reported as failure by the
				// catch.
				JSONObject jsonobj = new JSONObject(strObject);
				String status = jsonobj.getString("status");
				// getJSONObject throws when "data" is absent or not an object, which reaches the
				// catch.
				JSONObject dataObject = jsonobj.getJSONObject("data");
				// status is read with getString, which turns a numeric 200 in the JSON into "200",
				// so both forms match.
				if (!"200".equals(status) || dataObject == null) {
					mNotifyListener.onNotify(NotifyListener.GET_API_CONFIG_FAILURE, null);
				} else {
					int areaCode= dataObject.getInt("areaCode");
					JSONArray jsonArray = dataObject.getJSONArray("data");
					JSONArray apilistarry = dataObject.getJSONArray("apilist");
					// Worked case: areaCode 99 with both arrays empty still passes and reports
					// success with an empty list; any other areaCode needs at least one entry in
					// either array.
					if (areaCode == 99 || jsonArray.length()!=0 || apilistarry.length() !=0 ) {
						List<ApiModel> apiModelList = new ArrayList<ApiModel>() ;
						for (int i = 0; i < jsonArray.length(); i++) {
							 JSONObject model = jsonArray.getJSONObject(i) ;
							 String index = model.getString("index");
							 String strareaCode = model.getString("areaCode");
							 String path = model.getString("path");
							 ApiModel apiModel= new ApiModel(index, strareaCode, path);
							 apiModelList.add(apiModel) ;
						}
						
						for (int i = 0; i < apilistarry.length(); i++) {
							 JSONObject model = apilistarry.getJSONObject(i) ;
							 String api = model.getString("api");
							 String type = model.getString("type");
							 String name = model.getString("name");
							 String url  = model.getString("url");
							 ApiModel apiModel= new ApiModel(api, type, name, url);
							 apiModelList.add(apiModel) ;
						}
						
						if (mNotifyListener != null) {
							mNotifyListener.onNotify(NotifyListener.GET_API_CONFIG_SUCCESS, apiModelList);
						}

					} else {
						mNotifyListener.onNotify(NotifyListener.GET_API_CONFIG_FAILURE, null);
					}
				}
			} catch (Exception e) {
				// A missing key in a single entry aborts the whole parse, and the entries built so
				// far are discarded.
				e.printStackTrace();
				mNotifyListener.onNotify(NotifyListener.GET_API_CONFIG_FAILURE, null);
			}
		}
	}


	/**
	 * Fetches a page of daily picks and reports them as a List<AllListModel>.
	 */
	class EverydaySelectionListTask extends Task {

		private String url;
		private boolean more;

		public EverydaySelectionListTask(int priority, String url, boolean more) {
			super(priority);
			this.url = url;
			this.more = more;
		}

		@Override
		protected void doTask() {
			Debug.e("EverydaySelectionList(每日精选) Url --->:" + url);
			String strObject = Protocol.loadUrl(url);
			try {
				JSONObject jsonObj = new JSONObject(strObject);
				String status = jsonObj.getString("status");
				JSONObject dataObject = jsonObj.getJSONObject("data");
				if (!"200".equals(status) || dataObject == null) {
					mNotifyListener.onNotify(NotifyListener.GET_EVERYDAY_SELECTION_LIST_FAILURE, null);
				} else {
					// areaCode must be present and numeric, or getInt throws.
					int areaCode = dataObject.getInt("areaCode");
					JSONArray detailsJsonArray = dataObject.getJSONArray("data");
					// getJSONArray throws instead of returning null, so detailsJsonArray is
					// non-null here and the condition holds. An empty array therefore yields
					// success with an empty list.
					if (areaCode == 100 || detailsJsonArray != null || detailsJsonArray.length()!=0) {
						List<AllListModel> EverydaySelectionList = new ArrayList<AllListModel>();
						for (int i = 0; i < detailsJsonArray.length(); i++) {
							
							JSONObject object = detailsJsonArray.getJSONObject(i);
							String index = object.getString("index");
							String title = object.getString("title");
							String keywords = object.getString("keywords");
							String video_subtag = object.getString("video_subtag");
							String feeflag = object.getString("feeflag");  //免费
							String movietime = object.getString("movietime");  //播放时间
							// clickType is read as an int and turned into text, so 3 becomes "3".
							// A non-numeric value throws and fails the whole page.
							int clickTypeint = object.getInt("clickType");
							String clickType = String.valueOf(clickTypeint);
							String clickParam = object.getString("clickParam"); //详细Url
							
							String description = object.getString("description");  //描述信息
							int height = object.getInt("height");
							int width = object.getInt("width");
							String cover = object.getString("cover");  //图片Url
							
							// Uses the twelve-argument AllListModel constructor; the arguments are
							// positional, so their order has to match it.
							AllListModel EverydaySelectionModel = new AllListModel(index, title, keywords, video_subtag, feeflag, movietime, clickType, clickParam, description, height, width, cover);
							EverydaySelectionList.add(EverydaySelectionModel) ;
						}
						if (mNotifyListener != null) {
							if (more) {
								mNotifyListener.onNotify(NotifyListener.GET_EVERYDAY_SELECTION_LIST_SUCCESS, EverydaySelectionList); // 更多时调用
							} else {
								mNotifyListener.onNotify(NotifyListener.GET_EVERYDAY_SELECTION_LIST_SUCCESS, EverydaySelectionList); // 刷新调用
							}
						}
					}else {
						mNotifyListener.onNotify(NotifyListener.GET_EVERYDAY_SELECTION_LIST_FAILURE, null);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Refresh and load-more failures send the same id with null.
				if (more) {
					// 加载更多失败
					mNotifyListener.onNotify(NotifyListener.GET_EVERYDAY_SELECTION_LIST_FAILURE, null);
				} else {
					// 刷新失败
					mNotifyListener.onNotify(NotifyListener.GET_EVERYDAY_SELECTION_LIST_FAILURE, null);
				}
			}

		}
	}

	/**
	 * 获取详情的任务
	 */
	class DetailsTask extends Task {
		private String url;

		public DetailsTask(int priority, String url) {
			super(priority);
			this.url = url;
		}

		/**
		 * Unlike the list tasks, fields are read through the tolerant helpers, so a detail with
		 * missing fields still produces a model.
		 */
		@Override
		protected void doTask() {
			Debug.e("DetailsTask(详情  ) Url --->:" + url);
			String strObject = Protocol.loadUrl(url);
			try {

				JSONObject jsonObj = new JSONObject(strObject);
				String status = jsonObj.getString("status");
				JSONObject dataObject = jsonObj.getJSONObject("data");
				if (!"200".equals(status) || dataObject == null) {
					// 获取详情失败
					mNotifyListener.onNotify(NotifyListener.GET_DETAILS_FAILURE, null);
				} else {
					int areaCode = dataObject.getInt("areaCode");
					// data.data must be a JSON object here; any other value throws and reports
					// GET_DETAILS_FAILURE.
					JSONObject data = dataObject.getJSONObject("data");
					// data is non-null after getJSONObject, so the model is built whatever the
					// areaCode is.
					if (areaCode==101||data!=null) {
						// A missing or JSON-null key becomes null instead of failing the detail;
						// numbers are turned into text, for example 12 becomes "12".
						String title = getJsonString(data, "title");
						String description = getJsonString(data, "description");
						String vision = getJsonString(data, "vision");
						
						
						String videoid = getJsonString(data, "videoid");
						String websource = getJsonString(data, "websource");
						String videourl = getJsonString(data, "videourl");
						String cpsource = getJsonString(data, "cpsource");
						String contentid = getJsonString(data, "contentid");
						String nodeid = getJsonString(data, "nodeid");
						String director = getJsonString(data, "director");
						String performer = getJsonString(data, "performer");
						
						String movietime = getJsonString(data, "movietime");
						String area = getJsonString(data, "area");
						String release_year = getJsonString(data, "release_year");
						
						String video_tag = getJsonString(data, "video_tag");
						String video_subtag = getJsonString(data, "video_subtag");
						String up_num = getJsonString(data, "up_num");
						String down_num = getJsonString(data, "down_num");
						
						String playcount = getJsonString(data, "playcount");
						// height and width fall back to -1 when missing, null or not numeric.
						int height = getJsonInt(data, "height");
						int width = getJsonInt(data, "width");
						String cover = getJsonString(data, "cover");
						
						
						String previous_page = getJsonString(data, "previous_page");
						String next_page = getJsonString(data, "next_page");
						
						// Passes 24 values by position, so this order has to follow the
						// AllDetailsModel constructor exactly.
						AllDetailsModel model = new AllDetailsModel(title, description, vision, videoid, websource, videourl, cpsource, contentid, nodeid, director, performer, 
								movietime, area, release_year, video_tag, video_subtag, up_num, down_num, playcount, height, width, cover, previous_page, next_page) ;
						
						if (mNotifyListener != null) {
							mNotifyListener.onNotify(NotifyListener.GET_DETAILS_SUCCESS, model);
						}
					}else {
						mNotifyListener.onNotify(NotifyListener.GET_DETAILS_FAILURE, null);
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				mNotifyListener.onNotify(NotifyListener.GET_DETAILS_FAILURE, null);
			}
		}
	}
	
	
	/**
	 * 获取详情第四级分类的任务
	 */
	class ForthClassifyTask extends Task {
		private String url;

		public ForthClassifyTask(int priority, String url) {
			super(priority);
			this.url = url;
		}

		/**
		 * Builds a lighter AllListModel for each category entry, without keywords, tags, fee flag,
		 * time or description.
		 */
		@Override
		protected void doTask() {
			Debug.e("ForthClassifyView(往期分类 页面) Url --->:" + url);
			String strObject = Protocol.loadUrl(url);
			try {

				JSONObject jsonObj = new JSONObject(strObject);
				String status = jsonObj.getString("status");
				JSONObject dataObject = jsonObj.getJSONObject("data");
				if (!"200".equals(status) || dataObject == null) {
					// 获取分类失败
					mNotifyListener.onNotify(NotifyListener.GET_FORTH_CLASSIFY_FAILURE, null);
				} else {
					int areaCode= dataObject.getInt("areaCode");
					JSONArray jsonArray = dataObject.getJSONArray("data");
					// getJSONArray has already thrown if the key was absent, so any array passes
					// this test, including an empty one.
					if (areaCode == 1 || jsonArray.length()!=0 || jsonArray!=null ) {
						List<AllListModel> allModelList = new ArrayList<AllListModel>() ;
						for (int i = 0; i < jsonArray.length(); i++) {
							 JSONObject model = jsonArray.getJSONObject(i) ;
							 String index 		= model.getString("index");
							 String title    = model.getString("title");
							 // clickType is read with getString here, so a numeric 2 becomes "2",
							 // whereas the list tasks read it with getInt.
							 String clickType = model.getString("clickType");
							 String clickParam      = model.getString("clickParam"); 
							 
							 int height      = model.getInt("height"); 
							 int width       = model.getInt("width"); 
							 String cover    = model.getString("cover");
							 
							 // Uses the seven-argument AllListModel constructor.
							 AllListModel allmodel = new AllListModel(index, title,clickType,clickParam,  height, width, cover);
							 allModelList.add(allmodel) ;
							
						}
						if (mNotifyListener != null) {
							mNotifyListener.onNotify(NotifyListener.GET_FORTH_CLASSIFY_SUCCESS, allModelList);
						}
					} else {
						mNotifyListener.onNotify(NotifyListener.GET_FORTH_CLASSIFY_FAILURE, null);
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				if (mNotifyListener!=null) {
					mNotifyListener.onNotify(NotifyListener.GET_FORTH_CLASSIFY_FAILURE, null);
				}
			}
		}
	}
	
	
	/**
	 * 获取详情第四级分类列表的任务
	 */
	class ForthClassifyListTask extends Task {

		private String url;
		private boolean more;

		public ForthClassifyListTask(int priority, String url, boolean more) {
			super(priority);
			this.url = url;
			this.more = more;
		}

		@Override
		protected void doTask() {
			// Parses each entry field by field the same way as EverydaySelectionListTask but
			// reports the GET_FORTH_CLASSIFY_LIST ids.
			Debug.e("ForthClassifyList(往期分类  列表) Url --->:" + url);
			String strObject = Protocol.loadUrl(url);
			try {
				JSONObject jsonObj = new JSONObject(strObject);
				String status = jsonObj.getString("status");
				JSONObject dataObject = jsonObj.getJSONObject("data");
				if (!"200".equals(status) || dataObject == null) {
					mNotifyListener.onNotify(NotifyListener.GET_FORTH_CLASSIFY_LIST_FAILURE, null);
				} else {
					int areaCode = dataObject.getInt("areaCode");
					JSONArray detailsJsonArray = dataObject.getJSONArray("data");
					// Like the daily list, an empty array still yields success with an empty list.
					if (areaCode == 100 || detailsJsonArray != null || detailsJsonArray.length()!=0) {
						List<AllListModel> ForthClassifyList = new ArrayList<AllListModel>();
						for (int i = 0; i < detailsJsonArray.length(); i++) {
							
							JSONObject object = detailsJsonArray.getJSONObject(i);
							String index = object.getString("index");
							String title = object.getString("title");
							String keywords = object.getString("keywords");
							String video_subtag = object.getString("video_subtag");
							String feeflag = object.getString("feeflag");  //免费
							String movietime = object.getString("movietime");  //播放时间
							int clickTypeint = object.getInt("clickType");
							String clickType = String.valueOf(clickTypeint);
							String clickParam = object.getString("clickParam"); //详细Url
							
							String description = object.getString("description");  //描述信息
							int height = object.getInt("height");
							int width = object.getInt("width");
							String cover = object.getString("cover");  //图片Url
							
							AllListModel EverydaySelectionModel = new AllListModel(index, title, keywords, video_subtag, feeflag, movietime, clickType, clickParam, description, height, width, cover);
							ForthClassifyList.add(EverydaySelectionModel) ;
						}
						if (mNotifyListener != null) {
							// Both branches send the same id and list; more only changes which
							// call site runs.
							if (more) {
								mNotifyListener.onNotify(NotifyListener.GET_FORTH_CLASSIFY_LIST_SUCCESS, ForthClassifyList); // 更多时调用
							} else {
								mNotifyListener.onNotify(NotifyListener.GET_FORTH_CLASSIFY_LIST_SUCCESS, ForthClassifyList); // 刷新调用
							}
						}
					}else {
						mNotifyListener.onNotify(NotifyListener.GET_FORTH_CLASSIFY_LIST_FAILURE, null);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (mNotifyListener != null) {
					if (more) {
						// 加载更多失败
						mNotifyListener.onNotify(NotifyListener.GET_FORTH_CLASSIFY_LIST_FAILURE, null);
					} else {
						// 刷新失败
						mNotifyListener.onNotify(NotifyListener.GET_FORTH_CLASSIFY_LIST_FAILURE, null);
					}
				}
			}

		}
	}

	// =========== Json转化 =============

	private JSONObject getJsonObject(JSONObject jsonobject, String key) {
		// Returns null when the key is absent, holds JSONObject.NULL (whose equals(null) is true)
		// or holds a non-object; errors are printed and swallowed.
		JSONObject value = null;
		try {
			if (jsonobject.has(key)) {
				Object object = jsonobject.get(key);
				if (null == object || object.equals(null)) {
				} else {
					value = jsonobject.getJSONObject(key);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Same rules as getJsonObject but for arrays: null when the key is absent, JSON null or not an
	 * array.
	 */
	public JSONArray getJsonArray(JSONObject jsonobject, String key) {
		JSONArray value = null;
		try {
			if (jsonobject.has(key)) {
				Object object = jsonobject.get(key);
				if (null == object || object.equals(null)) {
				} else {
					value = jsonobject.getJSONArray(key);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * getString turns any non-null value into text, so only an absent key or a JSON null gives
	 * null.
	 */
	private String getJsonString(JSONObject jsonobject, String key) {
		String value = null;
		try {
			if (jsonobject.has(key)) {
				Object object = jsonobject.get(key);
				if (null == object || object.equals(null)) {
				} else {
					value = jsonobject.getString(key);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * -1 is the fallback for an absent key, JSON null or a non-numeric value, so a stored -1
	 * cannot be told apart from a missing one.
	 */
	private int getJsonInt(JSONObject jsonobject, String key) {
		int value = -1;
		try {
			if (jsonobject.has(key)) {
				Object object = jsonobject.get(key);
				if (null == object || object.equals(null)) {
				} else {
					value = jsonobject.getInt(key);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

}

package com.android.mangoselect.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.android.mangoselect.ServerTestBase;
import com.android.mangoselect.model.AllDetailsModel;
import com.android.mangoselect.model.AllListModel;
import com.android.mangoselect.model.ApiModel;
import com.android.mangoselect.utils.UtilUrl;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest extends ServerTestBase {
	private static final String DAILY = "http://203.0.113.10/kdcms/api.php?op=lists&catid=121&pictype=3&page=";
	private final LinkedBlockingQueue<Object[]> results = new LinkedBlockingQueue<Object[]>();
	private final RequestManager manager = new RequestManager(new NotifyListener() {
		@Override
		public void onNotify(int id, Object object) {
			results.add(new Object[] { id, object });
		}
	});

	private Object[] next() throws InterruptedException {
		Object[] result = results.poll(10, TimeUnit.SECONDS);
		assertEquals("no more results", 0, results.size());
		return result;
	}

	@Test
	public void listPageBecomesModelsInOrder() throws Exception {
		manager.getEverydaySelectionList(DAILY + 2, true);
		Object[] result = next();
		assertEquals(NotifyListener.GET_EVERYDAY_SELECTION_LIST_SUCCESS, result[0]);
		List<AllListModel> page = (List<AllListModel>) result[1];
		assertEquals(5, page.size());
		assertEquals("op=show&catid=121&id=1011", page.get(0).getClickParam());
		assertEquals("op=show&catid=121&id=1015", page.get(4).getClickParam());

		manager.getEverydaySelectionList(DAILY + 3, true);
		assertEquals(NotifyListener.GET_EVERYDAY_SELECTION_LIST_FAILURE, next()[0]);
	}

	@Test
	public void entryLackingAKeyFailsTheWholeList() throws Exception {
		serve("{\"status\":\"200\",\"data\":{\"areaCode\":100,\"data\":[{\"index\":\"1\",\"title\":\"a\","
				+ "\"keywords\":\"k\",\"video_subtag\":\"t\",\"feeflag\":\"0\",\"movietime\":\"60\",\"clickType\":1,"
				+ "\"clickParam\":\"op=show\",\"description\":\"d\",\"height\":1,\"width\":1}]}}");
		manager.getForthClassifyList(DAILY + 1, false);
		assertEquals(NotifyListener.GET_FORTH_CLASSIFY_LIST_FAILURE, next()[0]);
	}

	@Test
	public void non200ReplyWithDataFailsEveryTask() throws Exception {
		serve("{\"status\":\"500\",\"data\":{\"areaCode\":99,\"data\":[],\"apilist\":[]}}");
		manager.getApiConfig(UtilUrl.APIURL);
		assertEquals(NotifyListener.GET_API_CONFIG_FAILURE, next()[0]);
		manager.getEverydaySelectionList(DAILY + 1, false);
		assertEquals(NotifyListener.GET_EVERYDAY_SELECTION_LIST_FAILURE, next()[0]);
		manager.getForthClassifyView(UtilUrl.ALLURL + "op=category");
		assertEquals(NotifyListener.GET_FORTH_CLASSIFY_FAILURE, next()[0]);
		manager.getForthClassifyList(DAILY + 1, false);
		assertEquals(NotifyListener.GET_FORTH_CLASSIFY_LIST_FAILURE, next()[0]);

		serve("{\"status\":\"500\",\"data\":{\"areaCode\":101,\"data\":{\"title\":\"t\"}}}");
		manager.getDetails(UtilUrl.ALLURL + "op=show&catid=121&id=1");
		assertEquals(NotifyListener.GET_DETAILS_FAILURE, next()[0]);
	}

	@Test
	public void detailsWithMissingKeysGiveNull() throws Exception {
		serve("{\"status\":\"200\",\"data\":{\"areaCode\":101,\"data\":{\"title\":null,\"videourl\":\"v1\"}}}");
		manager.getDetails(UtilUrl.ALLURL + "op=show&catid=121&id=1");
		Object[] result = next();
		assertEquals(NotifyListener.GET_DETAILS_SUCCESS, result[0]);
		AllDetailsModel model = (AllDetailsModel) result[1];
		assertNull(model.getTitle());
		assertNull(model.getUp_num());
		assertEquals("v1", model.getVideourl());
	}

	@Test
	public void playApiRetriesANon200StatusThreeTimes() throws Exception {
		serve("{\"status\":500}");
		manager.getPlayApi(UtilUrl.ALLURL + "op=play", "v1", "web");
		assertEquals(NotifyListener.GET_PLAYURL_FAILURE, next()[0]);
		assertEquals(3, requests.get());
	}

	@Test
	public void playApiWithNoVideoFails() throws Exception {
		serve("{\"status\":200,\"data\":{\"video\":[]}}");
		manager.getPlayApi(UtilUrl.ALLURL + "op=play", "v1", "web");
		assertEquals(NotifyListener.GET_PLAYURL_FAILURE, next()[0]);
		assertEquals(1, requests.get());
	}

	@Test
	public void apiConfigYieldsBothKindsOfModel() throws Exception {
		manager.getApiConfig(UtilUrl.APIURL);
		Object[] result = next();
		assertEquals(NotifyListener.GET_API_CONFIG_SUCCESS, result[0]);
		List<ApiModel> models = (List<ApiModel>) result[1];
		assertEquals(5, models.size());
		assertNull(models.get(1).getApi());
		assertEquals("PlayUrl", models.get(2).getApi());
		assertEquals(server.getBase() + "/kdcms/play.php", models.get(2).getUrl());
	}
}

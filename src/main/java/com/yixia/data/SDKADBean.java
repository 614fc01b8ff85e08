/*
 * Feed list item that pairs an ad object and a FeedBean with a display position; both comparison
 * methods return empty arrays.
 */
package com.yixia.data;

import com.bdtt.sdk.wmsdk.q;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.recycler.itemdata.BaseItemData;

public class SDKADBean  implements BaseItemData {
	public int ShowPositon=0;
	
	public q adFeed;
	public  FeedBean feedBean;
	
	@Override
	public Object[] itemSameCompare() {
		return new Object[0];
	}

	@Override
	public Object[] contentSameCompare() {
		return new Object[0];
	}

}

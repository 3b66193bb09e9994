/*
 * Receives Praise lists on refresh and load-more, each with a count and a page count, plus a
 * refresh trigger.
 */
package com.weltator.view;

import com.weltator.entity.Praise;

import java.util.List;

public interface IPriseLinkView {
	
	
	void onRefresh();
	
	void onRefreshed(List<Praise> praises,int count,int pageCount);
	
	void onloadMoreFinished(List<Praise> praises,int count,int pageCount);
	
}

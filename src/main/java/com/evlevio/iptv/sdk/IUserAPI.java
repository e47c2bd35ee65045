/*
 * Declares content operations: authorizing content, adding, removing and paging through bookmarks,
 * series bookmarks and favorites, converting codes, and querying, placing and cancelling
 * subscriptions. Every method can throw IPTVException or IOException.
 */
package com.evlevio.iptv.sdk;

import com.evlevio.iptv.entity.IPTVException;

import java.io.IOException;
import java.util.List;

public interface IUserAPI {

	/**
	 * Returns a String rather than a boolean; ProtocolConstant holds string codes named for these
	 * content, play and business type arguments.
	 */
	String contentAuthorize(String contentId, String contentType, String businessType,
                            String playtype, String extContentId, String extContentType) throws IPTVException, IOException;
	
	
	/**
	 * Add and remove calls answer with a boolean, while query, authorize and subscription calls
	 * return a String.
	 */
	boolean removeBookmark(String bookmarkId, String bookmarkType) throws IPTVException, IOException;
	
	boolean addBookmark(String contentId, int position, String contentType) throws IPTVException, IOException;
	
	/**
	 * index and count are the paging pair also taken by querySeriesBookmarks, queryFavorite and
	 * querySubscribedContent.
	 */
	String queryBookmarks(int index, int count) throws IPTVException, IOException;
	
	boolean addSeriesBookmark(String seriesId, String contentId) throws IPTVException, IOException;
	
	String querySeriesBookmarks(int index, int count) throws IPTVException, IOException;
	
	boolean addFavorite(String contentId, String contentType) throws IPTVException, IOException;

	boolean removeFavorite(String contentId, String contentType, String favorTime) throws IPTVException, IOException;
	
	String queryFavorite(String favorType, int index, int count) throws IPTVException, IOException;
	
	/**
	 * Takes the code types and the codes as two separate lists.
	 */
	String codeTransform(List<String> fromCodeTypes, List<String> fromCodes) throws IPTVException, IOException;
	
	String querySubscribedContent(String subscribeType, String contentType,
                                  String status, int index, int count) throws IPTVException,
            IOException;
	
	/**
	 * All twelve arguments are Strings, price and duration included, so numeric values are passed
	 * as text.
	 */
	String subscribe(String contentId, String contentType, String subscribeType,
                     String poductId, String duration, String userType,
                     String subId, String orderId, String price, String orderType,
                     String couponId, String payType) throws IPTVException, IOException;
	
	String cancelSubscribe(String orderId, String orderType, String subscribeType, String subId,
                           String productId, String contentId, String contentType,
                           String reason) throws IPTVException, IOException;
	
}

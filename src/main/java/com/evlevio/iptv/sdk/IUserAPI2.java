/*
 * Declares the same content operations as IUserAPI with identical parameters, but only IOException
 * is declared. The add and remove methods return an int instead of a boolean; the authorize,
 * query, code and subscription methods still return a String.
 */
package com.evlevio.iptv.sdk;

import java.io.IOException;
import java.util.List;

public interface IUserAPI2 {

	String contentAuthorize(String contentId, String contentType, String businessType,
                            String playtype, String extContentId, String extContentType) throws IOException;
	
	
	/**
	 * With no IPTVException declared, a failure outside I/O has no checked exception to travel in;
	 * callers can inspect only this int or a returned String.
	 */
	int removeBookmark(String bookmarkId, String bookmarkType) throws  IOException;
	
	int addBookmark(String contentId, int position, String contentType) throws  IOException;
	
	String queryBookmarks(int index, int count) throws  IOException;
	
	int addSeriesBookmark(String seriesId, String contentId) throws  IOException;
	
	String querySeriesBookmarks(int index, int count) throws  IOException;
	
	int addFavorite(String contentId, String contentType) throws  IOException;

	int removeFavorite(String contentId, String contentType, String favorTime) throws  IOException;
	
	String queryFavorite(String favorType, int index, int count) throws  IOException;
	
	String codeTransform(List<String> fromCodeTypes, List<String> fromCodes) throws  IOException;
	
	String querySubscribedContent(String subscribeType, String contentType,
                                  String status, int index, int count) throws
            IOException;
	/**
	 * Takes the same twelve String arguments as IUserAPI.subscribe, price and duration included.
	 */
	String subscribe(String contentId, String contentType, String subscribeType,
                     String poductId, String duration, String userType,
                     String subId, String orderId, String price, String orderType,
                     String couponId, String payType) throws IOException;
	
	String cancelSubscribe(String orderId, String orderType, String subscribeType, String subId,
                           String productId, String contentId, String contentType,
                           String reason) throws IOException;

}

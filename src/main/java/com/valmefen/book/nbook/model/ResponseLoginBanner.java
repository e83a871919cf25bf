/*
 * Response wrapper for login banners; ResData holds paging values and the banner list. The
 * toString methods nest, so one call prints the whole tree.
 */
package com.valmefen.book.nbook.model;

import java.util.List;

public class ResponseLoginBanner {

	public String resCode;
    public String resMessage;
	public ResData resData;

	/**
	 * Non-static, so creating one needs an enclosing ResponseLoginBanner instance.
	 */
	public class ResData {

        public String itemTp;
        public int totalCnt;
        public int nextPage;
        public int row;
        public int page;
        public List<LoginBannerListItem> list;

		@Override
		public String toString() {
			// Quotes even the int fields; list prints through List.toString, which calls
			// LoginBannerListItem.toString for each item.
			return "ResData{" +
                    "itemTp = '" + itemTp + '\'' +
                    ",totalCnt = '" + totalCnt + '\'' +
                    ",nextPage = '" + nextPage + '\'' +
                    ",row = '" + row + '\'' +
                    ",page = '" + page + '\'' +
                    ",list = '" + list + '\'' +
                    "}";
		}
	}

	@Override
	public String toString() {
		return "ResponseLoginBanner{" +
                "resCode = '" + resCode + '\'' +
                ",resMessage = '" + resMessage + '\'' +
                ",resData = '" + resData + '\'' +
                "}";
	}
}

/*
 * Holds one banner entry as plain String fields; ResponseLoginBanner.ResData.list carries these
 * items.
 */
package com.valmefen.book.nbook.model;

public class LoginBannerListItem {

    public String modlNo;
    public String dispSdts;
    public String dispNo;
    public String moreCopy;
    public String bigTxt;
    public String linkTarget;
    public String dispEdts;
    public String linkTp;
    public String imgUrl;
    public String smallTxt;
    public String linkUrl;
    public String cornerNm;
    public String dispPrir;

    /**
     * Prints every field in declaration order as name = 'value', with a null field shown as null
     * inside the quotes. ResponseLoginBanner's output includes this text through its list.
     */
    @Override
    public String toString() {
        return "ListItem{" +
                "modlNo = '" + modlNo + '\'' +
                ",dispSdts = '" + dispSdts + '\'' +
                ",dispNo = '" + dispNo + '\'' +
                ",moreCopy = '" + moreCopy + '\'' +
                ",bigTxt = '" + bigTxt + '\'' +
                ",linkTarget = '" + linkTarget + '\'' +
                ",dispEdts = '" + dispEdts + '\'' +
                ",linkTp = '" + linkTp + '\'' +
                ",imgUrl = '" + imgUrl + '\'' +
                ",smallTxt = '" + smallTxt + '\'' +
                ",linkUrl = '" + linkUrl + '\'' +
                ",cornerNm = '" + cornerNm + '\'' +
                ",dispPrir = '" + dispPrir + '\'' +
                "}";
    }
}

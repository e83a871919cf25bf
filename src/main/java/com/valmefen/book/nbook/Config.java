/*
 * Holds app-wide constants (service endpoints, host names used after custom URL schemes,
 * JavaScript snippets for the web view, integer message codes and preference keys) plus static
 * helpers that read and write one private SharedPreferences file named "DATA_STORE". The helpers
 * share that file: a notification toggle, a notification count, the shutdown ad image and link,
 * and a shutdown-ad next-check timestamp. setNotiCount stores the count and then broadcasts it as
 * a launcher badge through sendMainIconCount, which finds the launcher activity with
 * getLauncherClassName. The day check works as a pair: setShutdownDayLater stores a moment one
 * calendar day ahead, and isShutdownDayLater turns true once that moment has passed.
 */
package com.valmefen.book.nbook;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Static-only holder; every helper takes a Context to reach the preferences file, and no helper
 * writes a field of this class.
 */
public class Config {

    public static final boolean DEBUG= false;
    public static final String APP_ID = "nbook";
    public static final String BOOK_API = "http://book.valmefen.com";

    /**
     * Concatenating only literals still gives a compile-time constant, with the same value a
     * single literal would have.
     */
    public static final String API_DOMAIN = "https"+"://mobileapi"+".valmefen.com";
    public static final String BOOK_SSL_API = "https"+"://book.valmefen.com";
    public static final String BOOK_SPLASH_API = "https"+"://mbook.valmefen.com";
    public static final String INTERPARK_EXTERNAL_SCHEME = "interparknbook";
    public static final String INTERPARK_INTERNAL_SCHEME = "interparkapp";
    public static final String INTERPARK_BOOK_SCHEME = "interparkbook";


    public static final String PATH_SPLASH="/main/splashScreen.json";

    public static final String SERVICEURL="http"+"://mbook"+".valmefen.com";
    public static final String SERVICEAPI="https"+"://mbook"+".valmefen.com";
    public static final String SERVICE_URL="mbook"+".valmefen.com";

    /**
     * This and the following strings without final can be reassigned at run time by any code, so
     * their values are defaults rather than guarantees.
     */
    public static String MAIN = "main";
    public static String MYPAGE_URL = SERVICEURL + "/my/main";
    /**
     * Host plus path with no scheme, unlike the URL constants around it.
     */
    public static String MY_PAGE_HOST_PATH = "book.valmefen.com" + "/my/main";
    /**
     * Builds scheme + "://" + "home", whose host part equals HOST_HOME, which shows how the HOST_
     * constants below appear inside these custom-scheme links.
     */
    public static String SHOP_BOTTOM_TAB_HOME = INTERPARK_EXTERNAL_SCHEME + "://"+"home";
    public static String SHOP_BOTTOM_TAB_HOME_RELOAD = INTERPARK_EXTERNAL_SCHEME + "://"+"home?reload";
    public static String SHOP_BOTTOM_TAB_MENU = SERVICEURL + "/main/category";
    /**
     * SERVICEURL uses http, so replace swaps the prefix and this tab gets the https form of the
     * same path.
     */
    public static String SHOP_BOTTOM_TAB_MY = (SERVICEURL + "/my/main").replace("http://", "https://");
    /**
     * Ends with "prdNo=", so callers must append the product number to get a usable address.
     */
    public static String SHOP_FINAL_PRODUCT_DETAIL = SERVICEURL + "/shop/product/detail?prdNo=";
    public static final String submitFavCategory = SERVICEAPI + "/api/my/category/submitFavCategory";
    public static final String LOGIN_BANNER = "/newmobile/shop/display.do?_method=mainModuleItemList&sc.dispNo=601088&sc.row=1";

    /**
     * Ends with "searchKey=", so the search term is appended by the caller.
     */
    public static final String SEARCH_URL=SERVICEURL+"/search/main?searchKey=";
    public static final String ORDER_URL=SERVICEURL+"/shop/ordersearch/main";
    /**
     * Host plus path with no scheme, like MY_PAGE_HOST_PATH.
     */
    public static final String BOOK_ORDER_PATH="book.valmefen.com/shop/order/main";

    public static final String BOOKCART_URL=SERVICEURL+"/shop/cart/main";
    public static final String DETAILGOOD_URL=SERVICEURL+"/shop/product/detail";
    public static String UsedLink="http://bookdb.valmefen.com/display/buyGoodsMobile.do?_method=search";
    public static final String SearchLink="http://m.book.valmefen.com/search/search_list.php";

    public static final String PUSH_MEMBER = "/ntf/member/index.html";
    public static final String PUSH_MESSAGE = "/ntf/message/index.html";

    //Service
    public static final String SERVICE="m";
    public static final String INIT_SERVICE="book.app.info";
    public static final String SCREEN_NAME_SERVICE="book.action.view";

    /**
     * The EVENT_SERVICE_ values repeat this prefix as literal text; they are not built from
     * EVENT_BASE, so changing it alters none of them.
     */
    public static final String EVENT_BASE="book.event";
    public static final String EVENT_SERVICE_CLICK="book.event.click";
    public static final String EVENT_SERVICE_SWIPE="book.event.swipe";
    public static final String EVENT_SERVICE_INPUT="book.event.input";

    //Cart
    @Deprecated
    public static final int CART=1004;
    //Detail Web
    @Deprecated
    public static final int DETAIL_WEBVIEW=1006;
    //MyPage
    @Deprecated
    public static final int MY_PAGE=1005;
    //App Download
    @Deprecated
    public static final int APPDOWN=1007;
    //Notification
    @Deprecated
    public static final int NOTIFICATION=1008;
    //home
    @Deprecated
    public static final int HOME=1001;
    //Login
    @Deprecated
    public static final int LOGIN=11002;
    //로그인후 새로고침
    public static final String REFRESH_MAIN="refresh_main";
    //로그인하다가 취소행위 했을때
    @Deprecated
    public static final int LOGIN_RESULT_CANCEL=1003;
    // Log Out
    public static final String SEND_TYPE_LOGOUT="logout";
    //로그아웃전송
    public static final String HOST_LOGOUT="logout";
    //가입 이벤트 공통
    public static final String HOST_JOIN="userjoin";
    //로그인웹뷰 로딩
    public static final String HOST_LOGIN="login";
    //로그인후상단로딩바 show
    public static final String HOST_LOADING="loading";
    //상품상세이미지 업로드new
    public static final String HOST_UPLOAD_PIC="uploadpic";
    //환경설정
    @Deprecated
    public static final int SETTING=1000;

    //브레이즈
    public static final String HOST_BRAZE="braze";
    public static final String HOST_BRAZE_PURCHASE="braze_paylog";

    //갤러리오픈, 카메라 구분
    public static final String HOST_PICKUP_IMAGE="pickupimage";
    public static final String HOST_MAIN_JAS="runjs";
    public static final String HOST_PARENTS_JAS="parentrunjs";


    //이전페이지의 렌딩링크로 보내기
    public static final String HOST_VIEWBACK="back";
    //신규 하드웨어백
    public static final String HOST_HARDBACK="hardback";
    //하드웨어 백버튼 disable
    public static final String HOST_OFFHARDBACK="offhardback";
    //한 페이지당 히스토리 갯수를 추가
    public static final String HOST_DIVBACK="divback";
    //한 페이지당 히스토리 갯수를 추가해서 만든 상품상세 지정 백호출
    public static final String HOST_BLOCKRELOAD="blockreload";
    //진동센서 마이북스 새로고침
    public static final String HOST_MY_ORDER="myorder";
    //진동센서 검색
    public static final String HOST_SEARCH="search";
    //화면 캡처
    public static final String HOST_CAPTURE="capture";

    //홈
    public static final String HOST_HOME="home";
    //마이
    public static final String HOST_MY="my";
    //마이페이지
    public static final String HOST_MY_PAGE="mypage";
    //알림
    public static final String HOST_NOTIFICATION="notification";
    //상품
    public static final String HOST_PRODUCT="product";

    /*태그값 이메일 공유하기*/
    public static final String HOST_SNSPOPUP="snspopup";
    /*SNS아닌 중간 팝업입니다*/
    public static final String HOST_POP="popup";
    /*팝업 닫기*/
    public static final String HOST_POPCLOSE="closepopup";
    /**
     * A second host name for closing a popup, separate from HOST_POPCLOSE, so both strings can
     * occur.
     */
    public static final String HOST_POPCLOSE_2="popclose";
    /*팝업 닫기 뒤로 보내여함*/
    public static final String HOST_POPCLOSEGO="closengo";
    /*팝업 열기*/
    public static final String HOST_POOPOPEN="popopen";
    public static final String HOST_POPSHAREOFF="popshareoff";
    public static final String HOST_POPSHAREON="popshareon";
    /*전화걸기*/
    public static final String HOST_CALL="call"; //전화걸기
    /*바코드 스캔 실행*/
    public static final String HOST_BACODE="runbacodescan";
    public static final String HOST_BACODE_USED="runbacodescanused";
    /*백코드 시작*/
    public static final String HOST_OPENBACODE="openbacode";
    /*백코드 끄기*/
    public static final String HOST_CLOSEBACODE="closebacode";
    /*사이드메뉴 열기*/
    public static final String HOST_OPENSIDEMENU="opensidemenu";
    /*사이드메뉴가 닫기*/
    public static final String HOST_CLOSESIDEMENU="closesidemenu";
    public static final String HOST_RANK="bookrank";
    /*웹뷰 1화면*/
    public static final String HOST_MAIN="main";
    public static final String HOST_PAYGATE="paygate";
    /*공통으로 사용하는 딥링크*/
    public static final String HOST_LINK="link";
    /* 뱃지숫자 상시 업데이트 */
    public static final String HOST_BADGECNT="badgecnt";
    // 장바구니
    public static final String HOST_CART="cart";
    /*GNB 숨기기*/
    public static final String HOST_GNBHIDDEN="gnbhide";
    /*GNB 보이기*/
    public static final String HOST_GNBSHOW="gnbshow";

    /*카카오톡 푸시발송*/
    public static final String HOST_KAKAO_MESSAGE="kakaomessagesend";
    /*카카오톡 좋아요 공유*/
    public static final String HOST_KAKAO_LINK="kakaolink";

    /*파이어베이스 다이나믹 링크*/
    public static final String HOST_FIREBASE_DYNAMIC_LINK="page.link";
    public static final String HOST_FIREBASE_DEEP_PUSH_EVENT="interparkpushevent";

    /*알림 목록*/
    public static final String HOST_NOTILIST="notilist";
    /*메시지 상세*/
    public static final String HOST_MSG_DETAIL="msgdetail";

    /*GEOLOCATION*/
    public static final String HOST_GEOLOCATION="geolocation";

    /*타이틀 교체*/
    public static final String HOST_TITLE="title";

    /*외부브라우저링크걸기*/
    public static final String HOST_EXTERNAL="external";

    /*푸시설정*/
    public static final String HOST_SETPUSH="setpush";

    /*음성검색*/
    public static final String HOST_VOICE="runvociesearch";

    /**
     * The two toolbar codes differ by one; like the other int codes here, each value is distinct
     * so a handler can tell them apart.
     */
    public static final int TOOLBAR_VISIBLE=59601;       //툴바 보임
    public static final int TOOLBAR_GONE=59600;          //툴바 감추기

    public static final int EXPANDARROWIMAGEVIEW_VISIBLE = 100101;
    public static final int EXPANDARROWIMAGEVIEW_SELETED = 100100;
    public static final int LOADINGBAR_VISIBLE=8888;    //리프레시 프로그레스바 보이기
    public static final int LOADINGBAR_GONE=8889;       //리프레시 프로그레스바 숨기기

    public static final int CHANGESATUSCOLOR=7777;        //상단 스테이터스 컬러 변경

    public static final int NOTI_SETTING=4949;       //환경설정 Intent 넘기기

    /**
     * 이미지 첨부
     */
    public static final int ETC_IMAGE_UPLOAD_DIALOG=59602;

    /**
     * Returns false when the key has never been written.
     */
    public static boolean getNotiCustomUrl(Context c){
        SharedPreferences pref = c.getSharedPreferences("DATA_STORE", Context.MODE_PRIVATE);
        return pref.getBoolean("isNotiCustom",false);
    }

    /**
     * commit writes synchronously and blocks until the write finishes, unlike the apply calls
     * elsewhere; its boolean result is ignored.
     */
    public static void setNotiCustomUrl(Context c,boolean isCustom){
        SharedPreferences pref = c.getSharedPreferences("DATA_STORE", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("isNotiCustom",isCustom);
        edit.commit();
    }


    public static final String charSet = "UTF-8";
    /**
     * 12000 ms, that is 12 seconds.
     */
    public static final int INITIAL_TIMEOUT_MS = 12000;


    // Firebase
    public static final String FIREBASE_DYNAMIC_LINK = "FIREBASE_DYNAMIC_LINK";

    /**
     * ============ 안드로이드 웹레이어 쉐어드 프리퍼런스 및 브로드캐스트 게시 관련 영역 ========
     */
    public static final String BADGE_COUNT_ACTION = "BADGE_COUNT_BROADCAST_ACTION";
    //공지 카운트 UPDATE 가 필요할때 웹뷰에 아래 태그를 동기식 호출
    public static final String WEB_NOTI_COUNT_REFRESH = "category.setAppNoti();";
    //상단 장바구니 REFRESH 가 필요할때 웹뷰에 아래 태그를 호출
    public static final String WEB_BOOKCART_COUNT_REFRESH = "setBookCartCnt();";
    /**
     * Like the two snippets above, this is JavaScript source text to evaluate inside a web view,
     * not a URL.
     */
    public static final String WEB_BOTTOM_BAR_REFRESH = "reloadRecentBtn();";
    public static final String ACTION_TYPE_KEY = "action_type";

    /**
     * Searches every activity that answers MAIN with the LAUNCHER category and returns the class
     * name of the first one whose package matches this app, comparing without regard to case; it
     * returns null when none matches.
     */
    private static String getLauncherClassName(Context context) {

        PackageManager pm = context.getPackageManager();

        //create the intent with default start activity for your application
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        // Flags 0 means no extra match restrictions, so activities from all installed packages
        // come back and the loop must filter by package.
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolveInfos) {
            String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;
            if (pkgName.equalsIgnoreCase(context.getPackageName())) {
                String className = resolveInfo.activityInfo.name;
                return className;
            }
        }
        return null;
    }

    /**
     * The broadcast carries the count, the package name and the launcher class, which may be null;
     * it only has an effect if some receiver listens for this action.
     */
    public static void sendMainIconCount(Context c, int pCount) {
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", pCount);
        intent.putExtra("badge_count_package_name", c.getPackageName());
        intent.putExtra("badge_count_class_name", getLauncherClassName(c));
        c.getApplicationContext().sendBroadcast(intent);
    }


    /**
     * A relative path with query parameters; SHUT_DOWN_AD_IMG and SHUT_DOWN_AD_LINK below are
     * preference keys, not paths.
     */
    public static final String SHUT_DOWN_AD = "/newmobile/shop/display.do?_method=mainModuleItemList&sc.dispNo=903028&sc.row=3&sc.type=random&sc.randomCount=1";
    public static final String SHUT_DOWN_AD_IMG = "ShutDownAdImg";
    public static final String SHUT_DOWN_AD_LINK = "ShutDownAdLink";




    /**
     * apply updates memory at once and writes to disk in the background, so getNotiCount in this
     * process sees the new count immediately; the same count is then sent as the icon badge.
     */
    public static void setNotiCount(Context c, int pCount) {
        SharedPreferences pref = c.getSharedPreferences("DATA_STORE", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt("hasNoti1", pCount);
        edit.apply();
        sendMainIconCount(c, pCount);
    }

    /**
     * Returns 0 when no count has been stored.
     */
    public static int getNotiCount(Context c) {
        SharedPreferences pref = c.getSharedPreferences("DATA_STORE", Context.MODE_PRIVATE);
        return pref.getInt("hasNoti1", 0);
    }






    /**
     * Returns an empty string when no image has been stored.
     */
    public static String getShutdownAdImage(Context c) {
        SharedPreferences pref = c.getSharedPreferences("DATA_STORE", Context.MODE_PRIVATE);
        return pref.getString(SHUT_DOWN_AD_IMG, "");
    }

    /**
     * Returns an empty string when no link has been stored.
     */
    public static String getShutdownAdLink(Context c) {
        SharedPreferences pref = c.getSharedPreferences("DATA_STORE", Context.MODE_PRIVATE);
        return pref.getString(SHUT_DOWN_AD_LINK, "");
    }

    /**
     * Passing null as val removes the key, after which getShutdownAdImage returns an empty string.
     */
    public static void setShutdownAdImage(Context c, String val)
    {
        SharedPreferences pref = c.getSharedPreferences("DATA_STORE", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(SHUT_DOWN_AD_IMG, val);
        edit.apply();
    }

    /**
     * Passing null as val removes the key, after which getShutdownAdLink returns an empty string.
     */
    public static void setShutdownAdLink(Context c, String val)
    {
        SharedPreferences pref = c.getSharedPreferences("DATA_STORE", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(SHUT_DOWN_AD_LINK, val);
        edit.apply();
    }

    public static final String SHUT_DOWN_AD_DATA = "ShutDownAdData";

    /**
     * Uses commit, so the timestamp is on disk before the call returns.
     */
    public static void storeShutdownCheckDate(Context c, long value) {
        SharedPreferences pref = c.getSharedPreferences("DATA_STORE", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putLong(SHUT_DOWN_AD_DATA, value);
        edit.commit();
    }

    /*
     * 현재 날짜보다 웹뷰에서 받은 날짜가 크거나 같으면 true
     * 작으면 false
     * 날짜가 넘겨받은게 없거나 숫자가 아니면 무조건 false
     */
    public static boolean isShotdownVisible(String serverValue) {
        // Null or empty input returns false before any parsing.
        if(TextUtils.isEmpty(serverValue)) return false ;
        boolean isVisible = false ;
        try{
            long nowDate = System.currentTimeMillis();
            Date clientDate = new Date(nowDate);
            // Formats today in the device's default time zone; fixed-width yyyyMMdd numbers sort
            // in date order, so the sign of the difference shows which day is later even across
            // month ends.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
            String nowDateFormat = simpleDateFormat.format(clientDate);
            // Text that is not a plain integer or is too large for an int throws
            // NumberFormatException, which the catch turns into false.
            int serverDate = Integer.parseInt(serverValue);
            int clientVisibleDate = Integer.parseInt(nowDateFormat);
            // When the server value equals today's number the difference is 0, so the result is
            // true; a value one day earlier gives a negative difference and false.
            if(serverDate - clientVisibleDate>=0 ) isVisible = true;
            else isVisible= false;
        }catch (Exception e){
            isVisible = false;
        }

        return isVisible ;
    }

    /**
     * String value null, 빈 문자열, "null" 문자열 체크
     */
    public static boolean isNull(String str) {
        // Trims before testing, so whitespace-only text and " null " count as null, while "NULL"
        // does not because equals is case-sensitive.
        return str == null || str.trim().length() <= 0 || str.trim().equals("null");
    }


    /**
     * Acquire DateString
     *
     * @return Date String
     */
    public static String getNotiDate(long epoch) {
        // Locale.KOREA sets only the formatting locale; the time zone is still the device default.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.KOREA);
        return sdf.format(new Date(epoch));
    }


    public static long getShutdownDayCheckDate(Context c) {
        SharedPreferences pref = c.getSharedPreferences("DATA_STORE", Context.MODE_PRIVATE);
        // Returns -1 when no check date was ever stored.
        return pref.getLong(Config.SHUT_DOWN_AD_DATA, -1L);
    }

    /**
     * Returns true when the stored moment is earlier than now; with the default -1 it is true on
     * the first run, and right after setShutdownDayLater the difference is about +86,400,000 ms,
     * so it stays false for roughly a day.
     */
    public static boolean isShutdownDayLater(Context c) {
        // 클라 시간 밀리세컨드 기록된 데이터 와 현재 밀리세컨드의 시간 빼기
        return ((Long.valueOf(getShutdownDayCheckDate(c)) - System.currentTimeMillis()) < 0);
    }


    public static void setShutdownDayLater(Context c) {
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(System.currentTimeMillis());
        // Adding one DATE keeps the same clock time on the next calendar day, which is not exactly
        // 24 hours across a daylight-saving change.
        c2.add(Calendar.DATE, 1);

        long nextCheckTime = c2.getTimeInMillis();
        storeShutdownCheckDate(c, nextCheckTime);
    }

}

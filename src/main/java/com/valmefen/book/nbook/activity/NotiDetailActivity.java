/*
 * Shows the detail of one pushed notification, taken from a string map passed in the intent extra
 * "data". onCreate reads the map into mPushMap and fills in the type label, title and date. It
 * also sets up the WebView and the landing button. onResume loads the HTML body and hides the
 * button when there is no usable link. onClick opens the link, and BookWebViewClient sends any
 * navigation inside the body to an outside viewer through intents. Every SSL error ends in a
 * cancelled load.
 */
package com.valmefen.book.nbook.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.valmefen.app.R;
import com.valmefen.book.nbook.Config;
import com.valmefen.book.nbook.utility.AppUtil;
import com.valmefen.webclient.WebViewManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class NotiDetailActivity extends Activity implements View.OnClickListener {
    private WebView wv;
    private HashMap<String, String> mPushMap;

    /**
     * Never lets the WebView follow a link or accept a bad certificate itself; links become
     * ACTION_VIEW intents and SSL errors are cancelled.
     */
    public class BookWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // A dialog cannot be shown on a finishing activity, so in that case the load is
            // cancelled at once instead.
            boolean bIsFinishing = isFinishing();
            if (!bIsFinishing) {
                StringBuilder builder = new StringBuilder();
                // The message is one reason line chosen by the primary error, then a closing line;
                // with a null error only the closing line is shown.
                if (error != null) {
                    switch (error.getPrimaryError()) {
                        case SslError.SSL_NOTYETVALID:
                            builder.append("이 사이트의 보안 인증서가 아직 유효하지 않습니다.\n");
                            break;
                        case SslError.SSL_EXPIRED:
                            builder.append("이 사이트의 보안 인증서가 만료되었습니다.\n");
                            break;
                        case SslError.SSL_IDMISMATCH:
                            builder.append("이 사이트의 보안 인증서 ID가 일치하지 않습니다.\n");
                            break;
                        case SslError.SSL_UNTRUSTED:
                            builder.append("이 사이트의 보안 인증서는 신뢰할 수 없습니다.\n");
                            break;
                        default:
                            builder.append("보안 인증서에 오류가 있습니다.\n");
                    }
                }
                builder.append("페이지를 열 수 없습니다.");

                AlertDialog.Builder builder1 = new AlertDialog.Builder(NotiDetailActivity.this);
                builder1.setMessage(builder.toString());
                // The handler waits on the user's choice; the load is cancelled on either button.
                builder1.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder1.setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                AlertDialog alertDialog1 = builder1.create();
                alertDialog1.show();
            } else {
                handler.cancel();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleShouldOverrideUrlLoading(url);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            return handleShouldOverrideUrlLoading(url);
        }

        /**
         * Returning true tells the WebView the URL was handled, so the page itself never
         * navigates. If building or starting the intent throws, for example when no app can view
         * the URI, false lets the WebView load the URL in place.
         */
        private boolean handleShouldOverrideUrlLoading(final String url) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {
                return false;
            }
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLanding:
                // The link comes from the map's "link" key; an absent map leaves it empty so
                // neither branch below runs.
                String link = "";
                if (mPushMap != null) {
                    link = mPushMap.get("link");
                }

                // Links using one of three custom schemes first set a flag through Config with
                // this activity as context, then open as a plain ACTION_VIEW intent.
                if (link.trim().startsWith("interparkbook://") || link.trim().startsWith("interparkapp://") || link.trim().startsWith("interparknbook://")) {
                    Config.setNotiCustomUrl(NotiDetailActivity.this, true);    //자체 스킴링크는 페이지 오픈
                    final Uri uriUrl = Uri.parse(link);
                    final Intent launchWebBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                    startActivity(launchWebBrowser);
                } else if (link.contains("http") && !link.contains("popup")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(link));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Maps a group id to its display label; any id not listed keeps the default label set on the
     * next line.
     */
    private String getMsgType(String grpId) {
        String msgType = "기타";
        switch (grpId) {
            case "order":
                msgType = "주문안내";
                break;

            case "reward":
                msgType = "포인트 적립";
                break;

            case "confirm":
                msgType = "구매확정";
                break;

            case "qna":
                msgType = "문의답변";
                break;

            case "service":
                msgType = "서비스";
                break;

            case "event":
                msgType = "이벤트";
                break;

            case "special":
                msgType = "특가";
                break;

            case "plan":
                msgType = "기획전";
                break;

            case "notice":
                msgType = "공지";
                break;

            case "deliver":
                msgType = "주문배송";
                break;

            default:
                break;
        }
        return msgType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the WebView check fails, setup stops here and no layout is set.
        if (!WebViewManager.checkWebView(this)) {
            return;
        }
        
        AppUtil.setSecureFlag(this, true);
        
        setContentView(R.layout.noti_detail);

        final View root = findViewById(R.id.root);
        // An empty listener still makes the root clickable, so taps on empty parts of the screen
        // are consumed by the root.
        root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        String receivedStr = "";
        // The unchecked cast assumes the extra is a String-to-String map; the keys read here and
        // in onResume are grp_id, title, created, body and link.
        mPushMap = (HashMap<String, String>) getIntent().getSerializableExtra("data");

        if (mPushMap != null) {
            final TextView tvNotiType = (TextView) findViewById(R.id.ivNotiType);
            tvNotiType.setText(getMsgType(mPushMap.get("grp_id")));
            final TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
            tvTitle.setText(mPushMap.get("title"));
            receivedStr = mPushMap.get("created");
        }

        // The "created" value is parsed as a long and divided by 1000 before being used as
        // milliseconds, so "5000000" becomes Date(5000). A non-numeric value throws inside the
        // try, and the date field keeps its layout text.
        if (!TextUtils.isEmpty(receivedStr)) {
            try {
                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA);
                final String formatedTime = sdf.format(new Date(Long.parseLong(receivedStr) / 1000));
                final TextView tvDate = (TextView) findViewById(R.id.tvDate);
                tvDate.setText(formatedTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        final TextView tvRead = (TextView) findViewById(R.id.tvRead);
        tvRead.setText("읽음");

        wv = (WebView) findViewById(R.id.tvMessage);

        final WebSettings s = wv.getSettings();

        // JavaScript and DOM storage let the HTML body run its scripts. Wide viewport with
        // overview mode fits the page to the screen width.
        s.setJavaScriptEnabled(true);
        s.setUseWideViewPort(true);
        s.setLoadWithOverviewMode(true);
        s.setDomStorageEnabled(true);
        s.setDefaultTextEncodingName("UTF-8");
        // A fixed zoom of 100 percent keeps the body text from following the system font-size
        // setting.
        s.setTextZoom(100);
        wv.setVerticalScrollBarEnabled(true);
        wv.setHorizontalScrollBarEnabled(true);
        // Setting this client routes link taps and certificate errors in the body through the
        // handlers above.
        wv.setWebViewClient(new BookWebViewClient());

        final Button btn = (Button) findViewById(R.id.btnLanding);
        btn.setText("자세히 보기");
        btn.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        String link = "";
        if (mPushMap != null) {
            // The body is loaded in onResume, so it reloads every time the screen returns. The
            // data is passed as plain text, so '#' and '%' are kept as content.
            wv.loadDataWithBaseURL(null, mPushMap.get("body"), "text/html", "UTF-8", null);
            link = mPushMap.get("link");
        }

        if (TextUtils.isEmpty(link)) {
            final Button btn = (Button) findViewById(R.id.btnLanding);
            btn.setVisibility(View.INVISIBLE);
        } else {
            final Uri uri = Uri.parse(link);

            final String type = uri.getHost();

            if ("msgdetail".equals(type)) {
                final Button btn = (Button) findViewById(R.id.btnLanding);
                btn.setVisibility(View.INVISIBLE);
            }
        }
    }
}

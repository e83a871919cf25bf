/*
 * Shows a live camera barcode scanner and hands the first accepted code to HomeActivity for a
 * search. The camera runs between onResume and onPause, and this fragment registers itself as the
 * result handler each time the camera starts. Arguments from newInstance set main mode, which
 * chooses the prompt texts and how soon the search runs, and a height that places the top prompt.
 */
package com.valmefen.book.nbook.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.zxing.Result;
import com.valmefen.app.R;
import com.valmefen.book.nbook.Config;
import com.valmefen.book.nbook.activity.HomeActivity;
import com.valmefen.book.nbook.view.ZXingScannerView;

public class ScannerFragment extends Fragment implements ZXingScannerView.ResultHandler {
    private Button mBtnclose;
    boolean isMainMode;
    private View View1;
    private View View2;
    private ZXingScannerView mScannerView;
    int scanHeight;

    /**
     * Builds the fragment with the arguments onCreateView reads; onCreateView expects this bundle
     * to be present.
     */
    public static final ScannerFragment newInstance(String string, boolean isMain, int slot) {
        ScannerFragment fragment = new ScannerFragment();
        Bundle bdl = new Bundle();
        bdl.putString("bString", string);
        bdl.putBoolean("isMain", isMain);
        bdl.putInt("height", slot);
        fragment.setArguments(bdl);
        return fragment;
    }

    /**
     * Closes the scanner through the activity's back handling after clearing the back listener,
     * then searches for the code. In main mode the search starts at once; otherwise it is posted
     * to run 500 ms later on the current thread's looper.
     */
    private void setResultBarcodeData(final String val) {
        final HomeActivity activity = (HomeActivity) getActivity();
        activity.setOnKeyBackPressedListener(null);
        activity.onBackPressed();
        if (isMainMode) {
            activity.goUsedMarketSearch(val, 19, isMainMode);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.goUsedMarketSearch(val, 19, isMainMode);
                }
            }, 500);
        }
    }

    @Override
    public void handleResult(Result rawResult) {
        // Text rejected by Config.isNull resumes the preview so scanning continues.
        if (!Config.isNull(rawResult.getText())) {
            // A valid code ends the scan here; the preview is not resumed.
            setResultBarcodeData(rawResult.getText());
        } else {
            mScannerView.resumeCameraPreview(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View _view;
        FirebaseCrashlytics.getInstance().log("VIEW : ScannerFragment");
        _view = inflater.inflate(R.layout.fragment_scanner, null, false);
        Bundle bdl = getArguments();
        isMainMode = bdl.getBoolean("isMain");
        scanHeight = bdl.getInt("height");
        mScannerView = (ZXingScannerView) _view.findViewById(R.id.zxingview);

        TextView tUpview_1 = (TextView) _view.findViewById(R.id.tvup);
        TextView tUpview_2 = (TextView) _view.findViewById(R.id.tvup1);
        TextView tDownview_1 = (TextView) _view.findViewById(R.id.tvdown);

        // Main mode shows all three prompts; otherwise the first is made invisible but still takes
        // its space.
        if (isMainMode) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tUpview_1.getLayoutParams();
            // The top prompt is pushed down by an eighth of the height argument, in pixels: a
            // height of 800 gives a 100 px top margin.
            params.setMargins(0, scanHeight / 8, 0, 0);
            tUpview_1.setText("Barcode 검색을 하시면 쉽고 빠르게");
            tUpview_2.setText("도서 검색이 가능합니다.");
            tDownview_1.setText("책 뒷면의 코드를 박스안에 맞춰주세요.");
            tUpview_1.setVisibility(View.VISIBLE);
            tUpview_2.setVisibility(View.VISIBLE);
            tDownview_1.setVisibility(View.VISIBLE);

        } else {
            tUpview_1.setVisibility(View.INVISIBLE);
            tUpview_2.setVisibility(View.VISIBLE);
            tDownview_1.setVisibility(View.VISIBLE);
        }

        mBtnclose = (Button) _view.findViewById(R.id.btnclose);
        // Both branches send close clicks to the host activity, which must implement
        // View.OnClickListener or the cast throws.
        if (isMainMode)
            mBtnclose.setOnClickListener((View.OnClickListener) getActivity());
        else
            mBtnclose.setOnClickListener((View.OnClickListener) getActivity());
        return _view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the camera whenever the fragment leaves the foreground.
        mScannerView.stopCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
        mScannerView.startCamera();
    }

    /**
     * Registers the handler and starts the camera outside the lifecycle, with the same steps as
     * onResume.
     */
    public void start() {
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }
}

/*
 * Shows a search box in one of two modes, barcode or plain text, chosen by a flag passed to
 * newInstance and read back from the arguments in onCreateView. The flag decides which hint texts
 * are visible and whether the search runs at once or after a delay. When the keyboard's send,
 * search or done action fires, the fragment has the host HomeActivity restore keys, clear its back
 * listener and go back, then calls goUsedMarketSearch with the typed text.
 */
package com.valmefen.book.nbook.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.valmefen.app.R;
import com.valmefen.book.nbook.activity.HomeActivity;

public class BarcodeSearchFragment extends Fragment {
    public EditText mEditsearch;
    private ImageView mIvsearchicon;
    /**
     * Defaults to text mode; onCreateView overwrites it from the arguments when they exist.
     */
    boolean barcodeMode = false;

    /**
     * barcodeMode is kept in a field and in the arguments bundle, so an instance the system
     * re-creates keeps it.
     */
    public static final BarcodeSearchFragment newInstance(final String search, boolean barcodeMode) {
        final BarcodeSearchFragment f = new BarcodeSearchFragment();
        f.barcodeMode = barcodeMode;
        final Bundle bdl = new Bundle();
        bdl.putString("bString", search);
        bdl.putBoolean("barcodeMode", barcodeMode);
        f.setArguments(bdl);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_barcode_search, container, false);
        FirebaseCrashlytics.getInstance().log("VIEW : BarcodeSearchFragment");
        if (getArguments() != null) {
            // The field's current value is the default if the bundle lacks the key.
            barcodeMode = getArguments().getBoolean("barcodeMode", barcodeMode);
        }
        mEditsearch = (EditText) view.findViewById(R.id.editsearch);
        mIvsearchicon = (ImageView) view.findViewById(R.id.ivsearchicon1);

        // Barcode mode hides the first two texts and shows the third; text mode uses INVISIBLE
        // rather than GONE for the third, so it still takes up layout space.
        if (barcodeMode) {
            view.findViewById(R.id.textView0).setVisibility(View.GONE);
            view.findViewById(R.id.textView1).setVisibility(View.GONE);
            view.findViewById(R.id.textView2).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.textView0).setVisibility(View.VISIBLE);
            view.findViewById(R.id.textView1).setVisibility(View.VISIBLE);
            view.findViewById(R.id.textView2).setVisibility(View.INVISIBLE);
        }

        // The host activity must implement View.OnClickListener, otherwise this cast throws
        // ClassCastException.
        mIvsearchicon.setOnClickListener((View.OnClickListener) this.getActivity());
        InputMethodManager inputMethodManager = (InputMethodManager) this.getActivity()
                .getSystemService(this.getActivity().INPUT_METHOD_SERVICE);

        mEditsearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any other action is ignored and falls through to return false.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE) {
                    // Keyboard
                    HomeActivity acitivity = (HomeActivity) BarcodeSearchFragment.this.getActivity();
                    acitivity.loadhardkey();
                    // The back listener is cleared before onBackPressed, the same order
                    // BaseFragment.onBackPressed uses.
                    acitivity.setOnKeyBackPressedListener(null);
                    acitivity.onBackPressed();
                    if (BarcodeSearchFragment.this.barcodeMode) {
                        acitivity.goUsedMarketSearch(mEditsearch.getText().toString(), 20, BarcodeSearchFragment.this.barcodeMode);
                    } else {
                        // In text mode the search is posted 500 ms later on this thread's Handler,
                        // and the text is read when the runnable runs, not when the key was
                        // pressed.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                acitivity.goUsedMarketSearch(mEditsearch.getText().toString(), 20, BarcodeSearchFragment.this.barcodeMode);

                            }
                        }, 500);
                    }
                }
                // Returning false leaves the event unconsumed, so the editor's default handling
                // for the action still runs.
                return false;
            }
        });    //Key Event
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}

package com.valmefen.book.nbook.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 바코드 스캐너 뷰: 카메라 미리보기와 ZXing 해독은 me.dm7.barcodescanner 의 ZXingScannerView 가 한다.
 */
public class ZXingScannerView extends me.dm7.barcodescanner.zxing.ZXingScannerView {

    public interface ResultHandler extends me.dm7.barcodescanner.zxing.ZXingScannerView.ResultHandler {
    }

    public ZXingScannerView(Context context) {
        super(context);
    }

    public ZXingScannerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}

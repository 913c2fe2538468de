package com.nd.third.line.impl;

import com.nd.overseas.third.share.ShareError;
import com.nd.overseas.third.share.more.inner.InnerShare;

/**
 * Shares to LINE through ACTION_SEND limited to its package, as InnerShare does for WhatsApp. A
 * missing app reports -10007.
 */
public class LineShareImpl extends InnerShare {

    private static final String LINE_PACKAGE = "jp.naver.line.android";

    private static final int REQUEST_CODE_SHARE = 10012;

    public LineShareImpl() {
        super(LINE_PACKAGE, ShareError.NOT_INSTALLED_LINE, REQUEST_CODE_SHARE);
    }
}

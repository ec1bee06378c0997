package com.pelvilor.idb11110.ttad.wxapi;

import com.pelvilor.opensdk.WXEntryActivityBase;

/**
 * The activity WeChat answers, by its fixed name: package + ".wxapi.WXEntryActivity".
 */
public class WXEntryActivity extends WXEntryActivityBase {
}

package com.miralio.tinyhandraccoons.ane;

import mobi.ka.gp.common.BaseWaitCursorActivity;

/**
 * Loading screen activity for this app; see {@link BaseWaitCursorActivity}.
 */
public class WaitCursorActivity extends BaseWaitCursorActivity {
}

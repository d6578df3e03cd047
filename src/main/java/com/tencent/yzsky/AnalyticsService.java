package com.tencent.yzsky;

import android.ext.BaseAnalyticsService;

public final class AnalyticsService extends BaseAnalyticsService
{
}

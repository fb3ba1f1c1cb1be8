/*
 * Handler on the creating thread's looper. A message with what 10001 makes the chart block run
 * updateChart, and all other codes are ignored.
 */
package com.galvizo.yicai.info.views;

import android.os.Handler;
import android.os.Message;

final class CurChartHandler extends Handler {
    final CBlockCurChart chart;
    
    CurChartHandler(CBlockCurChart c) {
        super();
        chart = c;
    }
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 10001: 
            chart.updateChart();
            break;
        }
    }
}
